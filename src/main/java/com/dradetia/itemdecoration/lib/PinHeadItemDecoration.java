/*
 * Reserves a band of headHeight pixels above each item whose position is a key of pinHeaders and
 * draws that key's title in it, then pins the title of the section holding the first visible item
 * at the top of the list. getItemOffsets makes the room; onDrawOver first paints the band of every
 * header child on screen through drawVertical, then the pinned band through drawHeader. The pinned
 * band's bottom edge and baseline rise as the next header's item nears the top, so the pinned
 * title seems pushed off. Both kinds of band hand a rectangle, both paints, a text baseline and
 * headHeight to painter. The layout manager must be a LinearLayoutManager, since onDrawOver casts
 * to it.
 */
package com.dradetia.itemdecoration.lib;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import g.p.a.a.b;
import g.p.a.a.d;

import java.util.HashMap;
import java.util.Map;

public class PinHeadItemDecoration extends RecyclerView.ItemDecoration {
    public Paint titlePaint, backgroundPaint;
    /**
     * textOffset is how far the baseline sits below the text's vertical centre, -(top + bottom) /
     * 2 of the font metrics; baselineOffset is headHeight / 2 - textOffset, so a baseline at band
     * bottom minus baselineOffset centres the text. Example: top -40 and bottom 10 give textOffset
     * 15; with headHeight 100 baselineOffset is 35, so a band from 0 to 100 gets baseline 65 and
     * text from 25 to 75.
     */
    public float textOffset, baselineOffset;
    public float titleBottom;
    public float titleHeight;
    /**
     * The field initializer runs before the constructor body, so initPaints computes
     * baselineOffset with 100; setHeadHeight keeps it in step later.
     */
    public int headHeight = 100;

    public b painter;
    public boolean pushEnabled = true;

    public boolean headerVisible = true;

    public PinHeadItemDecoration() {
        initPaints();
    }

    /**
     * Keys are item positions that start a section and values are the titles shown; getItemOffsets
     * looks them up by adapter position and drawVertical by layout position.
     */
    public Map<Integer, String> pinHeaders = new HashMap<>();

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildViewHolder(view).getAdapterPosition();
        if (pinHeaders.containsKey(position)) {
            outRect.set(0, headHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent,
                       @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
                           @NonNull RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int firstPosition = ((LinearLayoutManager) parent.getLayoutManager())
                .findFirstVisibleItemPosition();
        if(firstPosition == -1)
            return;
        // Bands inside the list are drawn even when headerVisible is false; only the pinned one is
        // skipped.
        drawVertical(c, parent);

        if(!headerVisible)
            return;
        String title = findHeaderText(firstPosition);
        // Null when no key lies at or before the first visible position, so nothing is pinned
        // above the first section.
        if (TextUtils.isEmpty(title))
            return;
        int nextHeaderPosition = findNextHeaderPosition(firstPosition);
        if (nextHeaderPosition == -1) {
            drawHeader(c, parent, title, headHeight);
        } else {
            RecyclerView.ViewHolder viewHolder = parent.findViewHolderForAdapterPosition(nextHeaderPosition);
            // If the next header is not laid out yet, the current one is pinned in full.
            if(viewHolder == null) {
                drawHeader(c, parent, title, headHeight);
                return;
            }
            View view = viewHolder.itemView;
            int top = view.getTop();
            // Until the next header item's top is within two band heights, the pinned band is
            // drawn in full. Closer than that, with pushEnabled its bottom is that top minus
            // headHeight: with headHeight 100 and top 150 the bottom is 50 past the top padding,
            // which with no padding or margin meets the top of that item's own band; at top 100 it
            // reaches 0.
            if(top > headHeight * 2)
                drawHeader(c, parent, title, headHeight);
            else
                drawHeader(c, parent, title,
                        pushEnabled ? view.getTop() - headHeight : headHeight);
        }
    }

    /**
     * 在canvas上画出标题背景
     *
     * @param offsetY 让标题通过Y轴的偏移来实现，推出效果
     */
    private void drawHeader(Canvas canvas, RecyclerView parent, String title, int offsetY) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int bottom = parent.getPaddingTop() + offsetY;
        painter.b(canvas, title, left, parent.getPaddingTop(),
                right, bottom, backgroundPaint, titlePaint,
                bottom - baselineOffset, headHeight);
    }

