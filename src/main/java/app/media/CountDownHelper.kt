package app.media

import android.os.CountDownTimer
import android.widget.TextView

/**
 * Counts [seconds] down once a second on the main thread, rewriting [textView] each tick
 * (type 1: "剩余mm:ss自动取消订单", the unpaid-order auto-cancel text), and calls the listener at zero.
 */
class CountDownHelper(private val textView: TextView, private val seconds: Int, private val type: Int) {

    interface FinishListener {
        fun onFinish()
    }

    private var listener: FinishListener? = null
    private var timer: CountDownTimer? = null

    fun setListener(listener: FinishListener) {
        this.listener = listener
    }

    fun start() {
        timer?.cancel()
        timer = object : CountDownTimer(seconds * 1000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) = show(((millisUntilFinished + 999) / 1000).toInt())

            override fun onFinish() {
                show(0)
                listener?.onFinish()
            }
        }.start()
    }

    fun cancel() {
        timer?.cancel()
        timer = null
    }

    private fun show(left: Int) {
        val time = String.format("%02d:%02d", left / 60, left % 60)
        textView.text = if (type == 1) "剩余" + time + "自动取消订单" else time
    }
}
