/*
 * Text view that always reports itself focused, so behaviour that depends on focus, such as an
 * ellipsize marquee scroll, keeps running whether or not the view really holds focus.
 */
package com.zenbevio.commonlib.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/***
 * 类名：MaequeeText
 * 功能：让电子屏的字母滚动起来，不设置会只显示一行
 */
public class MaequeeText extends AppCompatTextView {

    public MaequeeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MaequeeText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaequeeText(Context context) {
        super(context);
    }

    @Override
    public boolean isFocused() {
        // The result is unconditional and ignores the real focus state.
        return true;
    }
}
