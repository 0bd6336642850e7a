/*
 * Extends the platform search widget and, once it is constructed, looks up its internal child
 * views by their framework resource names. It then exposes those views through getters.
 */
package com.ralriro.facebookexplorer2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;

public class SearchView extends android.widget.SearchView {
	private ImageView searchButton;
	private AutoCompleteTextView queryText;
	private ImageView closeButton;
	private ImageView searchGoButton;
	private ImageView voiceButton;
	private ImageView searchHintIcon;

	public SearchView(final Context context) {
		super(context);
		init();
	}

	public SearchView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	/**
	 * Both constructors call this after super has built the widget's children. Each cast assumes
	 * the view found under that name is of the given widget type.
	 */
	private void init() {
		searchButton = (ImageView)findViewById(getIdentifier("android:id/search_button"));
		queryText = (AutoCompleteTextView)findViewById(getIdentifier("android:id/search_src_text"));
		closeButton = (ImageView)findViewById(getIdentifier("android:id/search_close_btn"));
		searchGoButton = (ImageView)findViewById(getIdentifier("android:id/search_go_btn"));
		voiceButton = (ImageView)findViewById(getIdentifier("android:id/search_voice_btn"));
		searchHintIcon = (ImageView)findViewById(getIdentifier("android:id/search_mag_icon"));
	}

	/**
	 * A null type and package work because the name carries both in package:type/entry form, for
	 * example android:id/search_button. getIdentifier returns 0 for a name it cannot resolve.
	 */
	private int getIdentifier(String resourceId) {
		return getContext().getResources().getIdentifier(resourceId, null, null);
	}


	public ImageView getSearchButton() {
		return searchButton;
	}

	public AutoCompleteTextView getQueryText() {
		return queryText;
	}

	public ImageView getCloseButton() {
		return closeButton;
	}

	public ImageView getSearchGoButton() {
		return searchGoButton;
	}

	public ImageView getVoiceButton() {
		return voiceButton;
	}

	public ImageView getSearchHintIcon() {
		return searchHintIcon;
	}
}
