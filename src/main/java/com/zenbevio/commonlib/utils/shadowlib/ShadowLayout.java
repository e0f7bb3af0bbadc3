/*
 * A FrameLayout that draws a rounded shadow through a RoundedBackground helper kept in a public
 * field. The constructors call applyAttributes, which creates and binds the helper and configures
 * it from the ShadowLayout attributes. Overridden callbacks and setters then delegate to the
 * helper. Attach and detach bind and release the view. Of these views, only this one lets callers
 * switch the shadow on or off.
 */
package com.zenbevio.commonlib.utils.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenbevio.commonlib.R;

import app.view.background.RoundedBackground;

public class ShadowLayout extends FrameLayout {

    /**
     * Released from the view on detach and set on it again on attach; all calls are guarded.
     */
    public RoundedBackground shadowHelper;

    public ShadowLayout(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ShadowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ShadowLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Both default style arguments are 0, so only attrs and the theme supply values; defStyleAttr
     * from the constructor does not reach this call.
     */
    private TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] attrId) {
        return context.obtainStyledAttributes(attrs, attrId, 0, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (shadowHelper == null) {
            // Binding happens before any attribute is read, so the helper already knows its view
            // when initialize runs.
            shadowHelper = new RoundedBackground();
            shadowHelper.setView(this);
        }
        TypedArray a = obtainTypedArray(context, attrs, R.styleable.ShadowLayout);
        if (a == null) {
            return;
        }
        try {
            // Unset values become -1 for orientation and custom radius, 0 px for dx and dy, and
            // resource defaults for corner radius, shadow radius and colour.
            int paintFlag = a.getInteger(R.styleable.ShadowLayout_sl_orientation, -1);
            float cornerRadius = a.getDimension(R.styleable.ShadowLayout_sl_cornerRadius, context.getResources().getDimension(R.dimen.default_corner_radius));
            // getDimension returns pixels, so 6dp on a density of 3.0 is passed on as 18.0.
            float shadowRadius = a.getDimension(R.styleable.ShadowLayout_sl_shadowRadius, context.getResources().getDimension(R.dimen.default_shadow_radius));
            float dx = a.getDimension(R.styleable.ShadowLayout_sl_dx, 0);
            float dy = a.getDimension(R.styleable.ShadowLayout_sl_dy, 0);
            int shadowColor = a.getColor(R.styleable.ShadowLayout_sl_shadowColor, context.getResources().getColor(R.color.default_shadow_color));
            int cornerRadiusCorner = a.getInt(R.styleable.ShadowLayout_sl_customRadius, -1);

            shadowHelper.initialize(paintFlag, cornerRadius, shadowRadius, dx, dy, shadowColor, cornerRadiusCorner);
        } finally {
            // Recycling in finally returns the TypedArray even if initialize throws.
            a.recycle();
        }
    }

    public void refreshShadow(){
        if (shadowHelper != null) {
            shadowHelper.requestUpdate();
        }
    }

    @Override
    public int getSuggestedMinimumWidth() {
        // Zero replaces View's default of the larger of minWidth and the background's minimum
        // width, so neither sets a floor where this value is consulted.
        return 0;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shadowHelper != null) {
            // Called on every attach, including the first one after construction.
            shadowHelper.setView(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shadowHelper != null) {
            shadowHelper.releaseView();
            // The helper is kept and set on this view again in onAttachedToWindow.
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass lays out children before the helper is told the bounds.
        super.onLayout(changed, left, top, right, bottom);
        if (shadowHelper != null) {
            shadowHelper.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (shadowHelper != null) {
            // The helper gets the new and old sizes only after the superclass has recorded them.
            shadowHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }


    /**
     * Flag that enables or disables view's invalidation on size change.
     *
     * @param value TRUE - to invalidate View, when the size changes, FALSE if not.
     */
    public void setInvalidateShadowOnSizeChanged(boolean value) {

        if (shadowHelper != null) {
            shadowHelper.setRedrawOnSizeChange(value);
        }
    }

    public void setIsShowShadow(boolean isShowShadow) {

        if (shadowHelper != null) {
            // Passes the flag to the helper's setEnabled; the layout itself stays visible either
            // way.
            shadowHelper.setEnabled(isShowShadow);
        }
    }

    public void setOriginBackground(Drawable drawable){
        if (shadowHelper != null) {
            // The drawable goes to the helper, not to View.setBackground.
            shadowHelper.setBackgroundDrawable(drawable);
        }
    }

    public void setShadowColor(int shadowColor){
        if (shadowHelper != null) {
            shadowHelper.setShadowColor(shadowColor);
        }
    }
}
