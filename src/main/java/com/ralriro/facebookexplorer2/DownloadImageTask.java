package com.ralriro.facebookexplorer2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Downloads a cell's picture off the main thread, keeps it in ImageCache under its URL and shows it
 * only if the ImageView's tag still names that URL.
 */
public class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
	private ImageView imageView_;
	private String url_;

	public DownloadImageTask(ImageView imageView, Context context) {
		this.imageView_ = imageView;
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		url_ = params[0];
		try {
			final InputStream in = new URL(url_).openStream();
			try {
				final Bitmap image = BitmapFactory.decodeStream(in);
				ImageCache.setImage(url_, image);
				return image;
			} finally {
				// Closes the stream even when decoding throws.
				in.close();
			}
		} catch (Exception e) {
			// A failed download leaves the view hidden.
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap image) {
		// The view may have been reused for another row while this ran. Its tag then names another
		// URL, so the picture is only cached, not shown.
		if (image != null && url_.equals(imageView_.getTag())) {
			imageView_.setImageBitmap(image);
			imageView_.setVisibility(View.VISIBLE);
		}
	}
}
