/*
 * Shows a full-width, bottom-anchored dialog whose calendar spans from today to 99 years ahead,
 * for picking a date range. Calendar selection callbacks store the two ends and register this
 * dialog with the visible month page. That page then reports touch coordinates to onRangeSelected,
 * which passes the ordered range to the listener and floats a tip popup near the touch. Coroutine
 * jobs hide the hint after one second or close the dialog two seconds after a full range, and
 * dismissing cancels both jobs and the popup.
 */
package ui.calendar.range

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import android.widget.TextView
import com.zenbevio.calendarview.BaseMonthView
import com.zenbevio.calendarview.CalendarView
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.views.calendar.CustomRangeMonthView
import com.zenbevio.commonlib.views.calendar.CustomWeekBar
import com.zenbevio.calendarview.CalendarDate
import g.m.b.j.popup.Popup
import app.util.ScreenUtil
import app.util.ScreenUtils
import app.util.ViewUtils
import app.util.getFormattedString
import kotlinx.android.synthetic.main.dialog_select_range_date.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.abs

class DateRangeDialog(context: Context) : Dialog(context, R.style.AnimatorDialogStyle),
    CustomRangeMonthView.OnRangeSelectListener {
    private var startDate: CalendarDate? = null
    private var endDate: CalendarDate? = null
    /**
     * Always receives the earlier date first, and is invoked only if set before a range completes.
     */
    private var rangeListener: ((startDate: CalendarDate, endDate: CalendarDate) -> Unit)? = null
    /**
     * Holds whichever tip popup was last built. The hint is shown only while this is null, so it
     * appears at most once unless cleared.
     */
    private var popupWindow: PopupWindow? = null
    private var hidePopupJob: Job? = null
    private var dismissJob: Job? = null

    fun setOnRangeSelectedListener(listener: (startDate: CalendarDate, endDate: CalendarDate) -> Unit) {
        rangeListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_range_date)
        // The selectable range runs from today to 31 December of the current year plus 99.
        calendarView.setRange(
            calendarView.curYear,
            calendarView.curMonth,
            calendarView.curDay,
            calendarView.curYear + 99,
            12,
            31
        )

        window?.attributes?.run {
            gravity = Gravity.BOTTOM
            width = ScreenUtils.getScreenWidth(context)
            // Subtracting the navigation bar height keeps the bottom-aligned window clear of that
            // bar.
            val navBarHeight = ScreenUtil.getNavigationBarHeight()
            height = ScreenUtils.getScreenHeight(context) - navBarHeight
        }

        calendarView.setOnCalendarRangeSelectListener(object :
            CalendarView.OnCalendarRangeSelectListener {
            override fun onCalendarSelect(calendar: CalendarDate, isEnd: Boolean) {
                // When the callback flags the end, the date is stored in startDate and the
                // container's intercept flag is set. Otherwise it is stored in endDate.
                if (isEnd) {
                    startDate = calendar
                    ll_date_container.intercept = true
                } else {
                    endDate = calendar
                }
                // The month page is looked up by a tag equal to its pager position. Registering on
                // every selection makes whichever page is visible forward range touches to
                // onRangeSelected.
                val baseMonthView =
                    calendarView.monthViewPager.findViewWithTag<View>(calendarView.monthViewPager.currentItem) as BaseMonthView?
                if (baseMonthView is CustomRangeMonthView) {
                    baseMonthView.setOnRangeSelectListener(this@DateRangeDialog)
                }
            }

            override fun onCalendarOutOfRange(calendar: CalendarDate?) {
                super.onCalendarOutOfRange(calendar)
            }

            override fun onCalendarRangeChanged(calendar: CalendarDate?, isEnd: Boolean) {
                super.onCalendarRangeChanged(calendar, isEnd)
            }

        })
        // Arrows in a custom week bar page the calendar one month back or forward.
        if (calendarView.weekBar is CustomWeekBar) {
            (calendarView.weekBar!! as CustomWeekBar).setOnChangeMonthListener(object :
                CustomWeekBar.OnChangeMonthListener {
                override fun onPreviousMonth() {
                    calendarView?.scrollToPre()
                }

                override fun onNextMonth() {
                    calendarView?.scrollToNext()
                }
            })
        }
        calendarView.scrollToCurrent()
        initListeners()
    }

    private fun initListeners() {
        // Taps on the root close the dialog. The content container swallows its own taps so they
        // don't reach the root.
        fl_root.setOnClickListener { dismiss() }
        ll_select_range_date_container.setOnClickListener(EmptyClickListener)
        tv_cancel.setOnClickListener { dismiss() }
        // GlobalScope jobs outlive the dialog, so they are cancelled here along with the popup.
        setOnDismissListener {
            hidePopupJob?.cancel()
            dismissJob?.cancel()
            popupWindow?.dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onRangeSelected(x: Int, y: Int, isEnd: Boolean) {
        val popView = LayoutInflater.from(context)
            .inflate(R.layout.pop_select_range_data, null)
        // Both ends must already be set here, because each !! throws if its end is null.
        if (isEnd || startDate != null) {
            // Comparing the two ends ensures the listener always gets the earlier date first,
            // whichever end was tapped first.
            if (endDate!! > startDate!!) {
                rangeListener?.invoke(startDate!!, endDate!!)
            } else {
                rangeListener?.invoke(endDate!!, startDate!!)
            }
            showRangeTip(x, y, popView)
        } else if (popupWindow == null)
            showHintTip(x, y, popView)
    }

    private fun showRangeTip(x: Int, y: Int, popView: View) {
        // Any previous popup is closed and dropped before the range tip replaces it.
        if (popupWindow != null) {
            if (popupWindow!!.isShowing) popupWindow!!.dismiss()
            popupWindow = null
        }
        val tvContent = popView.findViewById<TextView>(R.id.tv_hint)
        // The count is inclusive: two dates three days apart show 4.
        tvContent.text = getFormattedString(R.string.select_range_date_total_day, abs(startDate!!.daysBetween(endDate)) + 1)
        // Measuring first supplies the measured width and height used for both the popup size and
        // its offsets.
        ViewUtils.measureView(popView)
        val rangePopup = Popup.PopupBuilder(context)
            .setSize(popView.measuredWidth, popView.measuredHeight)
            .setContentView(popView)
            .setFocusable(false)
            .build()
        popupWindow = rangePopup
        // Drop-down offsets count from the calendar's bottom-left corner. Subtracting the
        // calendar's measured height makes y count from its top, and subtracting half the popup
        // width centres it on x.
        rangePopup.showAsDropDown(
            calendarView,
            x - popView.measuredWidth / 2,
            y - calendarView.measuredHeight + popView.measuredHeight + context.resources
                .getDimensionPixelSize(R.dimen.px_10)
        )
        // Two seconds after a complete range, the whole dialog closes on the main thread.
        dismissJob = GlobalScope.launch {
            delay(2000)
            withContext(Dispatchers.Main) {
                dismiss()
            }
        }
    }

    private fun showHintTip(x: Int, y: Int, popView: View) {
        val tvContent = popView.findViewById<TextView>(R.id.tv_hint)
        tvContent.text = context.resources.getString(R.string.select_range_date_hint)
        ViewUtils.measureView(popView)
        popupWindow = Popup.PopupBuilder(context)
            .setSize(popView.measuredWidth, popView.measuredHeight)
            .setContentView(popView)
            .setFocusable(false)
            .build()
        popupWindow!!.showAsDropDown(
            calendarView,
            x - popView.measuredWidth / 2,
            y - calendarView.measuredHeight + popView.measuredHeight + context.resources
                .getDimensionPixelSize(R.dimen.px_10)
        )
        // Only the hint popup hides after one second, and the dialog stays open for the second
        // pick.
        hidePopupJob = GlobalScope.launch {
            delay(1000)
            withContext(Dispatchers.Main) {
                popupWindow?.dismiss()
            }
        }
    }
}
