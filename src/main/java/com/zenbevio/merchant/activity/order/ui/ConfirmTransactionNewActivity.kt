/*
 * Displays the same entry list and confirm button as the other confirm screen and shares its
 * layout and adapter, but is backed by ConfirmTransactionNewViewModel under its own route.
 * initView passes the launching intent to the view model and attaches the adapter.
 * listenerViewModel then feeds the adapter from the items LiveData and toggles the button from
 * allFinished. Clicking the button always shows the new gift hint, with no branch on order type,
 * and confirming calls confirmTransaction.
 */
package com.zenbevio.merchant.activity.order.ui

import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialog.CommonHintDialog2
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.order.adapter.ConfirmTransactionAdapter
import com.zenbevio.merchant.activity.order.viewmodel.ConfirmTransactionNewViewModel
import kotlinx.android.synthetic.main.mer_activity_confirm_transcation.*

@Route(path = "/merchant/confirmnew")
class ConfirmTransactionNewActivity : BaseActivity<ConfirmTransactionNewViewModel>() {

    override val viewModel: ConfirmTransactionNewViewModel? by lazy {
        createViewModel(this, clazz = ConfirmTransactionNewViewModel::class.java)
    }

    // Must be assigned in initView before the items observer delivers a list, since that observer
    // calls setList on it.
    lateinit var transactionAdapter: ConfirmTransactionAdapter

    override fun getContentLayoutId(): Int = R.layout.mer_activity_confirm_transcation

    override fun initListener() {
        super.initListener()

        tv_confirm_receipt.setOnClickListener {

            CommonHintDialog2.builder<Any>(this)
                    .setContent(
                            R.string.mer_confirm_transaction_hint_gift_new.let(this::getString)
                    )
                    .setNegativeText(R.string.cancel.let(this::getString))
                    .setNegativeColor(ContextCompat.getColor(this,R.color.color_text_gray))
                    .setPositiveText(R.string.mer_frag_edit_text_store_sure.let(this::getString))
                    .setListener(object : CommonHintDialog2.ClickListener<Any> {
                        override fun onClickPositive(data: Any?) {
                            // Only the positive choice confirms; cancelling closes the dialog
                            // without calling the view model.
                            viewModel?.confirmTransaction()
                        }
                    }).build().show()
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        viewModel?.loadFromIntent(intent)


        recycler_confirm_transaction.layoutManager = LinearLayoutManager(this)
        // Created empty with null data; its rows are filled in by the items observer.
        transactionAdapter = ConfirmTransactionAdapter(null, true)
        recycler_confirm_transaction.adapter = transactionAdapter
    }

    override fun listenerViewModel() {
        viewModel?.items?.observe(this, Observer {
            transactionAdapter.setList(it)
        })

        viewModel?.allFinished?.observe(this, Observer {
            // A null or false flag both leave the button disabled and show the not-confirmable
            // label.
            if (it == true) {
                tv_confirm_receipt.isEnabled = true
                tv_confirm_receipt.text = getString(R.string.mer_confirm_transaction)
            } else {
                tv_confirm_receipt.isEnabled = false
                tv_confirm_receipt.text = getString(R.string.mer_not_confirm_transaction)
            }
        })
    }

}
