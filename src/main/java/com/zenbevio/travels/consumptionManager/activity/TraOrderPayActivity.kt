/*
 * Pays for an order passed in the intent as a CreatOrderBean. initView reads the amount due, the
 * blue-scallop points count and the order number, and caps the usable points at maxCount. The
 * count field and the plus and minus buttons keep the point count between 0 and maxCount; the
 * settingCountText flag stops the text watcher from reacting to text the code sets itself. The
 * check boxes and the radio group only record choices. Tapping pay recomputes the split from the
 * order's original amount, and pay() passes it to the view model's payOrder. Cancellations come
 * back through payCancelledLiveData as a dialog, and activity results are forwarded to the view
 * model.
 */
package com.zenbevio.travels.consumptionManager.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import app.callback.TextWatcherAdapter2
import app.dialog.CommonHintDialog2
import app.media.DecimalUtils
import app.util.ActivityStack
import app.util.ToastUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.CreatOrderBean
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.viewmodel.OrderPayViewModel
import kotlinx.android.synthetic.main.tra_activity_pay.*

class TraOrderPayActivity : BaseActivity<OrderPayViewModel>() {

    private var useDeduction = false//是否使用积分抵扣,默认不使用
    private var amountToPay = 0.00//待支付金额
    private var deductionAmount = 0.00//使用余额支付的金额
    private var useMoneyPay = true//是否使用余额支出
    private var blueScallopCount = 0//可用积分
    private lateinit var orderBean:CreatOrderBean

    private var payType = 2//1-微信 2-支付宝
    private var balance = "0"//用户账户金额
    private var orderNo = ""

