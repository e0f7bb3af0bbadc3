/*
 * A ConstraintLayout whose rounded, shadowed background is handled by a RoundedBackground helper
 * held in shadowHelper. Every constructor runs applyAttributes, which creates the helper, binds it
 * to this view and feeds it the values read from XML. After that, the lifecycle overrides and
 * public setters only forward to the helper. Attach binds the view again and detach releases it.
 * Layout and size changes reach the helper only after the superclass has handled them, so it sees
 * the final bounds.
 */
package com.zenbevio.commonlib.utils.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zenbevio.commonlib.R;

import app.view.background.RoundedBackground;

public class ShadowConstraintLayout extends ConstraintLayout {

    /**
     * Public and nullable: callers may set it to null, so each method checks it first.
     */
    public RoundedBackground shadowHelper;

    public ShadowConstraintLayout(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ShadowConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ShadowConstraintLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * Passes 0 for both the default style attribute and the default style resource, so values come
     * only from attrs and the context theme; the defStyleAttr given to the three-argument
     * constructor is not used here.
     */
    private TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] attrId) {
        return context.obtainStyledAttributes(attrs, attrId, 0, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // At construction the field is still null, so this branch runs and the view is bound
        // before initialize is called below.
        if (shadowHelper == null) {
            shadowHelper = new RoundedBackground();
            shadowHelper.setView(this);
        }
        TypedArray a = obtainTypedArray(context, attrs, R.styleable.ShadowConstraintLayout);
        if (a == null) {
            return;
        }
        try {
            // Unset attributes fall back to -1 for orientation and custom radius, 0 px for both
            // offsets, and resource defaults for the two radii and the colour.
            int paintFlag = a.getInteger(R.styleable.ShadowConstraintLayout_sl_orientation, -1);
            // getDimension converts units to pixels, so 4dp at a density of 2.0 becomes 8.0.
            float cornerRadius = a.getDimension(R.styleable.ShadowConstraintLayout_sl_cornerRadius, context.getResources().getDimension(R.dimen.default_corner_radius));
            float shadowRadius = a.getDimension(R.styleable.ShadowConstraintLayout_sl_shadowRadius, context.getResources().getDimension(R.dimen.default_shadow_radius));
            float dx = a.getDimension(R.styleable.ShadowConstraintLayout_sl_dx, 0);
            float dy = a.getDimension(R.styleable.ShadowConstraintLayout_sl_dy, 0);
            int shadowColor = a.getColor(R.styleable.ShadowConstraintLayout_sl_shadowColor, context.getResources().getColor(R.color.default_shadow_color));
            int cornerRadiusCorner = a.getInt(R.styleable.ShadowConstraintLayout_sl_customRadius, -1);

            shadowHelper.initialize(paintFlag, cornerRadius, shadowRadius, dx, dy, shadowColor, cornerRadiusCorner);
        } finally {
            // Recycled in finally so the TypedArray is returned even when reading an attribute or
            // initialize throws.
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
        // Returns 0 instead of the View default, which is the larger of the minimum width and the
        // background's minimum width, so measurement code that consults it gets no floor from
        // either.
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
            // Runs on every attach, including the first, even though applyAttributes has already
            // bound the view.
            shadowHelper.setView(this);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The helper is kept and bound to the view again when it is reattached.
        if (shadowHelper != null) {
            shadowHelper.releaseView();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The superclass positions the children first; the helper then receives the same bounds.
        super.onLayout(changed, left, top, right, bottom);
        if (shadowHelper != null) {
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

    /**
     * Gives the drawable to the helper rather than calling setBackground on the view directly.
     */
    public void setOriginBackground(Drawable drawable){
        if (shadowHelper != null) {
            shadowHelper.setBackgroundDrawable(drawable);
        }
    }

    public void setShadowColor(int shadowColor){
        if (shadowHelper != null) {
            shadowHelper.setShadowColor(shadowColor);
        }
    }
}
