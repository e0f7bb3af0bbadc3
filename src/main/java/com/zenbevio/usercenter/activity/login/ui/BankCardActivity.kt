/*
 * Shows the user's bound bank card with masked number and owner name, or an add-card prompt, and
 * lets the user unbind the card. initView asks the view model to load bank info, and
 * listenerViewModel observes bankInfoData to switch between the bound and unbound layouts. The
 * observer stores the card id in cardId, which the unbind dialog later passes to the view model.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Observer
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.BankCardViewModel
import com.zenbevio.usercenter.bean.BankAndRealNameInfoBean
import app.dialog.CommonHintDialog2
import kotlinx.android.synthetic.main.user_activity_bank_card.*

/**
 * 银行卡Activity
 */
class BankCardActivity : BaseActivity<BankCardViewModel>(){
    override val viewModel: BankCardViewModel? by lazy { createViewModel(this, clazz = BankCardViewModel::class.java) }
    // Stays empty until the observer sees a card and user both with status "2"; the unbind dialog
    // sends no request while it is empty.
    private var cardId = ""

    override fun getContentLayoutId() = R.layout.user_activity_bank_card

    override fun initListener() {
        super.initListener()
        addBandCardLayout.setOnClickListener {
            startActivity(Intent(this, BankCardDownLevelActivity::class.java))
        }
        //解绑
        btn_unBundling.setOnClickListener {
            CommonHintDialog2.with<String>(this)
                .setContent("确定解绑银行卡?")
                .setListener(object : CommonHintDialog2.ClickListener<String> {
                    override fun onClickPositive(data: String?) {
                        if(cardId.isNotEmpty()) {
                            viewModel?.unbindBankCard(cardId)
                        }
                        // These layout changes run whether or not an unbind request was sent,
                        // without waiting for any result from the view model.
                        addBandCardLayout.visibility = View.VISIBLE
                        bandCardSucLayout.visibility = View.GONE
                        realNameLayout.visibility = View.GONE
                        tv_card_status.visibility = View.GONE
                    }
                }).build().setCanceledOnTouchOutside(false).show()
        }
    }

    override fun initView() {
        super.initView()
        showWhiteStatusBar()
        // The loaded result arrives through bankInfoData, which listenerViewModel observes.
        viewModel?.loadBankInfo()
    }

    @SuppressLint("SetTextI18n")
    override fun listenerViewModel() {
        viewModel?.bankInfoData?.observe(this, Observer<BankAndRealNameInfoBean> { it ->
            if(it?.bank_card_info != null && it.user_info != null){
                // The bound view needs both statuses to equal "2"; any other pair shows the
                // add-card layout and tv_card_status, and if either info object is null the views
                // are left unchanged.
                if(it.bank_card_info.status == "2" && it.user_info.status == "2"){
                    addBandCardLayout.visibility = View.GONE
                    bandCardSucLayout.visibility = View.VISIBLE
                    tv_bank_card_type.text = it.bank_card_info.bank_name

                    if(!TextUtils.isEmpty(it.bank_card_info.bank_card_num)){
                        var cardNumber = it.bank_card_info.bank_card_num
                        // Keeps the first and last four digits, e.g. "6222021234567890" becomes
                        // "6222 **** **** 7890"; numbers of four or fewer characters are shown
                        // whole.
                        if(cardNumber.length > 4){
                            tv_bank_card_num.text = cardNumber.substring(0,4) +
                                    " **** **** " +
                                    cardNumber.substring(cardNumber.length - 4,cardNumber.length)
                        }else{
                            tv_bank_card_num.text = it.bank_card_info.bank_card_num
                        }
                    }
                    realNameLayout.visibility = View.VISIBLE
                    if(!TextUtils.isEmpty(it.bank_card_info.owner_name)){
                        // Only the last character is shown, e.g. "ABC" becomes "**C".
                        if(it.bank_card_info.owner_name.length > 1){
                            tv_status_name.text = "**"+it.bank_card_info.owner_name.last()
                        }else{
                            tv_status_name.text = it.bank_card_info.owner_name
                        }
                    }
                    //解绑按钮
                    btn_unBundling.visibility = View.VISIBLE
                    // Records the id that the unbind dialog uses.
                    apply {
                        cardId = it.bank_card_info.id
                    }
                }else{
                    addBandCardLayout.visibility = View.VISIBLE
                    bandCardSucLayout.visibility = View.GONE
                    tv_card_status.visibility = View.VISIBLE
                }
            }
        })
    }
}
