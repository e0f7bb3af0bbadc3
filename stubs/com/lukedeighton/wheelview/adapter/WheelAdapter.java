// Stand-in for WheelView's WheelAdapter (com.lukedeighton:wheelview, not downloadable from Maven Central): supplies one drawable per wheel item.
package com.lukedeighton.wheelview.adapter;

import android.graphics.drawable.Drawable;

public interface WheelAdapter {
    Drawable getDrawable(int position);

    int getCount();
}
