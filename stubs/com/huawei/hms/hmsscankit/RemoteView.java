// Stand-in for HMS Scan Kit's RemoteView (Huawei repository only, not on Maven Central): while resumed it holds the
// device's camera (android.hardware.Camera), decodes the QR codes in its preview frames with ZXing and reports each
// through OnResultCallback, as the SDK does, until pauseContinuouslyScan; the view itself shows a dark preview area.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout implements Camera.PreviewCallback {
    private OnResultCallback callback;
    private Camera camera;
    private boolean scanning = true;

    private RemoteView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnResultCallback(OnResultCallback callback) { this.callback = callback; }

    public void onCreate(Bundle savedInstanceState) { }

    public void onStart() { }

    public void onResume() {
        camera = Camera.open();
        camera.setPreviewCallback(this);
        camera.startPreview();
    }

    public void onPause() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void onStop() { }

    public void onDestroy() { callback = null; }

    public void pauseContinuouslyScan() { scanning = false; }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!scanning || callback == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        PlanarYUVLuminanceSource frame = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(frame))).getText();
            callback.onResult(new HmsScan[]{new HmsScan(text)});
        } catch (ReaderException noCodeInThisFrame) {
            // the next frame may show one
        }
    }

    public static class Builder {
        private Activity activity;

        public Builder setContext(Activity activity) { this.activity = activity; return this; }

        public Builder setBoundingBox(Rect rect) { return this; }

        public Builder setFormat(int format, int... moreFormats) { return this; }

        public RemoteView build() { return new RemoteView(activity); }
    }
}
