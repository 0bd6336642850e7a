/*
 * Fills three lists from the posts, checkins and likes edges of one user. load starts one LoadTask
 * per list. The task's constructor swaps that list's rows for a single loading row on the calling
 * thread, doInBackground fetches and parses the JSON off that thread, and onPostExecute puts in
 * the items or shows an error Toast. The user is "me" at start, then each id submitted in the
 * search view.
 */
package com.ralriro.facebookexplorer2;

import android.app.Activity;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Shows a user's posts, check-ins and likes on three pages and reloads them for the id submitted in
 * the search view.
 */
public class MainActivity extends Activity {
	private MessageDataAdapter messageAdapter_;
	private PlaceDataAdapter placeAdapter_;
	private LikeDataAdapter likeAdapter_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		messageAdapter_ = new MessageDataAdapter(this, 0, new ArrayList<PostData>());
		placeAdapter_ = new PlaceDataAdapter(this, 0, new ArrayList<PostData>());
		likeAdapter_ = new LikeDataAdapter(this, 0, new ArrayList<PostData>());

		// メッセージ、場所、いいねの順
		PostPagerAdapter pagerAdapter = new PostPagerAdapter(this);
		for (int i = 0; i < 3; i++) {
			pagerAdapter.add(R.layout.page);
		}
		((ViewPager)findViewById(R.id.viewpager)).setAdapter(pagerAdapter);

		SearchView searchView = (SearchView)findViewById(R.id.searchview);
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				load(query);
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});

		load("me");
	}

	public void setMessagePage(View page) {
		((ListView)page.findViewById(R.id.listview)).setAdapter(messageAdapter_);
	}

	public void setPlacePage(View page) {
		((ListView)page.findViewById(R.id.listview)).setAdapter(placeAdapter_);
	}

	public void setLikePage(View page) {
		((ListView)page.findViewById(R.id.listview)).setAdapter(likeAdapter_);
	}

	private void load(String user) {
		new LoadTask(messageAdapter_).execute(user, "posts");
		new LoadTask(placeAdapter_).execute(user, "checkins");
		new LoadTask(likeAdapter_).execute(user, "likes");
	}

	/**
	 * Fills one list from {graph_url}/{user}/{edge}; the list holds the loading row until the answer
	 * comes, and stays empty with a Toast when the load fails.
	 */
	private class LoadTask extends AsyncTask<String, Void, List<PostData>> {
		private ArrayAdapter<PostData> adapter_;
		private String graphUrl_;

		LoadTask(ArrayAdapter<PostData> adapter) {
			this.adapter_ = adapter;
			// Read when the task is made, so a changed graph_url applies from the next load on.
			// Without the preference, the string resource is used.
			this.graphUrl_ = PreferenceManager.getDefaultSharedPreferences(MainActivity.this)
					.getString("graph_url", getString(R.string.graph_url));
			// Clearing before execute drops the previous user's rows at once, and leaves the item
			// with id "" as the only row until onPostExecute.
			adapter.clear();
			adapter.add(new PostData());
		}

		@Override
		protected List<PostData> doInBackground(String... params) {
			try {
				final InputStream in = new URL(graphUrl_ + "/" + Uri.encode(params[0]) + "/" + params[1]).openStream();
				try {
					// The \\A delimiter makes the whole stream one token. An error status from the
					// server, bad JSON or a missing data array throws here and ends in null.
					final JSONArray data = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
							.getJSONArray("data");
					final List<PostData> list = new ArrayList<PostData>();
					for (int i = 0; i < data.length(); i++) {
						list.add(new PostData(data.getJSONObject(i)));
					}
					return list;
				} finally {
					in.close();
				}
			} catch (Exception e) {
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<PostData> result) {
			// This also removes the loading row. An empty data array gives an empty list with no
			// Toast, unlike a failed load.
			adapter_.clear();
			if (result != null) {
				adapter_.addAll(result);
			} else {
				Toast.makeText(MainActivity.this, R.string.load_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
