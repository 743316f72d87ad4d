/*
 * Answers WebView resource requests for images through Universal Image Loader. loadImageRequest
 * classifies the URL by its suffix with UrlInfo and returns null for anything that is not an
 * image, so the WebView fetches it itself. Otherwise it serves the disk-cached file if there is
 * one, and falls back to loadResponse. loadResponse downloads synchronously, substitutes a bundled
 * placeholder when decoding fails, re-encodes the bitmap into an in-memory stream and saves real
 * images to the disk cache. One lazily created instance is shared by all callers.
 */
package com.zendatra.v5cg.WebView;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.webkit.WebResourceResponse;

import com.zendatra.v5cg.App;
import com.zendatra.v5cg.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class LoadWebImageRequest {
    static LoadWebImageRequest mInstance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static LoadWebImageRequest instance() {
        if (mInstance == null)
            mInstance = new LoadWebImageRequest();
        return mInstance;
    }

    private LoadWebImageRequest() {
    }

    /***
     * WebView加载资源时，若为图片返回 一个定制的 WebResourceResponse，否则返回null
     * @param url
     * @return
     */

    public WebResourceResponse loadImageRequest(String url) {
        WebResourceResponse response;
        UrlInfo urlInfo = new UrlInfo(url);

        if (!urlInfo.checkImageUrl()) {
            //不是图片类型返回null，WebView加载原始资源
            response = null;
        } else {
            //判断有无本地文件，有，生成 response并返回
            File file = ImageLoader.getInstance().getDiskCache().get(url);
            if (null!=file) {
                try {
                    // If the file disappears between the cache lookup and this open, the exception
                    // is caught below and the image is loaded from the network instead.
                    InputStream in  = new FileInputStream(file);
                    //生成response 返回
                    return new WebResourceResponse(urlInfo.getmimeType(), "UTF-8", in);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

            }

            //去网络加载图片
            response=loadResponse(url,urlInfo.getmimeType());
        }
        return response;
    }

    public class UrlInfo {

        /**
         * Filled lazily by getSuffix; it must be set before getmimeType, whose switch would throw
         * NullPointerException on a null suffix.
         */
        String suffix;
        //图片后缀名
        String[] imageSuffix = {".jpg", ".jpeg", ".png", ".gif"};
        String mUrl;

        public UrlInfo(String url) {

            this.mUrl = url;
        }

        /***
         * 是否为图片类型
         * @return
         */
        public boolean checkImageUrl() {
            // Stores the suffix in the field as well, which is what makes a later getmimeType call
            // valid.
            suffix = getSuffix();
            boolean isImageType = false;//是否是图片类型
            for (String tempSuffix : imageSuffix) {
                if (suffix.equals(tempSuffix)) {
                    isImageType = true;
                    break;
                }
            }
            return isImageType;
        }


        /***
         * 地址中获取后缀名
         * @return
         */
        public String getSuffix() {
            if (suffix == null || suffix.length() < 1) {
                int index = mUrl.lastIndexOf(".");
                //地址中没有"."时视为无后缀
                return suffix = index < 0 ? "" : mUrl.substring(index);
            } else {
                return suffix;
            }
        }

        public String getmimeType() {
            String mimeType = "";
            switch (suffix) {
                case ".jpg":
                case ".jpeg":
                    mimeType = "image/jpeg";
                    break;
                case ".png":
                    mimeType = "image/png";
                    break;
                case ".gif":
                    mimeType = "image/gif";
                    break;
                // From loadImageRequest this is reached only for suffixes already accepted by
                // checkImageUrl, so this fallback is not hit on that path.
                default:
                    mimeType = "image/jpeg";
            }
            return mimeType;
        }
    }

    /**
     * Looks the url up in the memory cache under a key built with no target size, and returns null
     * when it is absent.
     */
    private Bitmap getImageCache(String url) {
        //从imageloder获取图片
        String memoryCacheKey = MemoryCacheUtils.generateKey(url, null);
        return ImageLoader.getInstance().getMemoryCache().get(memoryCacheKey);
    }

    /**
     * The whole image is compressed at quality 100 and held as a byte array before being wrapped
     * in a stream.
     */
    private InputStream BitmapToInputStream(Bitmap bmp) {
        //bmp转换为字节流
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return new ByteArrayInputStream(baos.toByteArray());
    }

    public WebResourceResponse loadResponse(String url, String mimeType) {
        WebResourceResponse response;
        try {
            // Blocks the calling thread until the image has been downloaded and decoded; it gives
            // null when that fails.
            Bitmap bitmap = ImageLoader.getInstance().loadImageSync(url);
            boolean isNotFind=false;
            if (bitmap == null) {//图片加载不出来设置默认图片
                isNotFind=true;
                bitmap = BitmapFactory.decodeResource(App.getInstance().getResources(), R.drawable.notfind);
            }

            InputStream inputStream = BitmapToInputStream(bitmap);

            response=new WebResourceResponse(mimeType, "UTF-8", inputStream);

            // Only a loaded image is stored in the disk cache under its url; the placeholder is not,
            // so a later request for that url goes to the network again.
            if(!isNotFind){//图片加载出来，保存缓存
                ImageLoader.getInstance().getDiskCache().save(url,bitmap);
            }

        } catch (Exception e) {
            e.printStackTrace();
            response=null;
        }

        return response;
    }


}
