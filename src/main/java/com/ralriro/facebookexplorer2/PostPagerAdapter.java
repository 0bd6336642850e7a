/*
 * Supplies pages to a pager from a list of layout resource ids appended with add. Each page is
 * inflated when it is requested, added to the container, and returned, so the view itself serves
 * as the page key.
 */
package com.ralriro.facebookexplorer2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PostPagerAdapter extends PagerAdapter {
	private Context mContext;
	private ArrayList<Integer> mList;
	
	public PostPagerAdapter(Context context){
		mContext = context;
		mList = new ArrayList<Integer>();
	}
	
	public void add(Integer item){
		mList.add(item);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		Integer item = mList.get(position);
		// Inflating with a null parent means the root layout parameters of the page layout are not
		// applied.
		final View layout = inflater.inflate(item, null);
		
		// The context must be a MainActivity. The first three layouts added must be the message,
		// place and like pages, in that order. Pages at later positions are only added to the
		// container.
		switch (position) {
		case 0:
			((MainActivity)mContext).setMessagePage(layout);
			break;
		case 1:
			((MainActivity)mContext).setPlacePage(layout);
			break;
		case 2:
			((MainActivity)mContext).setLikePage(layout);
			break;
		default:
			break;
		}
		
		container.addView(layout);
		
		return layout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// This holds because instantiateItem returns the page view itself as the key.
		return view == object;
	}
}
