/*
 * Lets a merchant pick a settlement type, good shop or street stall, and accept the merchant
 * agreement before going on. onClick keeps the two type checkboxes mutually exclusive and shows
 * only the action button for the chosen type. Both buttons require the agreement box: a
 * street-stall choice calls pay on the view model, and a good-shop choice opens
 * PaymentSettlementActivity with the type as an extra.
 */
package com.zenbevio.merchant.activity.store.ui

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.store.viewmodel.PaymentSettlementViewModel
import app.util.ToastUtils

/**
 *    desc   : 店铺入驻类型选择界面
 */
@Route(path = "/merchant/shop")
class StoreSettlementTypeActivity : BaseActivity<PaymentSettlementViewModel>(), View.OnClickListener {

    companion object {
        /**
         * Extra key under which TYPE_GOOD_SHOP or TYPE_STREET_STALL is passed to
         * PaymentSettlementActivity.
         */
        const val EXTRA_CHOOSE_TYPE = "chooseType"

        const val TYPE_GOOD_SHOP = 1

        const val TYPE_STREET_STALL = 2
    }

    override val viewModel: PaymentSettlementViewModel? by lazy {
        createViewModel(this, modelClass = PaymentSettlementViewModel::class.java)
    }

    private fun getSettlementType(): Int {
        // Reads only the good-shop box, so any state where it is unchecked, including neither box
        // checked, counts as street stall.
        return if (findViewById<CheckBox>(R.id.cb_settlement_good_shop).isChecked) TYPE_GOOD_SHOP else TYPE_STREET_STALL
    }

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_stote_settlement
    }

    override fun listenerViewModel() {

    }

    override fun initListener() {
        super.initListener()
        findViewById<CheckBox>(R.id.cb_settlement_good_shop).setOnClickListener(this)
        findViewById<CheckBox>(R.id.cb_settlement_street_stall).setOnClickListener(this)
        // The agreement box has no branch in onClick, so a click on it only toggles its own
        // checked state.
        findViewById<CheckBox>(R.id.cb_settlement_agree).setOnClickListener(this)
        findViewById<Button>(R.id.btn_store_settlement_good_store).setOnClickListener(this)
        findViewById<Button>(R.id.btn_store_settlement_street).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_store_clause).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cb_settlement_good_shop -> {
                //优质好店
                findViewById<CheckBox>(R.id.cb_settlement_street_stall).isChecked =
                    !findViewById<CheckBox>(R.id.cb_settlement_good_shop).isChecked
                val goodShopChecked = findViewById<CheckBox>(R.id.cb_settlement_good_shop).isChecked
                findViewById<Button>(R.id.btn_store_settlement_good_store).visibility = if (goodShopChecked) View.VISIBLE else View.GONE
                findViewById<Button>(R.id.btn_store_settlement_street).visibility = if (goodShopChecked) View.GONE else View.VISIBLE
            }

            R.id.cb_settlement_street_stall -> {
                //街边铺面
                findViewById<CheckBox>(R.id.cb_settlement_good_shop).isChecked =
                    !findViewById<CheckBox>(R.id.cb_settlement_street_stall).isChecked
                val streetChecked = findViewById<CheckBox>(R.id.cb_settlement_street_stall).isChecked
                findViewById<Button>(R.id.btn_store_settlement_good_store).visibility = if (streetChecked) View.GONE else View.VISIBLE
                findViewById<Button>(R.id.btn_store_settlement_street).visibility = if (streetChecked) View.VISIBLE else View.GONE
            }

            R.id.btn_store_settlement_good_store -> {
                val intent = Intent(this, PaymentSettlementActivity::class.java)
                intent.putExtra(EXTRA_CHOOSE_TYPE, getSettlementType())
                // The intent is built first but is started only once the agreement is accepted;
                // otherwise a toast asks the user to agree.
                if (findViewById<CheckBox>(R.id.cb_settlement_agree).isChecked) {
                    startActivity(intent)
                } else {
                    ToastUtils.showToast(R.string.mer_store_type_agree_agreement)
                }
            }
            R.id.btn_store_settlement_street -> {
                //支付
                if (!findViewById<CheckBox>(R.id.cb_settlement_agree).isChecked) {
                    showToast(R.string.mer_store_type_agree_agreement)
                    return
                }
                // Because the boxes stay exclusive, this button shows only for street stall; the
                // else branch sends a good-shop choice on like the good-store button.
                if (getSettlementType() == TYPE_STREET_STALL) {
                    //提交支付
                    viewModel?.pay(this, 0)
                } else {
                    val intent = Intent()
                    intent.putExtra(EXTRA_CHOOSE_TYPE, getSettlementType())
                    // A new Intent has no component, so the target class is set here before
                    // starting.
                    if (intent.component == null) {
                        intent.setClass(this, PaymentSettlementActivity::class.java)
                    }
                    startActivity(intent)
                }
            }
            R.id.tv_store_clause -> {
                //商户协议
                startActivity(Intent(this, MerchantAgreementActivity::class.java))
            }
        }
    }
}
