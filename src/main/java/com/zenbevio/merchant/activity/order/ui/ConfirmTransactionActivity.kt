/*
 * Shows an order's entries in a list and lets the user confirm the transaction through a
 * confirmation dialog. The view model reads its data from the launching intent and exposes the
 * entries and an all-finished flag as LiveData. The activity pushes the entries into
 * ConfirmTransactionAdapter and uses the flag to enable or disable the confirm button. Pressing
 * the button opens CommonHintDialog2, and only its positive action calls confirmTransaction.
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
import com.zenbevio.merchant.activity.order.viewmodel.ConfirmTransactionViewModel
import kotlinx.android.synthetic.main.mer_activity_confirm_transcation.*

@Route(path = "/merchant/confirm")
class ConfirmTransactionActivity : BaseActivity<ConfirmTransactionViewModel>() {

    // The view model is created lazily on first access, so initView's loadFromIntent call is what
    // brings it into being if nothing touched it earlier.
    override val viewModel: ConfirmTransactionViewModel? by lazy {
        createViewModel(this, clazz = ConfirmTransactionViewModel::class.java)
    }

    // Assigned in initView; the items observer calls setList on it, so it must be set before the
    // first list is delivered.
    lateinit var transactionAdapter: ConfirmTransactionAdapter

    override fun getContentLayoutId(): Int = R.layout.mer_activity_confirm_transcation

    override fun initListener() {
        super.initListener()

        tv_confirm_receipt.setOnClickListener {
            CommonHintDialog2.builder<Any>(this)
                    .setContent(
                            if (viewModel?.getOrderType() == 6) {
                                // An order type of 6 selects the gift hint text; any other type,
                                // or a missing view model, falls back to the general hint.
                                R.string.mer_confirm_transaction_hint_gift
                            } else {
                                R.string.mer_confirm_transaction_hint
                            }.let(this::getString)
                    )
                    .setNegativeText(R.string.cancel.let(this::getString))
                    .setNegativeColor(ContextCompat.getColor(this, R.color.color_text_gray))
                    .setPositiveText(R.string.mer_frag_edit_text_store_sure.let(this::getString))
                    .setListener(object : CommonHintDialog2.ClickListener<Any> {
                        override fun onClickPositive(data: Any?) {
                            // Only the positive button sends the confirmation; the negative button
                            // just dismisses the dialog.
                            viewModel?.confirmTransaction()
                        }
                    }).build().show()
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // The intent is handed over before the list is built, so the view model holds the order
        // data that its LiveData will later publish.
        viewModel?.loadFromIntent(intent)


        recycler_confirm_transaction.layoutManager = LinearLayoutManager(this)
        // Starts with no data; the rows arrive later through the items LiveData.
        transactionAdapter = ConfirmTransactionAdapter(null, true)
        recycler_confirm_transaction.adapter = transactionAdapter
    }

    override fun listenerViewModel() {
        viewModel?.items?.observe(this, Observer {
            transactionAdapter.setList(it)
        })

        viewModel?.allFinished?.observe(this, Observer {
            // Comparing with true treats null like false, so the button stays disabled until the
            // flag is explicitly true.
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
