/*
 * An AppCompatImageView whose rounded, shadowed background is managed by a RoundedBackground
 * helper. Construction creates and binds the helper, then initialises it from the ShadowImageView
 * styleable attributes. The remaining methods pass lifecycle callbacks and setter calls through to
 * the helper. Each forward runs after the superclass call and is skipped when the field is null.
 */
package com.zenbevio.commonlib.utils.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenbevio.commonlib.R;

import app.view.background.RoundedBackground;

public class ShadowImageView extends AppCompatImageView {

    /**
     * Released from the view on detach and bound again on attach; every method guards against null.
     */
    public RoundedBackground shadowHelper;

    public ShadowImageView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ShadowImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ShadowImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * With 0 as defStyleAttr and defStyleRes, no default style is consulted, and values come from
     * attrs and the theme alone.
     */
    private TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] attrId) {
        return context.obtainStyledAttributes(attrs, attrId, 0, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (shadowHelper == null) {
            shadowHelper = new RoundedBackground();
            shadowHelper.setView(this);
        }
        TypedArray a = obtainTypedArray(context, attrs, R.styleable.ShadowImageView);
        // When no array is returned, initialize is never called and the helper stays bound with
        // whatever state its constructor gave it.
        if (a == null) {
            return;
        }
        try {
            // Defaults: -1 for orientation and custom radius when unset, 0 px offsets, and
            // dimension and colour resources for the radii and shadow colour.
            int paintFlag = a.getInteger(R.styleable.ShadowImageView_sl_orientation, -1);
            float cornerRadius = a.getDimension(R.styleable.ShadowImageView_sl_cornerRadius, context.getResources().getDimension(R.dimen.default_corner_radius));
            float shadowRadius = a.getDimension(R.styleable.ShadowImageView_sl_shadowRadius, context.getResources().getDimension(R.dimen.default_shadow_radius));
            float dx = a.getDimension(R.styleable.ShadowImageView_sl_dx, 0);
            float dy = a.getDimension(R.styleable.ShadowImageView_sl_dy, 0);
            int shadowColor = a.getColor(R.styleable.ShadowImageView_sl_shadowColor, context.getResources().getColor(R.color.default_shadow_color));
            int cornerRadiusCorner = a.getInt(R.styleable.ShadowImageView_sl_customRadius, -1);

            // The seven values go in a fixed order: orientation, corner radius, shadow radius, dx,
            // dy, colour, then custom radius; swapping two floats here would compile silently.
            shadowHelper.initialize(paintFlag, cornerRadius, shadowRadius, dx, dy, shadowColor, cornerRadiusCorner);
        } finally {
            // The finally block recycles the array whether or not initialize throws.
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
        // Returning 0 drops the minimum-size floor that View would otherwise take from minWidth
        // and the background drawable.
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
            // The helper is bound to this view on each attach, the first one included.
            shadowHelper.setView(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shadowHelper != null) {
            // The helper stays in the field after release, so setters called while the view is
            // detached still reach it.
            shadowHelper.releaseView();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shadowHelper != null) {
            // Forwarded after super.onLayout so the helper works with the bounds the superclass
            // has just applied.
            shadowHelper.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (shadowHelper != null) {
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
            // Passes the flag through unchanged; whether a resize triggers a redraw is decided
            // inside the helper.
            shadowHelper.setRedrawOnSizeChange(value);
        }
    }

    public void setOriginBackground(Drawable drawable){
        if (shadowHelper != null) {
            shadowHelper.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 改变背景阴影的颜色
     */
    public void setShadowColor(int shadowColor){
        // Does nothing if no shadow helper is present.
        if (shadowHelper != null) {
            shadowHelper.setShadowColor(shadowColor);
        }
    }
}