    override fun getContentLayoutId(): Int = R.layout.tra_activity_pay

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        orderBean = intent.getSerializableExtra(TraOrderPayActivity::class.java.name) as CreatOrderBean
        getViewModel()?.resetLoadTip()
        amountToPay = orderBean.amount_to_be_paid
        tv_user_account_balance.text = DecimalUtils.instance.formatDecimal(balance)
        blueScallopCount = orderBean.blue_scallop
        tv_available_count.text = "（蓝贝余额${blueScallopCount}枚）"
        orderNo = orderBean.order_no
        // maxCount is the smaller of the points held and the whole part of the amount due,
        // compared as doubles. For example, due 50.7 with 30 points gives 30, and due 20.9 with 30
        // points gives 20.
        maxCount = if (amountToPay>blueScallopCount){
            blueScallopCount
        }else{
            amountToPay.toInt()
        }
    }

    override fun initListener() {
        super.initListener()
        // The back view can be null; when present it gets the same 600 ms debounced handling as
        // the count buttons.
        val backImageView = tbvBar.getBackImageView()
        if (backImageView != null) {
            backImageView.setOnClickListener(BackButtonClickListener(backImageView, this))
        }
        this.et_edit_count.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // setCountText and the clamp below set the flag before calling setText, so the
                // change they trigger is skipped here and the flag is cleared.
                if (settingCountText){
                    settingCountText = false
                    return
                }
                if (!TextUtils.isEmpty(s)) {
                    val currentCount = s.toString().toInt()
                    val limit = maxCount
                    // Typed values above the limit are replaced by it, with the cursor at the end.
                    // With maxCount 20, typing 25 leaves "20".
                    if (currentCount > limit) {
                        settingCountText = true
                        et_edit_count.setText(limit.toString())
                        et_edit_count.setSelection(limit.toString().length)
                    }
                }
            }
        })

        val subView: View = iv_sub_count
        subView.setOnClickListener(SubCountClickListener(subView, this))
        val addView: View = iv_add_count
        addView.setOnClickListener(AddCountClickListener(addView, this))


        // These check box and radio states are only read when pay is tapped.
        cbDeduction.setOnCheckedChangeListener { buttonView, isChecked ->
            useDeduction = isChecked
        }
        cbMoney.setOnCheckedChangeListener { buttonView, isChecked ->
            useMoneyPay = isChecked
        }
        rgPayType.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbAliPay->{//支付宝支付
                    payType = 2
                }
                R.id.rbWechat->{//微信支付
                    payType = 1
                }
            }
        }

        tv_to_pay.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // 每次点击都从订单原始待支付金额重新计算
                amountToPay = orderBean.amount_to_be_paid
                // This local holds a point count as an Int and shadows the field of the same name,
                // which holds the balance portion. Each point takes one unit off the amount.
                var deductionAmount = 0
                if (useDeduction){//使用蓝贝,蓝贝抵扣金额
                    deductionAmount = if (TextUtils.isEmpty(et_edit_count.text)) 0 else Integer.parseInt(et_edit_count.text.toString())
                    // For example, 50.7 due with 20 points leaves 30.7.
                    amountToPay -= deductionAmount
                }
                if (useMoneyPay){//使用余额支付
                    val balanceDouble = this@TraOrderPayActivity.balance.toDouble()
                    // The balance portion is the smaller of the balance and the remainder. With a
                    // balance of 10 and 30.7 remaining, 10.0 comes from the balance.
                    this@TraOrderPayActivity.deductionAmount = if (balanceDouble >=amountToPay){
                        amountToPay
                    }else{
                        balanceDouble
                    }
                }else{//使用在线支付
                    this@TraOrderPayActivity.deductionAmount = 0.toDouble()
                }
                pay(deductionAmount,this@TraOrderPayActivity.deductionAmount,payType,3)
            }
        })
    }

    // Set once in initView; it is the upper bound for both the text watcher and increaseCount.
    private var maxCount = 0

    /**
     * 增加蓝贝数量点击判断处理
     */
    private fun increaseCount() {
        et_edit_count.apply {
            var editCount = this.text.toString().trim()
            val loadCount = maxCount
            if (!TextUtils.isEmpty(editCount)) {
                var addCount = editCount.toInt()
                // Stops at maxCount; taps at the limit leave the text unchanged.
                if (addCount< loadCount) {
                    addCount++
                    setCountText(addCount.toString())
                }
            } else {
                // An empty field starts at 1, or at 0 when no points can be used.
                val count = if (loadCount == 0) {
                    0
                } else {
                    1
                }
                setCountText(count.toString())
            }
        }
    }

    /**
     * 减少蓝贝数量点击判断处理
     */
    private fun decreaseCount() {
        et_edit_count.apply {
            var editCount = this.text.toString().trim()
            if (!TextUtils.isEmpty(editCount)) {
                var subCount = editCount.toInt()
                // Never goes below 0; an empty field becomes 0.
                if (subCount > 0) {
                    subCount--
                    setCountText(subCount.toString())
                }
            }else{
                setCountText(0.toString())
            }
        }
    }

    // These are nested (non-inner) classes, so each one receives the activity and the clicked view
    // explicitly.
    class SubCountClickListener(private val travelFavView: View, private val mActivity: TraOrderPayActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            // The last click time is stored per view, so taps within 600 ms of the previous
            // accepted tap on the same view are ignored.
            if (System.currentTimeMillis() - travelFavView.getLastClickTime() > 600) {
                travelFavView.setLastClickTime(System.currentTimeMillis())
                mActivity.decreaseCount()
            }
        }

    }

    class AddCountClickListener(private val travelFavView: View, private val mActivity: TraOrderPayActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - travelFavView.getLastClickTime() > 600) {
                travelFavView.setLastClickTime(System.currentTimeMillis())
                mActivity.increaseCount()
            }
        }

    }

    // When true, the watcher skips exactly one onTextChanged callback.
    private var settingCountText = false
    /**
     * 设置蓝贝数量的显示
     */
    private fun setCountText(countText: String) {
        // The flag has to be set before setText, because the watcher runs during that call.
        settingCountText = true
        et_edit_count.setText(countText)
        et_edit_count.setSelection(countText.length)
    }

    class BackButtonClickListener(private val travelFavView: View, private val mActivity: TraOrderPayActivity) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - travelFavView.getLastClickTime() > 600) {
                travelFavView.setLastClickTime(System.currentTimeMillis())
                // The activity is finished through ActivityStack rather than by calling finish
                // directly.
                ActivityStack.getInstance().finishActivity(mActivity)
            }

        }

    }

    /**
     * 订单支付，微信支付前先判断是否安装微信
     */
    private fun pay(deductionAmount:Int ,balanceAmount:Double,payType:Int,accountType:Int) {
        // Only payType 1 needs the installed-app check. If the app is missing, a toast is shown
        // and no request is made.
        if (payType == 1 && !isWeChatInstalled(this)) {
            ToastUtils.showToast("您还没有安装微信哟~")
            return
        }
        getViewModel()?.payOrder(this, orderNo,deductionAmount ,balanceAmount,payType,accountType)
    }

    override fun listenerViewModel() {
        // Each emission shows a new single-button hint dialog; the Boolean value itself is not
        // read.
        getViewModel()?.payCancelledLiveData?.observe(this, Observer<Boolean> {
            CommonHintDialog2.create<String>(this@TraOrderPayActivity)
                .setContent(getString(R.string.tra_pay_error_hint))
                .setSingleButton(true)
                .setPositiveText(getString(R.string.tra_understood))
                .build()
                .show()
        })
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so the view model can handle what comes back from the payment
        // flow.
        getViewModel()?.onActivityResult(requestCode, resultCode, data)
    }


    private val viewModelLazy = lazy { createViewModel(this, modelClass = OrderPayViewModel::class.java) }
    override fun getViewModel(): OrderPayViewModel? {
        return viewModelLazy.value
    }

    /**
     * 判断微信是否安装
     */
    private fun isWeChatInstalled(context: Context): Boolean {//获取已安装的所有应用程序的包信息
        // Scans every installed package and compares its name case-insensitively. It returns false
        // when the list is null or nothing matches.
        val packageManager = context.getPackageManager();
        val installedPackages = packageManager.getInstalledPackages(0);
        if (installedPackages != null) {
            for (i in installedPackages.indices) {
                val info = installedPackages.get(i);
                val pn = info.packageName;
                if (pn.equals("com.tencent.mm", ignoreCase = true)) {
                    return true;
                }
            }
        }
        return false;
    }
}
