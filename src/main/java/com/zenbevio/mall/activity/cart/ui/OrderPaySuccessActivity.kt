/*
 * Shown after payment succeeds. The view model reads the order details from the intent, and
 * initView adjusts the texts for order type 5 or 6. Two buttons, each ignoring taps within 600 ms
 * of its last accepted tap, navigate and then close this screen. "Check order" opens a travel
 * order detail, the order list or a single order detail, and "back home" opens home. A gold reward
 * dialog appears whenever the observed reward is positive.
 */
package com.zenbevio.mall.activity.cart.ui

import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.Observer
import app.navigation.Navigator
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.viewmodel.OrderPaySuccessModel
import com.zenbevio.mall.activity.order.ui.UserMallOrderActivity
import com.zenbevio.mall.activity.order.ui.UserOrderDetailActivity
import kotlinx.android.synthetic.main.mall_activity_order_pay_success.*
import mall.dialog.order.GoldDialog

@Route(path = "/mall/paySuccess")
class OrderPaySuccessActivity : BaseActivity<OrderPaySuccessModel>() {
    override val viewModel: OrderPaySuccessModel? by lazy {
        createViewModel(this, clazz = OrderPaySuccessModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_order_pay_success
    }

    override fun initListener() {
        super.initListener()
        val checkOrderView = tv_check_order
        checkOrderView.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - checkOrderView.getLastClickTime() > 600) {
                checkOrderView.setLastClickTime(System.currentTimeMillis())
                // A true payType means a travel order, opened by its number, or by an empty string
                // when the number is missing.
                if (viewModel?.payType==true){
                    Navigator.openTravelOrderDetail(this@OrderPaySuccessActivity,viewModel?.orderNo?:"")
                }else{
                    // A missing number, or one holding commas (several orders), leads to the order
                    // list. Otherwise that single order's detail opens.
                    if (TextUtils.isEmpty(viewModel?.orderNo)||viewModel?.orderNo!!.contains(",")){
                        //去订单首页，订单列表
                        val intent = Intent()
                        // These flags together reuse an order list already in the back stack and
                        // clear the activities above it, instead of stacking a second copy.
                        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        if (intent.component == null) {
                            intent.setClass(this@OrderPaySuccessActivity, UserMallOrderActivity::class.java)
                        }
                        startActivity(intent)
                    }else{
                        //订单详情
                        val intent = Intent()
                        // The detail screen receives the order number under the "data" key.
                        intent.putExtra("data", viewModel?.orderNo)
                        if (intent.component == null) {
                            intent.setClass(this@OrderPaySuccessActivity, UserOrderDetailActivity::class.java)
                        }
                        startActivity(intent)
                    }
                }
                // Every branch closes this page, so pressing back never returns to the payment
                // result.
                finish()
            }
        }
        val backHomeView = tv_back_home
        backHomeView.setOnClickListener {
            // ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - backHomeView.getLastClickTime() > 600) {
                backHomeView.setLastClickTime(System.currentTimeMillis())
                Navigator.openHome(this@OrderPaySuccessActivity)
                finish()
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        viewModel?.readIntent(intent)
        // Type 5 only changes the button text, and type 6 replaces the title, result, description
        // and button texts. Any other type keeps the layout's defaults.
        when(viewModel?.orderType){
            5->{
                // 组团商品
                tv_check_order.setText( getString(R.string.mall_check_order_team))
            }
            6->{
                //到店自提
                title_bar.setTitle("")
                tv_result_txt.setText("领取成功")
                tv_desc.setText("请到订单查看发货进度或自提码")
                tv_check_order.setText("查看我的订单")
            }
        }

    }

    override fun listenerViewModel() {
        viewModel?.goldDialog?.observe(this, Observer {
            // Null values and rewards that convert to zero or less show nothing.
            if (it!=null&&it.gold.toInt()>0){
                GoldDialog(this@OrderPaySuccessActivity,it).show()
            }
        })
    }
}
