/*
 * A RelativeLayout whose rounded shadow background is drawn by a RoundedBackground helper. The
 * constructors create, bind and configure the helper from the ShadowRelativeLayout attributes.
 * shadowHelperReleased records a detach, so a later attach rebinds the view and requests an update
 * only after a release. Layout and size callbacks and the setters pass through to the helper once
 * the superclass has run.
 */
package com.zenbevio.commonlib.utils.shadowlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.zenbevio.commonlib.R;

import app.view.background.RoundedBackground;

public class ShadowRelativeLayout extends RelativeLayout {

    /**
     * Public; unbound from the view on detach and bound again on reattach; every method checks for null.
     */
    public RoundedBackground shadowHelper;

    /**
     * Set by each detach that has a helper and cleared by the next attach, so a rebind happens at
     * most once per detach.
     */
    private boolean shadowHelperReleased;

    public ShadowRelativeLayout(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public ShadowRelativeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public ShadowRelativeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    /**
     * The 0 arguments mean no default style attribute or resource is used; only attrs and the
     * theme are resolved.
     */
    private TypedArray obtainTypedArray(Context context, AttributeSet attrs, int[] attrId) {
        return context.obtainStyledAttributes(attrs, attrId, 0, 0);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        if (shadowHelper == null) {
            shadowHelper = new RoundedBackground();
            // Bound before initialize so the helper can refer to this view while configuring.
            shadowHelper.setView(this);
        }
        TypedArray a = obtainTypedArray(context, attrs, R.styleable.ShadowRelativeLayout);
        if (a == null) {
            return;
        }
        try {
            // Unset attributes become -1 for orientation and custom radius, 0 px for the offsets,
            // and resource defaults for both radii and the colour.
            int paintFlag = a.getInteger(R.styleable.ShadowRelativeLayout_sl_orientation, -1);
            float cornerRadius = a.getDimension(R.styleable.ShadowRelativeLayout_sl_cornerRadius, context.getResources().getDimension(R.dimen.default_corner_radius));
            float shadowRadius = a.getDimension(R.styleable.ShadowRelativeLayout_sl_shadowRadius, context.getResources().getDimension(R.dimen.default_shadow_radius));
            float dx = a.getDimension(R.styleable.ShadowRelativeLayout_sl_dx, 0);
            float dy = a.getDimension(R.styleable.ShadowRelativeLayout_sl_dy, 0);
            int shadowColor = a.getColor(R.styleable.ShadowRelativeLayout_sl_shadowColor, context.getResources().getColor(R.color.default_shadow_color));
            int cornerRadiusCorner = a.getInt(R.styleable.ShadowRelativeLayout_sl_customRadius, -1);

            shadowHelper.initialize(paintFlag, cornerRadius, shadowRadius, dx, dy, shadowColor, cornerRadiusCorner);
        } finally {
            // The finally block recycles the array even if an attribute read or initialize throws.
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
        // 0 instead of the larger of minWidth and the background's minimum width, so neither
        // imposes a floor where this value is consulted.
        return 0;
    }

    @Override
    public int getSuggestedMinimumHeight() {
        return 0;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shadowHelper != null && shadowHelperReleased) {
            // Cleared before rebinding, so a later detach can set it again regardless of what
            // setView does.
            shadowHelperReleased = false;
            shadowHelper.setView(this);
            // After the rebind, the helper is asked to update for the view it has just taken back.
            shadowHelper.requestUpdate();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shadowHelper != null) {
            // The helper is kept and bound to this view again when it is reattached.
            shadowHelper.releaseView();
            // Records the release for onAttachedToWindow; with a null helper the flag is left as
            // it was.
            shadowHelperReleased = true;
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (shadowHelper != null) {
            // The helper receives the bounds after RelativeLayout has laid out its children.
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
            // Forwards the flag unchanged to the helper.
            shadowHelper.setRedrawOnSizeChange(value);
        }
    }

    public void setOriginBackground(Drawable drawable){
        if (shadowHelper != null) {
            shadowHelper.setBackgroundDrawable(drawable);
        }
    }
}
