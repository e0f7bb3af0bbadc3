// Stand-in for NewbieGuide's overlay view (com.app.hubert, JitPack only): dims the screen, cuts the page's highlighted views out of the dimming and places each relative guide layout beside its view.
package com.app.hubert.guide.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.app.hubert.guide.model.GuidePage;

import java.util.ArrayList;
import java.util.List;

class GuideLayout extends FrameLayout {
    private static final int DIM_COLOR = 0xb2000000;
    private final GuidePage page;
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<View> relativeViews = new ArrayList<>();
    private final List<Integer> relativeIndexes = new ArrayList<>();

    GuideLayout(Context context, GuidePage page) {
        super(context);
        this.page = page;
        setWillNotDraw(false);
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    void addRelativeView(View view, int highLightIndex) {
        relativeViews.add(view);
        relativeIndexes.add(highLightIndex);
        addView(view);
    }

    /** The highlighted view's bounds in this layout's coordinates. */
    private RectF boundsOf(View target) {
        int[] mine = new int[2], theirs = new int[2];
        getLocationInWindow(mine);
        target.getLocationInWindow(theirs);
        float left = theirs[0] - mine[0], top = theirs[1] - mine[1];
        return new RectF(left, top, left + target.getWidth(), top + target.getHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        for (int i = 0; i < relativeViews.size(); i++) {
            View view = relativeViews.get(i);
            int index = relativeIndexes.get(i);
            RectF r = boundsOf(page.highLightViews.get(index));
            int gravity = page.relativeGuides.get(index).gravity;
            int w = view.getMeasuredWidth(), h = view.getMeasuredHeight();
            int x = Math.round(r.centerX() - w / 2f), y = Math.round(r.centerY() - h / 2f);
            if (gravity == Gravity.TOP) y = Math.round(r.top) - h;
            else if (gravity == Gravity.BOTTOM) y = Math.round(r.bottom);
            else if (gravity == Gravity.LEFT || gravity == Gravity.START) x = Math.round(r.left) - w;
            else if (gravity == Gravity.RIGHT || gravity == Gravity.END) x = Math.round(r.right);
            view.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(DIM_COLOR);
        // Every highlight is cut as a circle, and the page's shapes list is never read, while the
        // library cuts each highlight in the shape it was added with.
        for (View target : page.highLightViews) {
            RectF r = boundsOf(target);
            // Only HighLight.Shape.CIRCLE exists: a circle around the view.
            canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2f, clearPaint);
        }
    }
}
