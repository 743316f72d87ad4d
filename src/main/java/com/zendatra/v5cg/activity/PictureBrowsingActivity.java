/*
 * Shows a swipeable gallery of images whose URLs arrive in the launching intent as one
 * semicolon-separated string, opening at the page whose URL equals the "currentImage" extra. Each
 * page is a PhotoView filled through the shared ImageLoader. If the disk cache already has a file
 * for the full-size URL (the "_small" part removed), that URL is shown; otherwise the small one
 * is. A button fetches the full-size image on demand, and when it arrives isMustUpdateViews makes
 * the adapter report every page as changed so the pager rebuilds them. Tapping a photo closes the
 * screen, and long-pressing offers to save the cached file to the media store.
 */
package com.zendatra.v5cg.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.widget.HackyViewPager;
import com.zendatra.v5cg.widget.WaitDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileNotFoundException;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class PictureBrowsingActivity extends FragmentActivity implements View.OnClickListener {

    ViewPager mViewPager;

    /**
     * Page list split from the "allImageSrc" extra; an index here is the same as a pager position.
     */
    String[] allImageSrc;
    String currentImageSrc;

    Button btn_orgin_pic;

    GestureDetector detector;

    SamplePagerAdapter pageAdapter;

    /**
     * Set after a full-size download so getItemPosition answers POSITION_NONE and the pager
     * recreates its pages; updateOrginBtn clears it once the current page has been rebuilt.
     */
    boolean isMustUpdateViews = false;

    WaitDialog waitDialog;
    TextView lb_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_picturebrowsing);

        lb_page = (TextView)findViewById(R.id.lb_page);


        waitDialog = new WaitDialog(this);

        Intent intent = getIntent();
        currentImageSrc = intent.getStringExtra("currentImage");
        String allSrc = intent.getStringExtra("allImageSrc");
        // With no current image only a message is shown, and allImageSrc, the pager and the button
        // stay unset.
        if (currentImageSrc == null || currentImageSrc.length() < 1) {
            Toast.makeText(this, "无图片", Toast.LENGTH_LONG).show();
        } else {
            // For example, "a_small.jpg;b_small.jpg" gives two pages, and the label reads "1 / 2"
            // on the first.
            allImageSrc = allSrc.split(";");
            btn_orgin_pic = (Button) findViewById(R.id.btn_orgin_pic);
            mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
            mViewPager.setOnClickListener(this);
            pageAdapter = new SamplePagerAdapter();
            mViewPager.setAdapter(pageAdapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i2) {
                }

                @Override
                public void onPageSelected(int i) {
                    String src = allImageSrc[i];
                    String orginSrc = getOrginSrc(src);
                    File bigFile = ImageLoader.getInstance().getDiskCache().get(orginSrc);
                    // The full-size button stays visible only while no cached file exists for the
                    // full-size URL of the newly selected page.
                    if (bigFile.exists()) {
                        btn_orgin_pic.setVisibility(View.GONE);
                    } else {
                        btn_orgin_pic.setVisibility(View.VISIBLE);
                    }

                    lb_page.setText(mViewPager.getCurrentItem() + 1 + " / " + allImageSrc.length);
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            // getCurrentImageIndex falls back to 0 when the current URL is not in the list.
            mViewPager.setCurrentItem(getCurrentImageIndex());

            btn_orgin_pic.setOnClickListener(this);

            // Returns false, so the long press is not consumed.
            mViewPager.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Toast.makeText(PictureBrowsingActivity.this, "长按", Toast.LENGTH_LONG).show();
                    return false;
                }
            });

            // Sets the counter for the opening page; later page changes update it in
            // onPageSelected.
            lb_page.setText(mViewPager.getCurrentItem() + 1 + " / " + allImageSrc.length);
        }
    }


    private String getOrginSrc(String url){
        int index = url.lastIndexOf("_small");
        int dot = url.lastIndexOf(".");
        if(index >= 1){
            return (url.substring(0, index) + url.substring(dot));
        }else{
            return url;
        }
    }

    /**
     * Exact string match; returns the first matching index, or 0 when nothing matches.
     */
    private int getCurrentImageIndex(){
        for (int i = 0; i < allImageSrc.length; i++) {
            if (currentImageSrc.equals(allImageSrc[i])) {
                return i;
            }
        }
        return 0;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_pager:
                // A click on the pager itself closes the gallery.
                this.finish();
                break;
            case R.id.btn_orgin_pic:
                // Works on the page currently shown, not on the page that was first opened.
                String src = allImageSrc[mViewPager.getCurrentItem()];
                String orginSrc = getOrginSrc(src);
                File bigFile = ImageLoader.getInstance().getDiskCache().get(orginSrc);
                if (bigFile.exists()) {
                    Toast.makeText(PictureBrowsingActivity.this, "已经是原图哦！", Toast.LENGTH_LONG).show();
                    btn_orgin_pic.setVisibility(View.GONE);
                } else {
                    waitDialog.showWaittingDialog();

                    // On completion the pager is rebuilt, and instantiateItem then looks the
                    // full-size URL up in the disk cache again to pick which URL to display.
                    ImageLoader.getInstance().loadImage(orginSrc, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            waitDialog.dismissWaittingDialog();
                            Toast.makeText(PictureBrowsingActivity.this, "下载失败", Toast.LENGTH_LONG).show();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            waitDialog.dismissWaittingDialog();
                            // The flag must be set before notifyDataSetChanged, because
                            // getItemPosition reads it during that call.
                            isMustUpdateViews = true;
                            pageAdapter.notifyDataSetChanged();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                            waitDialog.dismissWaittingDialog();
                            Toast.makeText(PictureBrowsingActivity.this, "下载取消", Toast.LENGTH_LONG).show();
                        }
                    });


                }

            // The button case has no break and falls into default, which only breaks.
            default:
                break;
        }
    }

    /**
     * Builds one PhotoView per page and, while isMustUpdateViews is set, makes the pager drop and
     * recreate its pages.
     */
    public class SamplePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return allImageSrc.length;
        }

        /**
         * Acts only for the page that is currently shown, so pages built off-screen neither move
         * the button nor clear the flag.
         */
        public void updateOrginBtn(int position, boolean isBig){
            if (position == mViewPager.getCurrentItem()) {
                if (isBig) {
                    btn_orgin_pic.setVisibility(View.GONE);
                } else {
                    btn_orgin_pic.setVisibility(View.VISIBLE);
                }
                isMustUpdateViews = false;
            }
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

                @Override
                public void onPhotoTap(View view, float v, float v2) {
                    PictureBrowsingActivity.this.finish();
                }

                public void onOutsidePhotoTap() {

                }

            });

            photoView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // An action sheet with one item, so item index 0 is the save action.
                    new com.bigkoo.alertview.AlertView(null, null, "取消", null, new String[]{ "保存图片" }, PictureBrowsingActivity.this, com.bigkoo.alertview.AlertView.Style.ActionSheet, new OnItemClickListener() {
                        @Override
                        public void onItemClick(Object o, int position) {
                            if (position == 0) {

                                // The outer page position is shadowed by the sheet's item index,
                                // so the page is taken from the pager's current item instead.
                                final String src = allImageSrc[mViewPager.getCurrentItem()];
                                String orginSrc = getOrginSrc(src);
                                File bigFile = ImageLoader.getInstance().getDiskCache().get(orginSrc);
                                // Falls back to the cached small image when the full-size file is
                                // not there.
                                if (!bigFile.exists()) {
                                    bigFile = ImageLoader.getInstance().getDiskCache().get(src);
                                }



                                try {
                                    // The display name is the current time in milliseconds with
                                    // ".jpg" added.
                                    String fileName = System.currentTimeMillis() + ".jpg";
                                    // Throws FileNotFoundException when the cached file is not on
                                    // disk, which leads to the failure message below.
                                    MediaStore.Images.Media.insertImage(PictureBrowsingActivity.this.getContentResolver(), bigFile.getAbsolutePath(),fileName, null);

                                    // 最后通知图库更新
                                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + bigFile.getAbsolutePath())));
                                    Toast.makeText(PictureBrowsingActivity.this, "保存成功", Toast.LENGTH_LONG).show();
                                } catch (FileNotFoundException e) {
                                    e.printStackTrace();
                                    Toast.makeText(PictureBrowsingActivity.this, "保存失败", Toast.LENGTH_LONG).show();
                                }

                            }
                        }
                    }).show();
                    return false;
                }
            });

            String src = allImageSrc[position];
            String orginSrc = getOrginSrc(src);
            File bigFile = ImageLoader.getInstance().getDiskCache().get(orginSrc);
            // Chooses the full-size URL whenever its cached file exists and reports the choice to
            // the button.
            if(bigFile.exists()){
                ImageLoader.getInstance().displayImage(orginSrc, photoView);
                updateOrginBtn(position, true);
            }else {
                ImageLoader.getInstance().displayImage(src, photoView);
                updateOrginBtn(position, false);
            }
            // The page fills the container in both directions.
            container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // The page key returned by instantiateItem is the view itself, so identity is enough.
            return view == o;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE tells the pager to destroy this page and call instantiateItem again.
            return isMustUpdateViews ? POSITION_NONE : super.getItemPosition(object);
        }
    }
}
