/*
 * Shows the withdrawal types loaded through GreenCoinVm in a list and opens the green coin
 * withdrawal screen when the green scallop type is tapped. initView attaches the adapter to
 * rv_data and asks the view model to load the types. listenerViewModel then observes
 * withdrawalTypesList and replaces the adapter's whole list each time it emits. The click listener
 * reads from that same list, so tapped positions always match the most recently delivered data.
 */
package com.zenbevio.travels.financial.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.financial.adapter.WithdrawalTypeAdapter
import com.zenbevio.travels.financial.vm.GreenCoinVm
import kotlinx.android.synthetic.main.tra_activity_withdrawal_type_list.*

class WithdrawalTypeListActivity : BaseActivity<GreenCoinVm>() {

    // Created on first access through the viewModel getter, so initView and listenerViewModel
    // share one instance.
    private val viewModelDelegate: GreenCoinVm? by lazy {
        createViewModel(this, modelClass = GreenCoinVm::class.java)
    }

    private val adapterDelegate: WithdrawalTypeAdapter by lazy {
        WithdrawalTypeAdapter()
    }

    override fun getContentLayoutId(): Int = R.layout.tra_activity_withdrawal_type_list

    override fun initListener() {
        super.initListener()
        // Position i indexes adapter.data, which is the list last set by the withdrawalTypesList
        // observer.
        adapter.setOnItemClickListener { baseQuickAdapter, view, i ->
            val item = adapter.data[i]
            // Only the green scallop type opens a withdrawal screen; other types are ignored.
            when(item.scallop_type){
                "green_scallop" -> {
                    val intent = Intent()
                    // The receiving screen gets the type through the "type" extra.
                    intent.putExtra("type", "green_scallop")
                    if (intent.component == null) {
                        intent.setClass(this, GreenCoinWithdrawActivity::class.java)
                    }
                    startActivity(intent)
                }
            }
        }
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        rv_data?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
        // The result arrives asynchronously through withdrawalTypesList rather than as a return
        // value.
        viewModel?.loadWithdrawalTypes()
    }

    override fun listenerViewModel() {
        viewModel?.withdrawalTypesList?.observe(this, Observer {
            // Each emission replaces the list outright; earlier items are not merged.
            adapter.setNewInstance(it?.toMutableList())
        })
    }

    private val adapter: WithdrawalTypeAdapter
        get() = adapterDelegate

    override val viewModel: GreenCoinVm?
        get() = viewModelDelegate
}
