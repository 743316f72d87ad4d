/*
 * Scans a QR code from the back camera's preview and returns its text as the "result" extra with
 * RESULT_OK. The camera is opened in onResume and released in onPause, while the preview surface
 * arrives on its own through the SurfaceHolder callbacks. hasSurface and the camera field let
 * whichever of the two comes last start the preview. Each preview frame is decoded until one
 * succeeds.
 */
package com.zendatra.v5cg.Zxing;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zendatra.v5cg.R;
import com.zendatra.v5cg.utils.ToastUtil;

import java.io.IOException;

/**
 * 扫描二维码：解码相机预览帧，扫到的文字放在 "result" 中返回
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback, SurfaceHolder.Callback {
    private Camera camera;
    /**
     * Read once the camera opens; onPreviewFrame uses it to know the frame's dimensions.
     */
    private Camera.Size size;
    private SurfaceHolder holder;
    /**
     * True only between surfaceCreated and surfaceDestroyed.
     */
    private boolean hasSurface;
    private final QRCodeReader reader = new QRCodeReader();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mo_scanner_main);
        holder = ((SurfaceView) findViewById(R.id.mo_scanner_preview_view)).getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open throws a RuntimeException when the camera is busy or unavailable, and
            // returns null when there is no back camera; both end in the toast below.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        // 没有可用的后置相机
        if (camera == null) {
            ToastUtil.showToast(this, "无法打开相机");
            finish();
            return;
        }
        size = camera.getParameters().getPreviewSize();
        camera.setPreviewCallback(this);
        // On the first resume the surface may not exist yet; surfaceCreated then starts the
        // preview.
        if (hasSurface)
            startPreview();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The callback is removed before release so that no further frame is delivered for the
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        if (camera != null)
            startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // 预览帧为 NV21，前 width*height 字节即亮度
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            String text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
            // Stopping further frames means the result is delivered only once.
            camera.setPreviewCallback(null);
            setResult(RESULT_OK, new Intent().putExtra("result", text));
            finish();
        } catch (ReaderException e) {
            // 本帧中没有可识别的二维码，等下一帧
        } finally {
            // reset clears the reader's state between frames, whether or not decoding succeeded.
            reader.reset();
        }
    }
}
