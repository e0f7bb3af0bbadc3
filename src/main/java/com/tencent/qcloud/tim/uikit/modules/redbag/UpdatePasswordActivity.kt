/*
 * Verifies the bound phone with an SMS code before the payment password is changed. initView
 * registers for EventBus, requests the current info, limits the code to six characters and builds
 * a 60-second countdown. The isSetPwdBean observer shows the masked phone, and the get-code click
 * reads the same phone from it. The sendCode result decides whether the countdown runs. Next sends
 * the entered code to validatecode, and the activity finishes when a PwdChangeEvent arrives.
 */
package com.tencent.qcloud.tim.uikit.modules.redbag

import android.os.CountDownTimer
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.utils.SpanUtils
import com.tencent.qcloud.tim.uikit.R
import com.tencent.qcloud.tim.uikit.event.PwdChangeEvent
import com.tencent.qcloud.tim.uikit.modules.redbag.viewmodel.RedbagVM
import app.util.TextFormat
import app.util.ToastUtils
import app.util.setOnSingleClickAction
import kotlinx.android.synthetic.main.activity_update_password.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * ARouter lets other modules open this screen by this path without referring to the class.
 */
@Route(path = "/im/update_pwd")
class UpdatePasswordActivity : BaseActivity<RedbagVM>() {
    override fun getContentLayoutId() = R.layout.activity_update_password

    //倒计时
    private var downTimer: CountDownTimer? = null

    override val viewModel: RedbagVM? by lazy { createViewModel(this, RedbagVM::class.java) }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        EventBus.getDefault().register(this)
        // Its result arrives through isSetPwdBean. Until that holds a value, the get-code click
        // does nothing.
        viewModel?.modifypaypwdbeforegetinfo()
        ev_code.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(6))
        // The timer runs 60000 ms and ticks every 1000 ms. onTick shows whole seconds by integer
        // division, for example 45300 ms becomes "45秒".
        downTimer = object : CountDownTimer(60000, 1000) {
            override fun onFinish() {
                tv_get_code.isEnabled = true
                tv_get_code.text = "获取验证码"
            }

            override fun onTick(millisUntilFinished: Long) {
                tv_get_code.text = (millisUntilFinished / 1000).toString() + "秒"
            }
        }
    }

    override fun listenerViewModel() {
        viewModel?.sendCode?.observe(this, Observer {
            // The timer starts only when sendCode reports true. The button was already disabled on
            // click, and onFinish or a failed send re-enables it.
            if (it) {
                tv_get_code.isEnabled = false
                downTimer?.start()
            } else {
                tv_get_code.isEnabled = true
            }
        })

        viewModel?.isSetPwdBean?.observe(this, Observer {
            // Shows the masked phone in black after a fixed label.
            SpanUtils.with(tv_phone_curr).append("当前绑定手机号 ").append(TextFormat.maskPhone(it.phone)).setForegroundColor(ContextCompat.getColor(this@UpdatePasswordActivity, R.color.black)).create()
        })
    }

    override fun initListener() {
        super.initListener()
        findViewById<Button>(R.id.tv_next).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(ev_code.text)) {
                    ToastUtils.show("请输入验证码")
                    return
                }
                // This activity learns the outcome only through PwdChangeEvent, which closes it.
                viewModel?.validatecode(ev_code.text.toString())

            }
        })

        tv_get_code.setOnSingleClickAction {
            // The button is disabled before the request, which blocks repeat sends until sendCode
            // reports back.
            viewModel?.isSetPwdBean?.value?.phone?.let { phone ->
                tv_get_code.isEnabled = false
                viewModel?.modifypaypwdgetcode(phone)
            }
        }
    }

    /**
     * MAIN mode runs finish on the UI thread, whatever thread posts the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshData(event: PwdChangeEvent) {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops ticks from touching views after the activity is destroyed.
        downTimer?.cancel()
    }
}
