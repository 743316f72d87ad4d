/*
 * Shows a row of pages of images loaded from URLs, with one TextView indicator per image in
 * pageLinear, and optional timed paging. Each addImage call adds an ImageView to imgs and an
 * indicator at the same index, so page i, imgs index i and indicator child i always match. A Timer
 * thread posts a message to showPictureHandler, which moves imgIndex one step and calls
 * setCurrentItem; onPageSelected then recolors the indicators. Image clicks go to the listener
 * stored by setOnClickListener, and onMeasure fixes the banner height once from the window width.
 */
package com.zendatra.v5cg.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendatra.v5cg.R;
import com.zendatra.v5cg.utils.Logger;
import com.zendatra.v5cg.utils.WindowUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告轮播图
 * 
 */
public class BannerView extends LinearLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private final String TAG = "BannerView";

	private ViewPager viewPager;
	private LinearLayout pageLinear;// 显示Viewpager点的帧
	private PagetAdapter pagetAdapter;
	/* 显示图片的控件的集合 */
	private List<ImageView> imgs;
	/**
	 * Lets onMeasure set the height only on its first pass.
	 */
	private boolean isOnce = true;
	private List<ImageView> iv_dots;
	ImageView iv_dot0, iv_dot1, iv_dot2, iv_dot3;
	/**
	 * Index of the current page and of the highlighted indicator, kept in step with the ViewPager
	 * by onPageSelected.
	 */
	private int imgIndex;// 当前在哪一页
	private Timer timer;
	/**
	 * Kept after startAutoShow so onAttachedToWindow can reschedule at the same interval.
	 */
	private int autoShowTime;// 自动轮播间隔，0为未开启
	private boolean direction;// 是否向左
	public static final boolean SLIDE_LEFT = true;
	public static final boolean SLIDE_RIGHT = false;
	private OnClickListener onClickListener;

	/**
	 * Created without a Looper, so it runs on the thread that built the view, normally the UI
	 * thread; TimerTask.run runs on the Timer thread and must not touch views itself. With
	 * direction at its default false, each tick goes to slideRight.
	 */
	Handler showPictureHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (direction) {
				slideLeft();
			} else {
				slideRight();
			}
		};
	};

	public BannerView(Context context) {
		super(context);
		init();
	}

	public BannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflates into this view, so the layout root becomes child 0, which onMeasure casts to
		// RelativeLayout.
		View.inflate(getContext(), R.layout.view_banner, this);
		viewPager = (ViewPager) findViewById(R.id.view_banner_viewpager_picture);
		pageLinear = (LinearLayout) findViewById(R.id.view_banner_viewpagerlayout);
		imgs = new ArrayList<ImageView>();
		iv_dots = new ArrayList<ImageView>();
		iv_dots.add(iv_dot0);
		iv_dots.add(iv_dot1);
		iv_dots.add(iv_dot2);
		iv_dots.add(iv_dot3);
		pagetAdapter = new PagetAdapter();
		viewPager.setAdapter(pagetAdapter);
		viewPager.setOnPageChangeListener(this);
	}

	public void addImages(List<String> urls) {
		for (String url : urls) {
			// Every image gets the same tag.
			addImage(url, "tag");
		}
	}

	public void addImage(String url, String tag) {
		ImageView imageView = new ImageView(getContext());
		imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setTag(tag);
		// Clicks reach onClick, which forwards them with the ImageView as the view, so its tag
		// identifies the image.
		imageView.setOnClickListener(this);
		ImageLoader.getInstance().displayImage(url, imageView);
		imgs.add(imageView);
		TextView tv = new TextView(getContext());
		// One indicator per image, added in the same order, so setDotOn and setDotOff can find it
		// by page index.
		pageLinear.addView(tv);
		// Makes the ViewPager read getCount again and show the new page.
		pagetAdapter.notifyDataSetChanged();
	}

	@Override
	public void setOnClickListener(OnClickListener onClickListener) {
		// Stores the listener instead of passing it to super, so only clicks on images are
		// reported, never clicks on the banner itself.
		this.onClickListener = onClickListener;
	}

	/**
	 * desc:开启自动轮播
	 */
	public boolean startAutoShow(int time) {

		// Only the first call schedules anything. Later calls ignore the new time and still return
		// true. Timer.schedule throws if time is negative or zero. The timer stops while the view is
		// off the window and starts again when it comes back.
		if (timer == null) {
			autoShowTime = time;
			timer = new Timer();
			TimerTask tt = new TimerTask() {

				@Override
				public void run() {
					showPictureHandler.sendEmptyMessage(123);
				}
			};
			timer.schedule(tt, time, time);
		}

		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only restarts if auto paging was started before; the timer is null after a detach, so
		// startAutoShow schedules again.
		if (autoShowTime > 0) {
			startAutoShow(autoShowTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (timer != null) {
			// Cancelling ends the timer thread; clearing the field lets startAutoShow create a new
			// one.
			timer.cancel();
			timer = null;
		}
	}

	private void slideLeft() {
		if (imgs.size() == 0)
			return;
		// Turns the old indicator off here, because by the time onPageSelected runs imgIndex
		// already holds the new page.
		setDotOff();
		// Wraps forward: with 3 images, index 2 gives (2 + 1) % 3 = 0.
		imgIndex = (imgIndex + 1) % imgs.size();
		viewPager.setCurrentItem(imgIndex);
	}

	private void slideRight() {
		if (imgs.size() == 0)
			return;
		setDotOff();
		// Adding size keeps the operand non-negative, since Java's % keeps the sign: index 0 with
		// 3 images gives (0 - 1 + 3) % 3 = 2.
		imgIndex = (imgIndex - 1 + imgs.size()) % imgs.size();
		viewPager.setCurrentItem(imgIndex);
	}

	/**
	 * Pages are the ImageViews themselves, so the object returned for a page is its view and
	 * isViewFromObject compares by identity.
	 */
	class PagetAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			ViewGroup phContainer = (ViewGroup) imgs.get(position).getParent();
			// A view can have only one parent, so it is detached from any earlier container before
			// being added.
			if (phContainer != null) {
				phContainer.removeView(imgs.get(position));
			}
			((ViewPager) container).addView(imgs.get(position));
			return imgs.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(imgs.get(position));
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {// 表示当前的图片是第几张
		// Turns off the indicator of the old index, then moves imgIndex to arg0 and highlights the
		// new one.
		setDotOff();
		imgIndex = arg0;
		setDotOn();
	}

	private void setDotOn() {
		TextView v = (TextView) pageLinear.getChildAt(imgIndex);
		// Colors the current page's indicator; setDotOff paints the others' color.
		v.setBackgroundColor(0xff4095FB);
	}

	private void setDotOff() {
		TextView v = (TextView) pageLinear.getChildAt(imgIndex);
		v.setBackgroundColor(0xff666666);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (isOnce) {
			isOnce = false;
			RelativeLayout child = (RelativeLayout) getChildAt(0);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// 宽高的比例是57：22
			lp.height = 22 * WindowUtils.getWindowWidth(getContext()) / 57;
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	@Override
	public void onClick(View v) {
		if (onClickListener != null)
			onClickListener.onClick(v);
	}

	private void updateTextColor(int position) {
		Logger.error(TAG, "到第几项=" + position);
		for (int i = 0; i < iv_dots.size(); i++) {
			ImageView button = iv_dots.get(i);
			if (position == i) {
				button.setEnabled(true);
			} else {
				button.setEnabled(false);
			}
		}
	}
}
