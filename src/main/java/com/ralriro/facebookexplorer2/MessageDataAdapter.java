/*
 * Fills each list row with a post's message text, place, creation time, like and comment counts,
 * and picture. An item with an empty id is a loading row and shows only the progress bar. The
 * picture is taken from ImageCache by its picture string. On a miss, the view is hidden and a
 * DownloadImageTask gets the view and the string. The string is also stored as the view's tag.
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

public class MessageDataAdapter extends ArrayAdapter<PostData> {
	private LayoutInflater layoutInflater_;
	private Context context_;

	public MessageDataAdapter(Context context, int textViewResourceId, List<PostData> objects) {
		super(context, textViewResourceId, objects);

		this.context_ = context;

		this.layoutInflater_ = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PostData item = getItem(position);

		// A recycled cell is reused as is. Each branch below sets the visibility of both the
		// progress bar and the data group, so the state left over from a previous row is always
		// overwritten.
		if (convertView == null) {
			convertView = layoutInflater_.inflate(R.layout.messagedata_cell, null);
		}

		if (item.getId().equals("")) {
			// プログレスバーを表示
			convertView.findViewById(R.id.progressbar).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.data).setVisibility(View.GONE);
		} else {
			convertView.findViewById(R.id.progressbar).setVisibility(View.GONE);
			convertView.findViewById(R.id.data).setVisibility(View.VISIBLE);

			final TextView messageText = (TextView)convertView.findViewById(R.id.message_text);
			messageText.setText(item.getMessage());

			final TextView placeText = (TextView)convertView.findViewById(R.id.place_text);

			final String place = item.getPlace();
			// An empty place is shown as a dash. Setting it in both cases also clears any place
			// text left over from a reused cell.
			if (place.equals("")) {
				placeText.setText("-");
			} else {
				placeText.setText(place);
			}

			final TextView timeText = (TextView)convertView.findViewById(R.id.time_text);
			timeText.setText(item.getCreatedTime());

			// いいね数
			TextView numText = (TextView)convertView.findViewById(R.id.likes_num_text);

			// Only counts above 1 take the plural format. A count of 0 or 1 uses like_format and a
			// count of 3 uses likes_format.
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
			// This is made visible again because an earlier cache miss on this recycled cell may
			// have hidden it.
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

				// A failure to create or start the download is ignored. The picture stays hidden
				// for this row.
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
