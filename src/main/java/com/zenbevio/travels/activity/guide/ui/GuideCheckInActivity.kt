/*
 * Shows the guide onboarding page, where a user pays an entry fee, then completes real-name
 * verification and guide certification, each step as a tappable row. initView disables all three
 * rows and asks the view model to load check-in data. The observer in listenerViewModel turns each
 * emitted result into row states, so rows unlock only once data arrives. The listeners set in
 * initListener open the screen for each step. This activity is registered with EventBus: auth
 * success triggers another load, and payment success calls markEntryFeePaid on the view model.
 */
package com.zenbevio.travels.activity.guide.ui

import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.event.AuthEvent
import com.zenbevio.commonlib.event.PaySuccessEvent
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.guide.viewmodel.GuideCheckInViewModel
import kotlinx.android.synthetic.main.tra_activity_guide_check_in.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 导游入驻页面
 */
@Route(path = "/tra/guide/in")
class GuideCheckInActivity : BaseActivity<GuideCheckInViewModel>() {


    /**
     * Created lazily on first access via createViewModel; the click listeners also read its
     * checkInData through this property.
     */
    override val viewModel: GuideCheckInViewModel? by lazy {
        createViewModel(this, modelClass = GuideCheckInViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_guide_check_in
    }

    override fun initListener() {
        super.initListener()
        // Each listener gets the row it is bound to, which it uses for its own double-tap guard,
        // and this activity, which it uses to start the next screen.
        rl_real_name.setOnClickListener(RealNameClickListener(rl_real_name, this))
        rl_check_in.setOnClickListener(PayClickListener(rl_check_in, this))
        rl_guide.setOnClickListener(GuideAuthClickListener(rl_guide, this))
    }

    override fun initView() {
        super.initView()
        // Registering here lets onAuthSuccessEvent and onPaySuccessEvent receive events, so the
        // page can react after another step finishes.
        EventBus.getDefault().register(this)
        showBlackStatusBar()
        // Rows stay disabled until the observer sets their state, so no step can be opened before
        // check-in data has loaded.
        rl_check_in.isEnabled = false
        rl_real_name.isEnabled = false
        rl_guide.isEnabled = false
        viewModel?.loadCheckIn()
    }

    override fun listenerViewModel() {
        // Runs for each value checkInData emits and sets only the properties of the branch it
        // matches, so values left by an earlier pass or by initView stay in place.
        viewModel?.checkInData?.observe(this, Observer { resultBean ->
            // 缴纳费用动态修改缴费模块状态
            if (resultBean.is_pay_the_entry_fee == 1) {
                // Fee unpaid: only the payment row is unlocked; the real-name and guide rows keep
                // their disabled state because they are updated only inside the paid branch.
                rl_check_in.isEnabled = true
            } else if (resultBean.is_pay_the_entry_fee == 2) {
                // Fee paid: the payment row is locked and restyled as done, and only in this case
                // are the real-name and guide rows evaluated; any other fee value leaves the page
                // unchanged.
                rl_check_in.isEnabled = false
                rl_check_in.setBackgroundResource(R.drawable.tra_drawable_bg_grey_r8)
                tv_pay_txt.setTextColor(ContextCompat.getColor(this, R.color.tra_color_a8b1ba))
                tv_to_pay.text = "已支付"
                tv_to_pay.setTextColor(ContextCompat.getColor(this, R.color.tra_color_23B500))
                tv_to_pay.setCompoundDrawablesWithIntrinsicBounds(
                    null, null, ContextCompat.getDrawable(this, R.mipmap.tra_check_select), null
                )
                tv_real_name_hint.visibility = View.GONE
                // Statuses 1 and 2 lock the row (under review, verified); 3 unlocks it for another
                // attempt and shows the hint; any other value unlocks it without setting status
                // text.
                if (resultBean.is_real_name_auth == 1) {
                    rl_real_name.isEnabled = false
                    tv_real_name_status.visibility = View.VISIBLE
                    tv_real_name_status.text = "审核中"
                    tv_real_name_status.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color_a8b1ba
                        )
                    )
                    // Clears any icon left by an earlier emission, such as the red arrow from
                    // status 3.
                    tv_real_name_status.setCompoundDrawables(null, null, null, null)
                } else if (resultBean.is_real_name_auth == 2) {
                    rl_real_name.isEnabled = false
                    tv_real_name_status.visibility = View.VISIBLE
                    tv_real_name_status.text = "已认证"
                    tv_real_name_status.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color_23B500
                        )
                    )
                    tv_real_name_status.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.mipmap.tra_check_select),
                        null
                    )
                } else if (resultBean.is_real_name_auth == 3) {
                    rl_real_name.isEnabled = true
                    rl_real_name.setBackgroundResource(R.drawable.shape_white_8_rounded_bg)
                    tv_real_name_status.visibility = View.VISIBLE
                    tv_real_name_status.text = "重新认证"
                    tv_real_name_hint.visibility = View.VISIBLE
                    tv_real_name_status.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color_ef0000
                        )
                    )
                    tv_real_name_status.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.mipmap.tra_ic_right_red),
                        null
                    )
                    tv_real_name_txt.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color2e3033
                        )
                    )
                } else {
                    // Covers every other value; the status text keeps whatever it last held, since
                    // none is set here.
                    tv_real_name_status.visibility = View.VISIBLE
                    rl_real_name.isEnabled = true
                    rl_real_name.setBackgroundResource(R.drawable.shape_white_8_rounded_bg)
                    tv_real_name_txt.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color2e3033
                        )
                    )
                }
                // 未进行实名认证时不更新导游认证状态
                if (resultBean.is_real_name_auth < 1) {
                    // Example: fee 2 with real-name 0 unlocks the real-name row but returns here,
                    // so the guide row stays disabled as initView left it.
                    return@Observer
                }
                // 导游入驻认证
                tv_guide_name_hint.visibility = View.GONE
                // Guide status uses the same 1/2/3/other scheme and is reached for real-name 1, 2
                // or 3, so guide certification can update while real name is still under review.
                if (resultBean.is_guide_settle_in_auth == 1) {
                    tv_guide_status.visibility = View.VISIBLE
                    rl_guide.isEnabled = false
                    rl_guide.setBackgroundResource(R.drawable.tra_drawable_bg_grey_r8)
                    tv_guide_status.text = "审核中"
                    tv_guide_status.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color_a8b1ba
                        )
                    )
                    tv_guide_status.setCompoundDrawables(null, null, null, null)
                } else if (resultBean.is_guide_settle_in_auth == 2) {
                    // Posted on every emission with status 2, so each reload for a certified user
                    // sends another refresh event.
                    EventBus.getDefault().post(RefreshUserInfoEvent())
                    rl_guide.isEnabled = false
                    tv_guide_status.visibility = View.VISIBLE
                    tv_guide_status.text = "已认证"
                    tv_guide_status.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color_23B500
                        )
                    )
                    tv_guide_status.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.mipmap.tra_check_select),
                        null
                    )
                } else if (resultBean.is_guide_settle_in_auth == 3) {
                    rl_guide.isEnabled = true
                    rl_guide.setBackgroundResource(R.drawable.shape_white_8_rounded_bg)
                    tv_guide_status.visibility = View.VISIBLE
                    tv_guide_status.text = "重新认证"
                    tv_guide_name_hint.visibility = View.VISIBLE
                    tv_guide_status.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color_ef0000
                        )
                    )
                    tv_guide_status.setCompoundDrawablesWithIntrinsicBounds(
                        null,
                        null,
                        ContextCompat.getDrawable(this, R.mipmap.tra_ic_right_red),
                        null
                    )
                    tv_guide_txt.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color2e3033
                        )
                    )
                } else {
                    // The hint hidden before this chain stays hidden here; only status 3 shows it.
                    tv_guide_status.visibility = View.VISIBLE
                    rl_guide.isEnabled = true
                    rl_guide.setBackgroundResource(R.drawable.shape_white_8_rounded_bg)
                    tv_guide_txt.setTextColor(
                        ContextCompat.getColor(
                            this,
                            R.color.tra_color2e3033
                        )
                    )
                }
            }
        })
    }

    /**
     * 认证成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAuthSuccessEvent(authSuccess: AuthEvent?) {
        // A fresh load after verification lets the observer pick up new real-name or guide
        // statuses.
        if (authSuccess == null) return
        viewModel?.loadCheckIn()
    }

    /**
     * 缴费成功回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPaySuccessEvent(paySuccess: PaySuccessEvent?) {
        if (paySuccess == null) return
        // Payment success calls markEntryFeePaid instead of loadCheckIn.
        viewModel?.markEntryFeePaid()
    }

}
