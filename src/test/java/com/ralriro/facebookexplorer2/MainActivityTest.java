/*
 * Starts MainActivity under Robolectric against a local HTTP server from GraphStub, and checks
 * what the three lists and their pictures show. Work from every AsyncTask is held in a paused
 * executor, so each test chooses when fetches and downloads run and when their results reach the
 * main looper. The server's port is found at runtime and written into the graph_url preference
 * before each activity starts.
 */
package com.ralriro.facebookexplorer2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.sun.net.httpserver.HttpServer;
import graph.GraphStub;
import java.nio.file.Path;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Runs the app as it starts, against the Graph API stand-in and its data file stubs/graph.tsv. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static HttpServer server;
	private final PausedExecutorService background = new PausedExecutorService();

	@BeforeClass
	public static void startStub() throws Exception {
		// Port 0 lets the system pick a free port; setUp reads the real one from the server.
		server = GraphStub.start(0, Path.of("stubs/graph.tsv"));
	}

	@AfterClass
	public static void stopStub() {
		server.stop(0);
	}

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(background);
		ImageCache.clearCache();
		// This must be set before the activity starts, since each LoadTask reads graph_url when it
		// is made.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("graph_url", "http://127.0.0.1:" + server.getAddress().getPort()).commit();
	}

	/** Starts the activity and swipes to the middle page, so that all three pages are made. */
	private MainActivity start() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private void finishTasks() {
		// Background results reach the main looper only when it idles, and handling them can queue
		// picture downloads. The two steps therefore alternate until runAll finds nothing: first
		// the three loads run, then the downloads, then an empty pass.
		do {
			shadowOf(getMainLooper()).idle();
		} while (background.runAll() > 0);
	}

	private static ListView page(MainActivity activity, int position) {
		// The child index equals the page position here only because start builds the pages in the
		// order 0, 1, 2.
		return (ListView) ((ViewPager) activity.findViewById(R.id.viewpager)).getChildAt(position);
	}

	private static String text(ListView list, int row, int id) {
		return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
	}

	@Test
	public void startShowsPostsCheckinsAndLikesOfMe() {
		MainActivity activity = start();
		finishTasks();
		ListView messages = page(activity, 0), places = page(activity, 1), likes = page(activity, 2);
		assertTrue(messages.getAdapter() instanceof MessageDataAdapter);
		assertTrue(places.getAdapter() instanceof PlaceDataAdapter);
		assertTrue(likes.getAdapter() instanceof LikeDataAdapter);

		// These values follow the rows for me in stubs/graph.tsv. The second post has no place, so
		// its JSON lacks one and the cell is expected to show -.
		assertEquals(2, messages.getCount());
		assertEquals("First day at the new office", text(messages, 0, R.id.message_text));
		assertEquals("Tokyo Station", text(messages, 0, R.id.place_text));
		assertEquals("2026-12-01T09:00:00+0000", text(messages, 0, R.id.time_text));
		assertEquals("1 like", text(messages, 0, R.id.likes_num_text));
		assertEquals("0 comment", text(messages, 0, R.id.comments_num_text));
		assertEquals("-", text(messages, 1, R.id.place_text));
		assertEquals("2 likes", text(messages, 1, R.id.likes_num_text));
		assertEquals("3 comments", text(messages, 1, R.id.comments_num_text));

		assertEquals(1, places.getCount());
		assertEquals("Kyoto Tower", text(places, 0, R.id.place_text));
		assertEquals("5 likes", text(places, 0, R.id.likes_num_text));

		assertEquals(2, likes.getCount());
		assertEquals("Open Source Cafe", text(likes, 0, R.id.name_text));
		assertEquals("2 comments", text(likes, 0, R.id.comments_num_text));
	}

	@Test
	public void eachListShowsTheLoadingRowUntilItsAnswerComes() {
		MainActivity activity = start();
		for (int i = 0; i < 3; i++) {
			ListView list = page(activity, i);
			// Only the main looper has run so far, so each list still holds the single loading row
			// that its LoadTask constructor put in.
			assertEquals(1, list.getCount());
			assertEquals("", ((PostData) list.getItemAtPosition(0)).getId());
			assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.progressbar).getVisibility());
			assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.data).getVisibility());
		}
		finishTasks();
		assertEquals(2, page(activity, 0).getCount());
		assertEquals(View.GONE, page(activity, 0).getChildAt(0).findViewById(R.id.progressbar).getVisibility());
		assertEquals("Kyoto Tower", text(page(activity, 1), 0, R.id.place_text));
	}

	@Test
	public void searchReloadsTheListsAndAnUnknownIdEmptiesThemWithAToast() {
		MainActivity activity = start();
		finishTasks();
		SearchView searchView = activity.findViewById(R.id.searchview);
		// A submitted query goes through onQueryTextSubmit to load, which swaps all three lists
		// for loading rows again.
		searchView.setQuery("hanako", true);
		finishTasks();
		assertEquals(1, page(activity, 0).getCount());
		assertEquals("Off to the sea", text(page(activity, 0), 0, R.id.message_text));
		assertEquals("Yokohama Port", text(page(activity, 1), 0, R.id.place_text));
		assertEquals("Bird Watchers", text(page(activity, 2), 0, R.id.name_text));
		assertNull(ShadowToast.getLatestToast());

		// The server has no rows for nobody and answers 404, so openStream throws, each task
		// returns null and each list is left empty.
		searchView.setQuery("nobody", true);
		finishTasks();
		for (int i = 0; i < 3; i++) {
			assertEquals(0, page(activity, i).getCount());
		}
		assertEquals(activity.getString(R.string.load_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void pictureIsDownloadedIntoTheCacheThenTakenFromIt() {
		MainActivity activity = start();
		finishTasks();
		ListView messages = page(activity, 0);
		String picture = ((PostData) messages.getItemAtPosition(0)).getPicture();
		ImageView imageView = messages.getChildAt(0).findViewById(R.id.picture_image);
		assertEquals(View.VISIBLE, imageView.getVisibility());
		// The same Bitmap object, not merely an equal image, shows that the view got what
		// DownloadImageTask put in ImageCache.
		assertSame(ImageCache.getImage(picture), ((BitmapDrawable) imageView.getDrawable()).getBitmap());

		// A fresh cell shows the picture at once and queues no task, so it took the bitmap from
		// the cache.
		View cell = messages.getAdapter().getView(0, null, messages);
		assertEquals(View.VISIBLE, cell.findViewById(R.id.picture_image).getVisibility());
		assertFalse(background.hasQueuedTasks());
	}

	@Test
	public void lateDownloadIsNotShownInACellThatNowWantsAnotherPicture() {
		MainActivity activity = start();
		// This runs only the three loads and delivers their lists. The downloads queued after them
		// have not run yet, so the picture stays hidden.
		background.runAll();
		shadowOf(getMainLooper()).idle();
		ImageView imageView = page(activity, 0).getChildAt(0).findViewById(R.id.picture_image);
		assertEquals(View.GONE, imageView.getVisibility());
		// This mimics a cell reused for another item. onPostExecute compares its URL with this tag
		// and leaves the view untouched.
		imageView.setTag("another picture");
		finishTasks();
		assertEquals(View.GONE, imageView.getVisibility());
		assertNull(imageView.getDrawable());
	}
}
