package com.zenbevio.commonlib.views.indicator

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import app.tab.model.TabItem
import app.tab.model.TabSelectListener

/**
 * A row of equal tabs built from TabItem data, without a ViewPager: tapping another tab selects it
 * and reports onTabSelected; tapping the selected tab again reports onTabUnselected.
 */
class CommonTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private var tabs: List<TabItem> = emptyList()
    private var listener: TabSelectListener? = null

    val tabCount: Int
        get() = tabs.size

    var currentTab: Int = 0
        set(value) {
            field = value
            for (i in 0 until childCount) {
                val tab = getChildAt(i) as TextView
                val item = tabs[i]
                tab.setTextColor(Color.parseColor(if (i == value) "#333333" else "#999999"))
                val icon = if (i == value) item.tabSelectedIcon else item.tabUnselectedIcon
                tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0)
            }
        }

    init {
        orientation = HORIZONTAL
    }

    fun setTabData(tabs: ArrayList<TabItem>) {
        this.tabs = tabs
        removeAllViews()
        tabs.forEachIndexed { position, item ->
            val tab = TextView(context)
            tab.text = item.tabTitle
            tab.gravity = Gravity.CENTER
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            tab.setOnClickListener {
                if (currentTab != position) {
                    currentTab = position
                    listener?.onTabSelected(position)
                } else {
                    listener?.onTabUnselected(position)
                }
            }
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        currentTab = currentTab.coerceAtMost(tabs.size - 1).coerceAtLeast(0)
    }

    fun setOnTabSelectListener(listener: TabSelectListener?) {
        this.listener = listener
    }
}