    /**
     * Returns the smallest key greater than currentPosition, or -1. It finds the largest key (not
     * below 0), then steps forward one position at a time: with keys {0, 5, 12} and
     * currentPosition 3 it checks 4 and returns 5; with currentPosition 12 it checks 13 and gives
     * -1.
     */
    private int findNextHeaderPosition(int currentPosition) {
        int max = 0;
        for(Map.Entry<Integer, String> entry : pinHeaders.entrySet()){
            Integer key = entry.getKey();
            if(key > max){
                max = key;
            }
        }
        while (currentPosition <= max) {
            int next = currentPosition + 1;
            if (pinHeaders.containsKey(next)) {
                return next;
            }
            currentPosition++;
        }
        return -1;
    }

    /**
     * 根据当前位置的position，判断屏幕中的标签
     */
    private String findHeaderText(int position) {
        // Walks back to 0, so the nearest key at or before position wins.
        for (int i = position; i >= 0; i--) {
            if (pinHeaders.containsKey(i)) {
                return pinHeaders.get(i);
            }
        }
        return null;
    }

    /**
     * 在canvas上画出标题背景
     */
    private void drawVertical(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();
        final int childCount = parent.getChildCount();
        for (int layoutPos = 0; layoutPos < childCount; layoutPos++) {
            final View child = parent.getChildAt(layoutPos);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Layout position can differ from the adapter position used in getItemOffsets while
            // adapter updates are pending.
            if (pinHeaders.containsKey(params.getViewLayoutPosition())) {
                // Puts the band in the inset just above the child, its bottom at the child's top
                // less its top margin.
                final int top = child.getTop() - params.topMargin - headHeight;
                final float bottom = top + headHeight;
                painter.a(c, pinHeaders.get(params.getViewLayoutPosition()),
                        left, top, right, bottom, backgroundPaint, titlePaint,
                        bottom - baselineOffset, headHeight);
            }
        }
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        painter = new d();
        //标题画笔
        titlePaint = new Paint();
        titlePaint.setAntiAlias(true);
        titlePaint.setTextSize(40);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        titlePaint.setColor(-0x1);
        Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        titleHeight = fontMetrics.bottom - fontMetrics.top;
        textOffset = titleHeight / 2 - fontMetrics.bottom;
        titleBottom = fontMetrics.bottom;
        baselineOffset = headHeight / 2 - textOffset;
        //背景画笔
        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setColor(0xffff00ff);
    }

    /**
     * 设置标题背景色
     */
    @SuppressWarnings("UnusedReturnValue")
    public PinHeadItemDecoration setBackgroundColor(@ColorInt int color) {
        backgroundPaint.setColor(color);
        return this;
    }

    /**
     * 绘制
     */
    public PinHeadItemDecoration setPainter(b painter) {
        this.painter = painter;
        return this;
    }

    public void setHeaders(Map<Integer, String> headers){
        pinHeaders.clear();
        pinHeaders.putAll(headers);
    }

    /**
     * 设置推动效果是否开启
     */
    @SuppressWarnings("UnusedReturnValue")
    public PinHeadItemDecoration setPushEnabled(boolean pushEnabled) {
        this.pushEnabled = pushEnabled;
        return this;
    }

    /**
     * 是否开启悬浮Header
     */
    @SuppressWarnings("unused")
    public void setHeaderVisible(boolean headerVisible) {
        this.headerVisible = headerVisible;
    }


    /**
     * 设置标题颜色
     */
    @SuppressWarnings("UnusedReturnValue")
    public PinHeadItemDecoration setTitleColor(@ColorInt int color) {
        titlePaint.setColor(color);
        return this;
    }

    /**
     * 设置标题字体大小
     */
    @SuppressWarnings("UnusedReturnValue")
    public PinHeadItemDecoration setTitleSize(int size) {
        titlePaint.setTextSize(size);
        Paint.FontMetrics fontMetrics = titlePaint.getFontMetrics();
        titleHeight = fontMetrics.bottom - fontMetrics.top;
        textOffset = titleHeight / 2 - fontMetrics.bottom;
        titleBottom = fontMetrics.bottom;
        baselineOffset = headHeight / 2 - textOffset;
        return this;
    }

    /**
     * 设置标题高度
     */
    @SuppressWarnings("UnusedReturnValue")
    public PinHeadItemDecoration setHeadHeight(int headHeight) {
        this.headHeight = headHeight;
        baselineOffset = headHeight / 2 - textOffset;
        return this;
    }
}
