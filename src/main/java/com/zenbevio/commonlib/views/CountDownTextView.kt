/*
 * Shows a live countdown to a fixed wall-clock deadline, refreshing the text about once per second
 * from a GlobalScope coroutine. setCountDownTime stores the deadline and restarts the timer. On
 * each tick, updateTimeFields splits the remaining milliseconds into the days, hours, minutes and
 * seconds fields, and updateText renders them on the main thread. The job is cancelled on detach
 * and relaunched on reattach unless the countdown has already finished.
 */
package com.zenbevio.commonlib.views

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.util.TextFormat
import com.zenbevio.commonlib.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CountDownTextView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    // 当返回字符串类型
    private var stringFormatListener: ((day: String, hours: String, minutes: String, seconds: String) -> CharSequence)? =  null
    // 当返回可变数字类型
    private var intFormatListener: ((day: Int, hours: Int, minutes: Int, seconds: Int) -> CharSequence)?  = null
    private var finishListener: (() -> Unit)? = null

    private var formatState = 0

    private val millisPerDay = 1000 * 60 * 60 * 24
    private val millisPerHour = 1000 * 60 * 60
    private val millisPerMinute = 1000 * 60
    private val millisPerSecond = 1000

    private var lastTextState = -1

    // 天数
    private var days = 0
    private var hours = 0
    private var minutes = 0
    private var seconds = 0

    /**
     * Default text when no listener is set: days are folded into the hour count, so 1 day and 2
     * hours shows "26", with minutes and seconds passed through TextFormat.padTwoDigits into the
     * count_down_text resource.
     */
    private fun formatCountDown(hours: Int, minutes: Int, seconds: Int): String {
        var countDownTextFormat = context.resources.getString(R.string.count_down_text)
        return String.format(countDownTextFormat, (days * 24 + hours).toString(), TextFormat.padTwoDigits(minutes), TextFormat.padTwoDigits(seconds))
    }

    private var timerJob: Job? = null
    /**
     * Absolute deadline in epoch milliseconds, because every remaining-time check subtracts
     * System.currentTimeMillis() from it.
     */
    private var countDownTime = 0L
    @Volatile
    private var timerFinished = false

    private fun startTimer() {
        timerJob = GlobalScope.launch {
            while (true) {
                //剩余时间已不足一秒
                if (countDownTime - System.currentTimeMillis() <= millisPerSecond) {
                    updateTimeFields()
                    break
                }
                var start = System.currentTimeMillis()

                updateTimeFields()
                updateText()
                // The delay subtracts the time spent updating, so ticks stay about one second
                // apart.
                var end = System.currentTimeMillis()

                //每秒钟执行一次
                delay(millisPerSecond - (end - start))
            }
            // Set before the last text update, so a later reattach does not relaunch the timer.
            timerFinished = true
            updateText()
            cancel()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Relaunches only when an earlier job exists but is no longer active, for example after
        // onDetachedFromWindow cancelled it. Before the first setCountDownTime, timerJob is null
        // and nothing starts.
        timerJob?.run {
            if (!isActive && !timerFinished) {
                //没有执行的前提下再执行一次
                startTimer()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timerJob?.cancel()
    }

    /**
     * 设置倒计时
     * @param millis 毫秒
     */
    fun setCountDownTime(millis: Long) {
        // Negative input clamps to 0, a deadline already past, so the first tick ends the loop at
        // once.
        countDownTime = if (millis < 0) 0 else millis
        timerJob?.cancel()
        timerFinished = false
        startTimer()
    }

    fun setIntFormatListener(listener: (day: Int, hours: Int, minutes: Int, seconds: Int) -> CharSequence) {
        intFormatListener = listener
    }

    fun setOnCountDownTextListener(listener: () -> Unit) {
        finishListener = listener
    }

    fun setStringFormatListener(listener: (day: String, hours: String, minutes: String, seconds: String) -> CharSequence) {
        stringFormatListener = listener
    }

    /**
     * 更新天、时、分、秒
     */
    private suspend fun updateTimeFields() {
        // Example: 90,061,000 ms remaining gives 1 day, 1 hour, 1 minute and 1 second. Any
        // remainder below one second is dropped.
        var millis = countDownTime - System.currentTimeMillis()
        if (millis > millisPerSecond) {
            days = (millis / millisPerDay).toInt()
            hours = ((millis - days.toLong() * millisPerDay) / millisPerHour).toInt()
            minutes = ((millis - days.toLong() * millisPerDay - hours * millisPerHour) / millisPerMinute).toInt()
            seconds = ((millis - days.toLong() * millisPerDay - hours * millisPerHour - minutes * millisPerMinute) / millisPerSecond).toInt()
        } else {
            days = 0
            hours = 0
            minutes = 0
            seconds = 0
            if (finishListener != null) {
                // 倒计时结束时在主线程回调
                withContext(Dispatchers.Main) {
                    finishListener!!.invoke()
                }
            }
        }
    }

    /**
     * Drops the job, so onAttachedToWindow will not relaunch it until setCountDownTime is called
     * again.
     */
    fun reset() {
        timerJob?.run {
            cancel()
        }
        timerJob = null
        stringFormatListener = null
        formatState = 0
        lastTextState = -1
    }

    private suspend fun updateText() {
        // The string listener takes precedence, the int listener is used only without it, and
        // formatCountDown only when neither is set.
        withContext(Dispatchers.Main) {
            stringFormatListener?.run {
                setText(invoke(days.toString(), TextFormat.padTwoDigits(hours), TextFormat.padTwoDigits(minutes), TextFormat.padTwoDigits(seconds)))
            } ?: intFormatListener?.run {
                setText(invoke(days, hours, minutes, seconds))
            } ?: setText(formatCountDown(hours, minutes, seconds))
        }
    }
}
