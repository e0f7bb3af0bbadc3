package com.zenbevio.commonlib.views.indicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import app.tab.model.TabSelectListener

/**
 * A row of text tabs bound to a ViewPager: tapping a tab turns the pager, turning the pager moves
 * the selection, and the selected tab is underlined with the indicator colour.
 */
class SlidingTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr), ViewPager.OnPageChangeListener {

    private val tabsContainer = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var titles: List<String> = emptyList()
    private var listener: TabSelectListener? = null
    private val indicatorPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FFBB40") }
    private val indicatorHeight = dp(2f)
    private var textSelectColor = Color.parseColor("#333333")
    private var textUnselectColor = Color.parseColor("#999999")

    var currentTab: Int = 0
        set(value) {
            field = value
            viewPager?.currentItem = value
            updateTabSelection(value)
        }

    init {
        isFillViewport = true
        setWillNotDraw(false)
        isHorizontalScrollBarEnabled = false
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(vp: ViewPager, titles: Array<out String?>) {
        this.viewPager = vp
        this.titles = titles.map { it ?: "" }
        vp.removeOnPageChangeListener(this)
        vp.addOnPageChangeListener(this)
        notifyDataSetChanged()
    }

    /** Titles from the pager's adapter. */
    fun setViewPager(vp: ViewPager) {
        val adapter = vp.adapter
        setViewPager(vp, Array(adapter?.count ?: 0) { adapter?.getPageTitle(it)?.toString() ?: "" })
    }

    /** Equal widths are the default layout of the tabs here. */
    fun setTabSpaceEqual(equal: Boolean) {
        for (i in 0 until tabsContainer.childCount) {
            tabsContainer.getChildAt(i).layoutParams = if (equal) LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
            else LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
        }
    }

    fun setTextSelectColor(color: Int) {
        textSelectColor = color
        updateTabSelection(currentTab)
    }

    fun setTextUnselectColor(color: Int) {
        textUnselectColor = color
        updateTabSelection(currentTab)
    }

    fun setIndicatorColor(color: Int) {
        indicatorPaint.color = color
        invalidate()
    }

    fun setOnTabSelectListener(listener: TabSelectListener?) {
        this.listener = listener
    }

    fun getTitleView(tab: Int): TextView = tabsContainer.getChildAt(tab) as TextView

    fun notifyDataSetChanged() {
        tabsContainer.removeAllViews()
        titles.forEachIndexed { position, title ->
            val tab = TextView(context)
            tab.text = title
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            val padding = dp(12f)
            tab.setPadding(padding, 0, padding, 0)
            tab.setOnClickListener {
                if (viewPager?.currentItem != position) {
                    viewPager?.currentItem = position
                    listener?.onTabSelected(position)
                } else {
                    listener?.onTabUnselected(position)
                }
            }
            tabsContainer.addView(tab, LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        currentTab = viewPager?.currentItem ?: 0
    }

    private fun updateTabSelection(position: Int) {
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i) as TextView
            tab.setTextColor(if (i == position) textSelectColor else textUnselectColor)
        }
        invalidate()
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentTab = position
    }

    override fun onPageScrollStateChanged(state: Int) {}

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val tab = tabsContainer.getChildAt(currentTab) ?: return
        canvas.drawRect(
            tab.left.toFloat(), (height - indicatorHeight).toFloat(),
            tab.right.toFloat(), height.toFloat(), indicatorPaint
        )
    }

    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
}
