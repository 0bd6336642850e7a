/*
 * Fills each list row with a post's place, creation time, like and comment counts, and picture. An
 * empty item id marks a loading row that shows only the progress bar. The picture is read from
 * ImageCache by its picture string. If it is missing, the image view is hidden and a
 * DownloadImageTask receives that view and string. The view's tag is set to the string first.
 */
package com.ralriro.facebookexplorer2;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class PlaceDataAdapter extends ArrayAdapter<PostData> {
	private LayoutInflater layoutInflater_;
	private Context context_;

	public PlaceDataAdapter(Context context, int textViewResourceId, List<PostData> objects) {
		super(context, textViewResourceId, objects);

		this.context_ = context;

		this.layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostData item = getItem(position);

		// A cell is inflated only when there is none to recycle. The visibility settings below are
		// applied on every call, so a reused cell never keeps a previous row's state.
		if (convertView == null) {
			convertView = layoutInflater_.inflate(R.layout.placedata_cell, null);
		}

		if (item.getId().equals("")) {
			// プログレスバーを表示
			convertView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.data).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.progressbar).setVisibility(View.GONE);
			convertView.findViewById(R.id.data).setVisibility(View.VISIBLE);

			final TextView placeText = (TextView)convertView.findViewById(R.id.place_text);
			placeText.setText(item.getPlace());

			final TextView timeText = (TextView)convertView.findViewById(R.id.time_text);
			timeText.setText(item.getCreatedTime());

			// いいね数
			TextView numText = (TextView)convertView.findViewById(R.id.likes_num_text);

			// The plural format is used only above 1. For example, a count of 1 uses
			// comment_format and a count of 2 uses comments_format.
			if (1 < item.getLikesNum()) {
				numText.setText(context_.getString(R.string.likes_format, item.getLikesNum()));
			} else {
				numText.setText(context_.getString(R.string.like_format, item.getLikesNum()));
			}

			// コメント数
			numText = (TextView)convertView.findViewById(R.id.comments_num_text);

			if (1 < item.getCommentsNum()) {
				numText.setText(context_.getString(R.string.comments_format, item.getCommentsNum()));
			} else {
				numText.setText(context_.getString(R.string.comment_format, item.getCommentsNum()));
			}

			// 画像
			final ImageView imageView = (ImageView)convertView.findViewById(R.id.picture_image);
			// The image view is shown again because a recycled cell may have been hidden by an
			// earlier miss.
			imageView.setVisibility(View.VISIBLE);

			final String picture = item.getPicture();
			imageView.setTag(picture);

			// 画像をImageCacheから取得するか、URLから取得する
			final Bitmap image = ImageCache.getImage(picture);

			if (image != null) {
				// キャッシュから画像のBitmapを取得する
				imageView.setImageBitmap(image);
			} else {
				imageView.setVisibility(View.GONE);

				// Any exception from building or starting the task is caught and dropped, which
				// leaves the image hidden for this row.
				try {
					// URLの画像を非同期的に取得する
					DownloadImageTask downloadImageTask = new DownloadImageTask(imageView, context_);
					downloadImageTask.execute(picture);
				} catch (Exception e) {
					// 画像が無ければ何もしない
				}
			}
		}
		return convertView;
	}
}
