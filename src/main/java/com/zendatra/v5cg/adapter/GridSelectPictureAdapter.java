/*
 * Grid adapter over gallery pictures. Tapping a cell toggles its path in a selection list capped
 * at max. The cell whose path is "carmar" instead launches the camera with request code 1, which
 * writes into uri. The owning activity reads the outcome through getSelectPath. lock and unlock
 * bracket fast scrolling: while locked, cells show a placeholder instead of loading files, and
 * unlock redraws so the real images load.
 */
package com.zendatra.v5cg.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.Picture;
import com.zendatra.v5cg.utils.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Gallery grid for picking up to MAX_PICTURES minus the count the caller already holds. The
 * "carmar" cell takes a photo into uri. While locked (a fling) no image is loaded.
 */
public class GridSelectPictureAdapter extends BaseAdapter implements View.OnClickListener {

	public static final int MAX_PICTURES = 9;
	/**
	 * A file in the external cache, named by the current time in milliseconds and fixed once per
	 * adapter; the camera app writes the photo there.
	 */
	public Uri uri;
	private Activity activity;
	private List<Picture> datas;
	/**
	 * Slots still free, e.g. with 3 pictures already held, 9 - 3 = 6 may be selected here.
	 */
	private int max;
	private List<String> selectPaths = new ArrayList<String>();
	private boolean locked;

	public GridSelectPictureAdapter(Activity activity, List<Picture> datas, int count) {
		this.activity = activity;
		this.datas = datas;
		this.max = MAX_PICTURES - count;
		uri = Uri.fromFile(new File(activity.getExternalCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg"));
	}

	/**
	 * The selected pictures, then the photo taken, if there is one.
	 */
	public List<String> getSelectPath() {
		ArrayList<String> paths = new ArrayList<String>(selectPaths);
		// The file exists only after the camera has saved a photo, so an unused camera adds
		// nothing.
		if (new File(uri.getPath()).exists()) {
			paths.add(uri.getPath());
		}
		return paths;
	}

	public void lock() {
		locked = true;
	}

	public void unlock() {
		locked = false;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.item_select_picture, null);
		}
		ImageView imageView = (ImageView) convertView.findViewById(R.id.item_select_picture_image);
		ImageView checkView = (ImageView) convertView.findViewById(R.id.item_select_picture_check);
		String path = datas.get(position).getPath();
		// Cancels any pending load left from the row's previous position, which could otherwise
		// finish later and show the wrong picture.
		ImageLoader.getInstance().cancelDisplayTask(imageView);
		if ("carmar".equals(path)) {
			imageView.setImageResource(R.drawable.ic_camera);
			checkView.setVisibility(View.GONE);
		} else {
			if (locked) {
				imageView.setImageResource(R.drawable.ic_default);
			} else {
				ImageLoader.getInstance().displayImage("file://" + path, imageView);
			}
			checkView.setVisibility(View.VISIBLE);
			checkView.setImageResource(selectPaths.contains(path) ? R.drawable.green_circle_select : R.drawable.green_circle_unselect);
		}
		convertView.setTag(position);
		convertView.setOnClickListener(this);
		return convertView;
	}

	@Override
	public void onClick(View v) {
		String path = datas.get((Integer) v.getTag()).getPath();
		// Deselecting is checked first, so a selected cell can always be cleared, even at the
		// limit.
		if (selectPaths.remove(path)) {
			notifyDataSetChanged();
		} else if (selectPaths.size() >= max) {
			ToastUtil.showToast(activity, "最多只能选择" + max + "张图片");
		} else if ("carmar".equals(path)) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(intent, 1);
		} else {
			selectPaths.add(path);
			notifyDataSetChanged();
		}
	}
}
