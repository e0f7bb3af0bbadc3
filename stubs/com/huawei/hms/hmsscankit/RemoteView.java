// Stand-in for HMS Scan Kit's RemoteView (Huawei repository only, not on Maven Central): there is no camera or decoder here, so the view shows a dark preview area and never reports a result.
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {
    private OnResultCallback callback;

    private RemoteView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void setOnResultCallback(OnResultCallback callback) { this.callback = callback; }

    public void onCreate(Bundle savedInstanceState) { }

    public void onStart() { }

    public void onResume() { }

    public void onPause() { }

    public void onStop() { }

    public void onDestroy() { callback = null; }

    public void pauseContinuouslyScan() { }

    public static class Builder {
        private Activity activity;

        public Builder setContext(Activity activity) { this.activity = activity; return this; }

        public Builder setBoundingBox(Rect rect) { return this; }

        public Builder setFormat(int format, int... moreFormats) { return this; }

        public RemoteView build() { return new RemoteView(activity); }
    }
}
