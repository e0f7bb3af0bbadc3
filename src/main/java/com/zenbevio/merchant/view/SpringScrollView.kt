/*
 * A ScrollView that reports it can always scroll vertically and lets content be dragged up to 300
 * px past either vertical edge, whatever limit the framework asks for. When a nested fling is not
 * consumed, it reads ScrollView's private scroller through reflection. It then springs the content
 * back into the range worked out from the first child's height. The spring-back runs before the
 * fling is handed on to the normal dispatch.
 */
package com.zenbevio.merchant.view

import android.content.Context
import android.util.AttributeSet
import android.widget.OverScroller
import android.widget.ScrollView
import java.lang.reflect.Field

/**
 * Describe:带回弹效果的父容器
 */
class SpringScrollView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /**
     * Fixed overscroll distance in pixels; overScrollBy passes it to super in place of the
     * maxOverScrollY it receives.
     */
    val MAX_OVER_SCROLL_Y = 300

    /**
     * Returns true for both directions, even when the content already fits or sits at an edge.
     */
    override fun canScrollVertically(direction: Int): Boolean {
        return true
    }

    /**
     * 嵌套滑动未被消耗时，通过反射取得ScrollView的mScroller并回弹到可滚动范围内
     * @param velocityX X方向上的速度 单位px/s
     * @param velocityY Y方向上的速度
     * @param consumed 是否已被消耗
     */
    override fun dispatchNestedFling(velocityX: Float, velocityY: Float, consumed: Boolean): Boolean {
        if (!consumed) {
            try {
                // Reads the private field by name. If the field is missing, the exception is
                // caught and printed, no spring-back happens, and the super call below still runs.
                val mScroller: Field = ScrollView::class.java.getDeclaredField("mScroller")
                mScroller.isAccessible = true
                val overScroller = mScroller.get(this) as OverScroller
                // X is pinned to 0..0 and Y to 0..scrollRange. springBack returns true only when
                // the position is outside these bounds, so the redraw is posted only then; for
                // example, scrollY = -120 animates back toward 0.
                if (overScroller.springBack(scrollX, scrollY, 0, 0, 0, scrollRange)) {
                    postInvalidateOnAnimation()
                }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
        // Always delegates, whether or not a spring-back started.
        return super.dispatchNestedFling(velocityX, velocityY, consumed)
    }

    /**
     * Maximum scrollY, from the first child only. For example, a child of height 1500 in a view of
     * height 1000 with top padding 20 and bottom padding 30 gives 1500 - 950 = 550. It is 0 with
     * no child or when the child fits.
     */
    private val scrollRange: Int
        private get() {
            var scrollRange = 0
            if (childCount > 0) {
                val child = getChildAt(0)
                scrollRange = Math.max(
                    0, child.height - (height
                            - paddingBottom - paddingTop)
                )
            }
            return scrollRange
        }

    /**
     * Only the vertical overscroll limit is replaced; every other argument goes through unchanged.
     */
    override fun overScrollBy(deltaX: Int, deltaY: Int, scrollX: Int, scrollY: Int,
                              scrollRangeX: Int, scrollRangeY: Int, maxOverScrollX: Int,
                              maxOverScrollY: Int, isTouchEvent: Boolean): Boolean {
        return super.overScrollBy(
            deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
            maxOverScrollX, MAX_OVER_SCROLL_Y, isTouchEvent
        )
    }
}
