/*
 * ViewGroup that flows its children left to right and wraps to a new row when the next child would
 * pass the right edge minus DEFAULT_SPACING. onMeasure applies the padding fields to each child,
 * measures it unconstrained and counts rows to get its own height. onLayout repeats the row walk
 * to place the children, cuts an overlong TextView with a trailing "..." and clamps any overlong
 * child to the row width. A child's bottom is its own height plus textMarginVertical, times its
 * row number, so rows line up only when the children share one height.
 */
package com.zenbevio.commonlib.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/****
 * 类名：WordWrapView
 * 功能：自动换行布局，子控件一行放不下时换到下一行
 */
public class WordWrapView extends ViewGroup {

    /**
     * Gap between neighbouring children, and the margin kept free at the right edge.
     */
    public static final int DEFAULT_SPACING = 20;

    /***
     * 左边距
     */
    public int paddingLeft = 20;

    /***
     * 右边距
     */
    public int paddingRight = 20;

    /***
     * 垂直方向的上下边距
     */
    public int paddingVertical = 10;

    /***
     * 文字间距
     */
    public int textMarginVertical = 20;

    public WordWrapView(Context context) {
        super(context);
    }

    public WordWrapView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WordWrapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /***
     * 计算平均每个字符的宽度
     */
    public float measureCharWidth(String str, float textSize) {
        // Null or empty text returns 0 instead of dividing by a zero length.
        if (str == null || "".equals(str)) {
            return 0f;
        }
        // A new Paint with only the text size set, so the result is an average for the default
        // typeface at that size.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        // For example, 10 characters measuring 150 px give 15.
        return paint.measureText(str) / str.length();
    }

    /***
     * 子控件上下左右内边距
     */
    public void setWordPadding(int paddingLeft, int paddingHorizontal, int paddingRight, int paddingVertical) {
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.paddingVertical = paddingHorizontal;
        this.paddingVertical = paddingVertical;

        // invalidate() only schedules a redraw; the new padding reaches the children when
        // onMeasure next runs.
        invalidate();
    }

    /***
     * 超长文字截断时保留的字符数
     */
    public int ellipsisIndex = 0;

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // Rows count from 1, so the first row's bottom is one child height plus
        // textMarginVertical.
        int line = 1;//当前行号
        int lineHeight = 0; //当前行底部y坐标
        //父容器右边坐标
        int parentRight = r - l;
        // Right edge of the child being placed; each child's left is this minus its width.
        int startX = 0; //当前子控件右边x坐标

        //遍历子view，逐个布局
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            int w = v.getMeasuredWidth(); //子控件宽度
            int h = v.getMeasuredHeight(); //子控件高度

            // The first child has no leading gap.
            if (i == 0) {
                startX += w;
            } else {
                startX += w + DEFAULT_SPACING;
            }

            // For example, with a parent of 600 and children of 300 and 280, the second gives
            // 300+20+280 = 600, which is more than 580, so it wraps.
            if (startX > (parentRight - DEFAULT_SPACING)) {
                // The first child never wraps; if it is too wide it stays on row 1 and the clamp
                // below handles it.
                if (i != 0) {//换行之前
                    // A wrapped child starts its row at x = DEFAULT_SPACING, because its left is
                    // startX - w.
                    startX = w + DEFAULT_SPACING;
                    ++line;
                }
                // 换行 并且超过父容器宽度
                if (startX > (parentRight - DEFAULT_SPACING)) {
                    // 处理超出屏幕部分的总宽度
                    if (v instanceof TextView) {
                        TextView tv = (TextView) v;

                        // Computed once, and again for a TextView whose text is shorter than the
                        // cached ellipsisIndex; otherwise it applies to every later overlong TextView.
                        String text = tv.getText().toString();
                        if (ellipsisIndex == 0 || ellipsisIndex > text.length()) {
                            int textLen = text.length();
                            // Characters kept are proportional to the usable width, never below 0. For
                            // example, parent 600, child 800 and 40 characters give (560*40)/800-1 = 27.
                            ellipsisIndex = Math.max(0, (((parentRight - DEFAULT_SPACING * 2) * textLen) / w) - 1);
                        }
                        // This overwrites the child's text, so any later pass sees the shortened
                        // string.
                        tv.setText(text.substring(0, ellipsisIndex) + "...");
                    }
                    // Any overlong child, TextView or not, is placed between DEFAULT_SPACING and
                    // parentRight - DEFAULT_SPACING.
                    w = parentRight - DEFAULT_SPACING * 2;
                    startX = parentRight - DEFAULT_SPACING;
                }
            }

            // For example, h 60, margin 20 and row 2 give bottom 160 and top 100.
            lineHeight = (h + textMarginVertical) * line;

            int left = startX - w;
            int top = lineHeight - h;
            int right = startX;
            int bottom = lineHeight;

            //布局子view
            v.layout(left, top, right, bottom);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width is taken from the spec size whatever its mode, and becomes the measured width.
        int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        final int count = getChildCount();
        int line = 1;
        int lineHeight = 0;
        int currentLineWidth = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);

            //控制控件距离其实点的距离
            v.setPadding(paddingLeft, paddingVertical, paddingRight, paddingVertical);
            //测量子控件宽，高
            v.measure(0, 0);

            int w = v.getMeasuredWidth();
            int h = v.getMeasuredHeight();

            // Every child here, the first included, adds a trailing DEFAULT_SPACING, while
            // onLayout adds the gap before each child except the first.
            currentLineWidth += w + DEFAULT_SPACING;

            if (currentLineWidth > (parentWidth - DEFAULT_SPACING)) {
                if (i != 0) {// 换行之前
                    ++line;
                    currentLineWidth = w + DEFAULT_SPACING;
                }
            }

            lineHeight = (h + textMarginVertical) * line;
        }
        // The total is the last row's bottom plus one more margin; with no children it is just
        // textMarginVertical.
        setMeasuredDimension(parentWidth, lineHeight + textMarginVertical);
    }

    /***
     * 设置行间距
     */
    public void setTextMarginVertical(int margin) {
        this.textMarginVertical = margin;
        invalidate();
    }
}
