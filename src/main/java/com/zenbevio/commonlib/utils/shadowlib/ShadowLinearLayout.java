/*
 * A LinearLayout that draws its rounded shadow background through a RoundedBackground helper.
 * applyAttributes creates and binds the helper at construction and configures it from XML. Unlike
 * the unflagged variants, this class tracks in viewReleased whether a detach has released the
 * view. A later attach rebinds only in that case and then asks the helper to update. Layout, size
 * and setter calls are forwarded unchanged.
 */
package com.zenbevio.commonlib.utils.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.zenbevio.commonlib.R;

import app.view.background.RoundedBackground;

public class ShadowLinearLayout extends LinearLayout {

    /**
     * Releases this view on detach and takes it back on reattach; null checks remain in every method.
     */
    public RoundedBackground shadowHelper;

    /**
     * True between a detach that released the view and the next attach; false from construction.
     */
    private boolean viewReleased;

    public ShadowLinearLayout(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ShadowLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);

    }

    /**
     * Passes 0 for both default style arguments, so a style supplied through defStyleAttr is not
     * read here.
     */
    private TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] attrId) {
        return context.obtainStyledAttributes(attrs, attrId, 0, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (shadowHelper == null) {
            shadowHelper = new RoundedBackground();
            // The constructor binding stays in place until the first detach, since the first
            // attach does not rebind.
            shadowHelper.setView(this);
        }
        TypedArray a = obtainTypedArray(context, attrs, R.styleable.ShadowLinearLayout);
        if (a == null) {
            return;
        }
        try {
            // When attributes are absent: orientation and custom radius fall back to -1, offsets
            // to 0 px, and the radii and colour to resource defaults.
            int paintFlag = a.getInteger(R.styleable.ShadowLinearLayout_sl_orientation, -1);
            float cornerRadius = a.getDimension(R.styleable.ShadowLinearLayout_sl_cornerRadius, context.getResources().getDimension(R.dimen.default_corner_radius));
            float shadowRadius = a.getDimension(R.styleable.ShadowLinearLayout_sl_shadowRadius, context.getResources().getDimension(R.dimen.default_shadow_radius));
            float dx = a.getDimension(R.styleable.ShadowLinearLayout_sl_dx, 0);
            float dy = a.getDimension(R.styleable.ShadowLinearLayout_sl_dy, 0);
            int shadowColor = a.getColor(R.styleable.ShadowLinearLayout_sl_shadowColor, context.getResources().getColor(R.color.default_shadow_color));
            int cornerRadiusCorner = a.getInt(R.styleable.ShadowLinearLayout_sl_customRadius, -1);

            shadowHelper.initialize(paintFlag, cornerRadius, shadowRadius, dx, dy, shadowColor, cornerRadiusCorner);
        } finally {
            // Recycled in finally, so the TypedArray is returned even when initialize throws.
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
        // Returns 0 rather than the larger of minWidth and the background's minimum width;
        // LinearLayout's own measuring then gets no floor from them.
        return 0;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the first attach, whose binding was made in applyAttributes, and handles only a
        // reattach after a release.
        if (shadowHelper != null && viewReleased) {
            shadowHelper.setView(this);
            viewReleased = false;
            // Requested after rebinding, so the helper refreshes the shadow for the view it holds
            // again.
            shadowHelper.requestUpdate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The helper releases the view here and takes it back when the view is attached again.
        if (shadowHelper != null) {
            shadowHelper.releaseView();
            // Set only when a helper exists, so with a null helper the flag keeps its previous
            // value.
            viewReleased = true;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shadowHelper != null) {
            // Forwarded after the superclass has placed the children.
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
            // The flag is passed through as given; the helper decides what a size change redraws.
            shadowHelper.setRedrawOnSizeChange(value);
        }
    }

    public void setOriginBackground(Drawable drawable){
        if (shadowHelper != null) {
            shadowHelper.setBackgroundDrawable(drawable);
        }
    }
}
