/*
 * Banner view that inflates a pager, a row of dots and a title. It pages through BannerBean images
 * and, while cycling is on, moves ahead one page after each CYCLE_DELAY. setImageResources has to
 * run before any page shows or the cycle starts, because the adapter, the dots and showPage all
 * read the lists it stores. Loading images and handling taps are left to the
 * ImageCycleViewListener. Every page selection, whether from a swipe or from the timer, refreshes
 * the dots and the title and re-arms the single delayed step.
 */
package com.zendatra.v5cg.widget;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.bean.BannerBean;

import java.util.List;

/**
 * 自动轮播的广告图，图片由ImageCycleViewListener.displayImage加载
 */
public class ImageCycleViewUIL extends FrameLayout {

	private static final int CYCLE_DELAY = 3000;

	private ViewPager mAdvPager;
	private ViewGroup mGroup;
	private TextView mTitleView;
	private List<BannerBean> mBanners;
	private List<String> mTitles;
	private ImageCycleViewListener mListener;
	private boolean mCycling;
	private final Handler mHandler = new Handler();
	/**
	 * The timer moves one page and wraps past the last one: with 3 banners, page 2 goes to (2 + 1)
	 * % 3 = 0. The task does not repost itself. The next step is queued by onPageSelected, which
	 * calls startImageCycle.
	 */
	private final Runnable mImageTimerTask = new Runnable() {
		@Override
		public void run() {
			mAdvPager.setCurrentItem((mAdvPager.getCurrentItem() + 1) % mBanners.size());
		}
	};

	public ImageCycleViewUIL(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflate(context, R.layout.ad_cycle_view, this);
		mAdvPager = (ViewPager) findViewById(R.id.adv_pager);
		mGroup = (ViewGroup) findViewById(R.id.viewGroup);
		mTitleView = (TextView) findViewById(R.id.titleview);
		mAdvPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
				// Restarting the timer here also resets the delay after a manual swipe, so the
				// next automatic step comes a full CYCLE_DELAY after any page change.
				if (mCycling) {
					startImageCycle();
				}
			}
		});
	}

	/**
	 * 设置轮播的图片和标题（按下标一一对应）
	 */
	public void setImageResources(List<BannerBean> banners, List<String> titles, ImageCycleViewListener listener) {
		mBanners = banners;
		mTitles = titles;
		mListener = listener;
		// Old dots are cleared first, so repeated calls leave exactly one dot per banner.
		mGroup.removeAllViews();
		for (int i = 0; i < banners.size(); i++) {
			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// This margin is in raw pixels, not dip.
			lp.leftMargin = 8;
			mGroup.addView(dot, lp);
		}
		mAdvPager.setAdapter(new ImageCycleAdapter());
		// Page 0's dot and title are set here directly rather than waiting for a page-change
		// callback.
		showPage(0);
	}

	private void showPage(int position) {
		// Only the child at the current position gets the focused drawable. All other children get
		// the normal one.
		for (int i = 0; i < mGroup.getChildCount(); i++) {
			((ImageView) mGroup.getChildAt(i)).setImageResource(i == position ? R.drawable.dot_focused : R.drawable.dot_normal);
		}
		// The title list may be shorter than the banner list. A page without a title shows an
		// empty string.
		mTitleView.setText(position < mTitles.size() ? mTitles.get(position) : "");
	}

	/**
	 * 开始（或重新计时）自动轮播
	 */
	public void startImageCycle() {
		mCycling = true;
		// The pending step is removed first, so no more than one step is ever queued, however
		// often this is called.
		mHandler.removeCallbacks(mImageTimerTask);
		// With no banners, or with one, nothing is posted, although mCycling stays true.
		if (mBanners != null && mBanners.size() > 1) {
			mHandler.postDelayed(mImageTimerTask, CYCLE_DELAY);
		}
	}

	/**
	 * 暂停自动轮播
	 */
	public void pauseImageCycle() {
		mCycling = false;
		mHandler.removeCallbacks(mImageTimerTask);
	}

	private class ImageCycleAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Reads the list stored by setImageResources, so the adapter is only created after
			// that list exists.
			return mBanners.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(getContext());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String url = mBanners.get(position).getImage();
			imageView.setTag(url);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured for each page, so the listener gets the index of the
					// banner that was tapped.
					mListener.onImageClick(position, v);
				}
			});
			container.addView(imageView);
			// The view is added to the container before the listener loads the URL into it.
			mListener.displayImage(url, imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are built fresh in instantiateItem and removed here. isViewFromObject matches
			// because the page's key object is the view itself.
			container.removeView((View) object);
		}
	}

	public interface ImageCycleViewListener {

		void displayImage(String imageURL, ImageView imageView);

		void onImageClick(int position, View imageView);
	}
}
