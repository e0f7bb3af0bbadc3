/*
 * An AppCompatTextView that draws a rounded, shadowed background through a RoundedBackground
 * helper. Each constructor calls applyAttributes to create and bind the helper and configure it
 * from the ShadowTextView attributes. From then on, attach rebinds the view, detach releases it,
 * and layout, size and setter calls are forwarded after the superclass has acted.
 */
package com.zenbevio.commonlib.utils.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zenbevio.commonlib.R;

import app.view.background.RoundedBackground;

public class ShadowTextView extends AppCompatTextView {

    /**
     * Released from the view on detach and bound again on attach; each method below checks it.
     */
    public RoundedBackground shadowHelper;

    public ShadowTextView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ShadowTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ShadowTextView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Both default style arguments are 0, so values come from attrs and the theme, and the
     * constructor's defStyleAttr is not used.
     */
    private TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] attrId) {
        return context.obtainStyledAttributes(attrs, attrId, 0, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (shadowHelper == null) {
            // The field is null during construction, so the helper is created and bound here
            // before the attributes are read.
            shadowHelper = new RoundedBackground();
            shadowHelper.setView(this);
        }
        TypedArray a = obtainTypedArray(context, attrs, R.styleable.ShadowTextView);
        if (a == null) {
            return;
        }
        try {
            // Fallbacks: -1 for orientation and custom radius, 0 px for dx and dy, resource
            // dimensions for the radii and a resource colour for the shadow.
            int paintFlag = a.getInteger(R.styleable.ShadowTextView_sl_orientation, -1);
            float cornerRadius = a.getDimension(R.styleable.ShadowTextView_sl_cornerRadius, context.getResources().getDimension(R.dimen.default_corner_radius));
            // getDimension yields pixels, so 2dp at a density of 2.0 becomes 4.0.
            float shadowRadius = a.getDimension(R.styleable.ShadowTextView_sl_shadowRadius, context.getResources().getDimension(R.dimen.default_shadow_radius));
            float dx = a.getDimension(R.styleable.ShadowTextView_sl_dx, 0);
            float dy = a.getDimension(R.styleable.ShadowTextView_sl_dy, 0);
            int shadowColor = a.getColor(R.styleable.ShadowTextView_sl_shadowColor, context.getResources().getColor(R.color.default_shadow_color));
            int cornerRadiusCorner = a.getInt(R.styleable.ShadowTextView_sl_customRadius, -1);

            shadowHelper.initialize(paintFlag, cornerRadius, shadowRadius, dx, dy, shadowColor, cornerRadiusCorner);
        } finally {
            // Recycling in finally returns the TypedArray even when initialize throws.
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
        // 0 replaces View's default, the larger of minWidth and the background's minimum width, so
        // TextView measuring gets no floor from either.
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
            // Binds on every attach, the first one included.
            shadowHelper.setView(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shadowHelper != null) {
            // Only the binding is dropped; the helper object stays in the field for later calls.
            shadowHelper.releaseView();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shadowHelper != null) {
            // Forwarded after the superclass so the helper sees the final bounds.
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
            shadowHelper.setRedrawOnSizeChange(value);
        }
    }

    public void setOriginBackground(Drawable drawable){
        if (shadowHelper != null) {
            // The drawable is handed to the helper, not set directly as the view background.
            shadowHelper.setBackgroundDrawable(drawable);
        }
    }

    public void setShadowColor(int shadowColor){
        if (shadowHelper != null) {
            // Colour changes go through the helper.
            shadowHelper.setShadowColor(shadowColor);
        }
    }
}
