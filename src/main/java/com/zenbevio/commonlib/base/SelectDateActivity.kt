/*
 * Shows a year and month wheel picker inside the screen and returns the chosen month as a
 * "yyyy-MM" string. initView reads optional start, end and selected Calendar extras and clamps the
 * selection to the end. It shows the selection in tv_time and then builds the picker. Scrolling
 * the wheels rewrites tv_time through the change listener. The confirm button puts tv_time's text
 * in the "data" extra with RESULT_OK and finishes, ignoring repeat clicks within 600 ms.
 * initListener also moves the date container below the title bar once a layout pass has measured
 * the title bar.
 */
package com.zenbevio.commonlib.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.R
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.CustomListener
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import kotlinx.android.synthetic.main.activity_select_date.*
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SelectDateActivity : SimpleBaseActivity() {

    /**
     * This formatter is created on the first call to formatYearMonth and reused for every call
     * after that.
     */
    private var dateFormat: SimpleDateFormat? = null
    private var pickerView: TimePickerView? = null

    override fun getContentLayoutId(): Int {
        return R.layout.activity_select_date
    }

    override fun initListener() {
        super.initListener()
        tv_finish.setOnClickListener(ConfirmClickListener(tv_finish, this))
        cl_select_date_container.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // This runs once. topMargin becomes the title bar's measured height, and then the
                // listener removes itself so later layouts don't apply it again.
                val params: ViewGroup.MarginLayoutParams = cl_select_date_container.layoutParams as ViewGroup.MarginLayoutParams
                params.topMargin = title_bar.measuredHeight
                cl_select_date_container.layoutParams = params
                cl_select_date_container.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        super.initView()
        val startTime = intent?.getSerializableExtra("start_time") as? Calendar
        val endTime = intent?.getSerializableExtra("end_time") as? Calendar
        val selectTime = intent?.getSerializableExtra("select_time") as? Calendar
        // If select_time is absent, the selection defaults to the current time.
        var selectCalendar = selectTime ?: Calendar.getInstance()
        // If no end_time is given, the range ends at the selection itself, so no later month can
        // be chosen.
        var endCalendar = selectCalendar
        if (endTime != null) {
            // 选中时间不能晚于结束时间
            if (selectCalendar > endTime) {
                selectCalendar = endTime
            }
            endCalendar = endTime
        }
        // If no start_time is given, the range begins at the clamped selection. Example: a
        // selection of 2023-05 with an end of 2023-03 becomes 2023-03, and the range is only
        // 2023-03 to 2023-03.
        val startCalendar = startTime ?: selectCalendar
        if (selectCalendar > endCalendar) {
            selectCalendar = endCalendar
        }
        showSelectedTime(selectCalendar)
        showPicker(startCalendar, endCalendar, selectCalendar)
    }

    @SuppressLint("SetTextI18n")
    private fun showSelectedTime(calendar: Calendar) {
        // Written through formatYearMonth, so the month is padded (03) as after scrolling.
        tv_time.text = formatYearMonth(calendar.time)
    }

    @SuppressLint("SetTextI18n")
    private fun showPicker(startCalendar: Calendar, endCalendar: Calendar, selectCalendar: Calendar) {
        // The select listener does nothing because the result is read from tv_time when the user
        // confirms.
        pickerView = TimePickerBuilder(this, NoOpTimeSelectListener)
                .setTimeSelectChangeListener { date ->
                    tv_time.text = formatYearMonth(date)
                }
                .setLayoutRes(R.layout.view_pickerview_custom_time, NoOpLayoutListener)
                .setType(booleanArrayOf(true, true, false, false, false, false))
                .setLabel(getString(R.string.year), getString(R.string.month), "", "", "", "")
                .setDate(selectCalendar)
                .setRangDate(startCalendar, endCalendar)
                .setDecorView(fl_date_container)
                .setOutSideColor(0)
                .setOutSideCancelable(false)
                .setLineSpacingMultiplier(1.62f)
                .isCenterLabel(true)
                .setTextColorCenter(ContextCompat.getColor(this, R.color.color_text_black))
                .setTextColorOut(ContextCompat.getColor(this, R.color.color_text_black_88))
                .setDividerColor(0)
                .setContentTextSize(21)
                .setItemVisibleCount(5)
                .build()
        pickerView?.setKeyBackCancelable(false)
        pickerView?.show()
    }

    private fun formatYearMonth(date: Date): String {
        if (dateFormat == null) {
            // The pattern pads the month to two digits, so March 2024 is shown as "2024-03".
            dateFormat = SimpleDateFormat("yyyy-MM")
        }
        return dateFormat!!.format(date)
    }


    /**
     * This empty callback fills the builder's required listener slot.
     */
    object NoOpTimeSelectListener : OnTimeSelectListener {
        override fun onTimeSelect(date: Date?, view: View?) {
        }
    }

    /**
     * The custom picker layout needs no extra view wiring.
     */
    object NoOpLayoutListener : CustomListener {
        override fun customLayout(view: View?) {
        }
    }

    /**
     * Holds the activity so it can read tv_time and deliver the result.
     */
    class ConfirmClickListener constructor(private val targetView: View, private val activity: SelectDateActivity) : View.OnClickListener {
        override fun onClick(view: View?) {
            val currentTime = System.currentTimeMillis()
            val lastClickTime = targetView.getLastClickTime()
            // 600ms 内的重复点击不处理
            if (currentTime - lastClickTime > 600) {
                targetView.setLastClickTime(currentTime)
                val intent = Intent()
                // The result is the text exactly as displayed, in "yyyy-MM" form.
                intent.putExtra("data", activity.tv_time.text.toString())
                activity.setResult(Activity.RESULT_OK, intent)
                activity.finish()
            }
        }
    }
}
