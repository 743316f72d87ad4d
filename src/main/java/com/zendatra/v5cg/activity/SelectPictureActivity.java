/*
 * Lets the user choose images from the device's media store in a grid. The first grid entry is a
 * camera item. The screen returns the chosen paths to the caller in the "data" extra with result
 * code 1. This happens either on confirm or when the adapter's camera capture file exists after a
 * return from another activity. The number of pictures the caller already has comes in through an
 * intent extra and is passed to the adapter. Flinging the grid locks the adapter, and coming to
 * rest unlocks it.
 */
package com.zendatra.v5cg.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.adapter.GridSelectPictureAdapter;
import com.zendatra.v5cg.bean.Picture;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

		public class SelectPictureActivity  extends Activity implements AbsListView.OnScrollListener,View.OnClickListener{
	private GridSelectPictureAdapter gridSelectPictureAdapter;
	private GridView gridView;
	private List<Picture> pictures;
	private int count;
	/**
	 * Intent extra key for the caller's current picture count. The count is read as an int and
	 * defaults to 0 when absent.
	 */
	public static final String SELECT_PICTURE_HAS_PICTURES="SELECTPICTUREHASPICTURES";
	/**
	 * Result code sent back on success. Its value 1 equals Activity.RESULT_FIRST_USER, not
	 * RESULT_OK, so callers must check for 1.
	 */
	public  static  final int SELECT_PICTURE_RESULT_CODE=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView(savedInstanceState);
		initData();
	}

	protected void initView(Bundle savedInstanceState){
		setContentView(R.layout.activity_select_picture);
		gridView=(GridView)findViewById(R.id.activity_select_picture_grid);
		gridView.setOnScrollListener(this);
	}

	protected void initData(){
		count=getIntent().getIntExtra(SELECT_PICTURE_HAS_PICTURES,0);
		pictures=new ArrayList<Picture>();
		// A null projection, selection and sort order returns every column of every external image
		// in no set order. Ordering comes from the sort below.
		Cursor cs = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
		//添加"拍照"
		pictures.add(new Picture("carmar",0L));

		// Columns are read by name (path and modification date), whatever order the provider gives
		// them in.
		while(cs.moveToNext()){
			pictures.add(new Picture(cs.getString(cs.getColumnIndex(MediaStore.Images.Media.DATA)),cs.getLong(cs.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED))));

		}
		cs.close();
		// The sort uses Picture's natural ordering over the whole list, the camera entry included.
		Collections.sort(pictures);
		gridSelectPictureAdapter=new GridSelectPictureAdapter(this,pictures,count);

		gridView.setAdapter(gridSelectPictureAdapter);
	}


			@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Continues only if the file at the adapter's `uri` path exists. Otherwise the screen
			// stays open and returns nothing.
			File file=new File(gridSelectPictureAdapter.uri.getPath());
			if(file.exists()){
				// The reply reuses the launching intent, so any extras the caller sent travel back
				// alongside "data". The cast holds only if getSelectPath returns an ArrayList at
				// runtime.
				getIntent().putStringArrayListExtra("data",(ArrayList<String>)gridSelectPictureAdapter.getSelectPath());
				setResult(SELECT_PICTURE_RESULT_CODE, getIntent());
				finish();
			}
		}

		public void clickSure(View v){
		getIntent().putStringArrayListExtra("data",(ArrayList<String>) gridSelectPictureAdapter.getSelectPath());
		setResult(SELECT_PICTURE_RESULT_CODE, getIntent());
		finish();
	}

	public void clickBack(View v){
		finish();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only fling and idle change the lock. A touch scroll leaves it as it was.
		switch (scrollState) {
			case SCROLL_STATE_FLING:
				gridSelectPictureAdapter.lock();
				break;
			case SCROLL_STATE_IDLE:
				gridSelectPictureAdapter.unlock();
				break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this,"page-选择照片");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"page-选择照片");
	}
}
