/*
 * Shows the chosen picture paths, plus a trailing add cell that starts SelectPictureActivity for a
 * result, passing the count already chosen. The owning activity forwards its onActivityResult
 * here. Paths returned under the "data" extra are appended and the grid is redrawn. imagePaths
 * returns the live list.
 */
package com.zendatra.v5cg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.activity.SelectPictureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen pictures, then an add cell (while fewer than the maximum are chosen) that opens
 * SelectPictureActivity. The activity hands its results to onActivityResult.
 */
public class ImageGridViewAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Checked in onActivityResult so that results for other requests are ignored.
	 */
	private static final int SELECT_PICTURE_REQUEST = 0xFF02;
	private Activity activity;
	private List<String> paths = new ArrayList<String>();

	public ImageGridViewAdapter(Activity activity) {
		this.activity = activity;
	}

	public List<String> imagePaths() {
		return paths;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == SELECT_PICTURE_REQUEST && resultCode == SelectPictureActivity.SELECT_PICTURE_RESULT_CODE && data != null) {
			paths.addAll(data.getStringArrayListExtra("data"));
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// The add cell appears only below MAX_PICTURES, e.g. 3 paths give 4 cells, while 9 paths
		// give 9 cells and no add cell.
		return paths.size() < GridSelectPictureAdapter.MAX_PICTURES ? paths.size() + 1 : paths.size();
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item behind it, so it maps to null.
		return position < paths.size() ? paths.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_image, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
		if (position < paths.size()) {
			ImageLoader.getInstance().displayImage("file://" + paths.get(position), imageView);
			// Clearing the listener stops a recycled add cell from staying clickable once it shows
			// a picture.
			imageView.setOnClickListener(null);
		} else {
			// Cancelling stops a pending load for an earlier picture from replacing the add icon.
			ImageLoader.getInstance().cancelDisplayTask(imageView);
			imageView.setImageResource(R.drawable.icon_add_border);
			imageView.setOnClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SelectPictureActivity.class);
		intent.putExtra(SelectPictureActivity.SELECT_PICTURE_HAS_PICTURES, paths.size());
		activity.startActivityForResult(intent, SELECT_PICTURE_REQUEST);
	}
}
