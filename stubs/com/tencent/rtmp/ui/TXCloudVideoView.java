// Stand-in for the LiteAV SDK's video surface (see com.tencent.rtmp.TXLiveConstants): a plain FrameLayout.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    public TXCloudVideoView(Context context) { super(context); }
    public TXCloudVideoView(Context context, AttributeSet attrs) { super(context, attrs); }

    /** Margins of the SDK's debug log overlay; the stand-in draws no overlay. */
    public void setLogMargin(float left, float right, float top, float bottom) { }
}
