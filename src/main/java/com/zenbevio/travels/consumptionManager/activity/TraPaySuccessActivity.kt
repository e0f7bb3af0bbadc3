/*
 * Shows the screen that follows a successful payment and routes the user onward from it. initView
 * hands the launching intent to the view model and sets up the title bar's back button, which
 * opens the consumption info screen. initListener wires two buttons that ignore rapid repeat
 * clicks. One opens the order list and closes the payment and QR-order screens through the shared
 * activity stack. The other opens the home screen.
 */
package com.zenbevio.travels.consumptionManager.activity

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.navigation.Navigator
import app.util.ActivityStack
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.viewmodel.OrderPayViewModel

class TraPaySuccessActivity : BaseActivity<OrderPayViewModel>() {
    /**
     * Built lazily, so the view model is created the first time getViewModel is called, which
     * initView does.
     */
    private val orderPayViewModel: OrderPayViewModel by lazy {
        createViewModel(this, modelClass = OrderPayViewModel::class.java)
    }

    override fun listenerViewModel() {
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_pay_success
    }

    override fun getViewModel(): OrderPayViewModel? {
        return orderPayViewModel
    }

    override fun initListener() {
        super.initListener()

        var tvLookOrder = findViewById<TextView>(R.id.tvLookOrder)
        tvLookOrder.setOnClickListener(LookOrderClickListener(tvLookOrder,this))

        var tvReturnHome = findViewById<TextView>(R.id.tvReturnHome)
        tvReturnHome.setOnClickListener(ReturnHomeClickListener(tvReturnHome,this))
    }

    // Ignores clicks within 600 ms of the previous one on the same view
    class LookOrderClickListener(val view: View, val activity: TraPaySuccessActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The stored time is updated only for accepted clicks. A click at 1000 ms after one
            // accepted at 500 ms gives 500, which is not above 600, so it is dropped.
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                activity.startActivity(Intent(activity, TraOrderActivity::class.java))
                ActivityStack.getInstance().finishActivityByClass(TraOrderPayActivity::class.java)
                ActivityStack.getInstance().finishActivityByClass(TraQROrderActivity::class.java)
                ActivityStack.getInstance().finishActivity(activity)
            }
        }
    }

    // Ignores clicks within 600 ms of the previous one on the same view
    class ReturnHomeClickListener(val view: View, val activity: TraPaySuccessActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())

                Navigator.openHome(activity)
                activity.finish()
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        // Runs before the title bar lookup, so the intent is handled even if the early return
        // below is taken.
        getViewModel()?.handleIntent(intent)


        val tbvBar: TitleBarView = findViewById(R.id.tbvBar)

        var backImageView = tbvBar.getBackImageView()

        // With no back image there is nothing to attach the handler to, so the default back
        // behaviour is left in place.
        if (backImageView == null) {
            return
        }

        backImageView.setOnClickListener(object : View.OnClickListener {

            override fun onClick(v: View?) {
                // Goes to the consumption info screen and then finishes this one, instead of
                // returning to the previous screen.
                startActivity(Intent(this@TraPaySuccessActivity, ConsumptionInfoActivity::class.java))
                finish()
            }
        })
    }
}
