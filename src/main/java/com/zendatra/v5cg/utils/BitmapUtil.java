/*
 * Shrinks an image file by a power-of-two sample factor until its longer side is at most 800
 * pixels, then saves it as JPEG at quality 80.
 */
package com.zendatra.v5cg.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片压缩
 */
public class BitmapUtil {

    private static final int MAX_SIDE = 800;

    /**
     * 把 srcPath 的图片缩到边长不超过 MAX_SIDE，存为 JPEG 到 targetPath
     */
    public static void compressImage(String srcPath, String targetPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode reads only the image size into options and loads no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        int sample = 1;
        // Example: 3000x2000 tests 3000, then 1500, then 750, giving sample 4 and a roughly
        // 750x500 bitmap.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
        // When the source cannot be decoded nothing is written to the target.
        if (bitmap == null) {
            return;
        }
        try {
            FileOutputStream out = new FileOutputStream(targetPath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            Logger.error("BitmapUtil", "压缩图片出错=" + e);
        }
    }
}
