/*
 * Gives the view a height that follows the drawable's aspect ratio at the width the parent offers.
 * With no drawable, or a drawable whose minimum width is 0, both specs pass to the base class
 * unchanged.
 */
package com.zenbevio.commonlib.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AutoScaleWidthImageView extends AppCompatImageView {

    public AutoScaleWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // The check for a positive minimum width also guards the division below against zero.
        if (drawable != null && drawable.getMinimumWidth() > 0) {
            //设置宽，根据宽度等比例设置高度
            int measureWidth = drawable.getMinimumWidth();
            int measureHeight = drawable.getMinimumHeight();
            // For example, a 200x100 drawable gives 0.5, so a 600 px width spec becomes an exact
            // 300 px height.
            float scale = (float) measureHeight / measureWidth;
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (width * scale), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
