/*
 * Shows the self-pickup address list, with the view model holding the data and handling each
 * action the screen sends it. The view model first reads the launch intent, and its addresses
 * LiveData then fills the adapter; an AddressRefreshEvent on the EventBus asks it to refresh. Row
 * child clicks set the default, delete after a confirm dialog, or edit, and in select mode a row
 * tap returns that address as the "data" extra and closes the screen.
 */
package com.zenbevio.merchant.activity.goods.ui

import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.goods.adaptere.SelfMentionAddressAdapter
import com.zenbevio.merchant.activity.goods.viewmodel.SelfMentionAddressViewModel
import app.event.AddressRefreshEvent
import app.dialog.CommonHintDialog2
import app.util.getLastClickTime
import app.util.setLastClickTime
import kotlinx.android.synthetic.main.mer_activity_self_mention_address.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 自提地址列表
 */
class SelfMentionAddressListActivity : BaseActivity<SelfMentionAddressViewModel>() {

    override val viewModel: SelfMentionAddressViewModel? by lazy {
        createViewModel(this, modelClass = SelfMentionAddressViewModel::class.java)
    }

    /**
     * Assigned in initView; the LiveData observer and initListener both read it, and reading it
     * before assignment throws.
     */
    private lateinit var addressAdapter: SelfMentionAddressAdapter

    override fun getContentLayoutId(): Int = R.layout.mer_activity_self_mention_address

    override fun initView() {
        super.initView()
        viewModel?.readIntent(intent)
        // Registers so onRefreshAddressList receives AddressRefreshEvent posts on the main thread.
        EventBus.getDefault().register(this)
        showWhiteStatusBar()
        title_bar.setGradientBackground()
        recycler_address.layoutManager=LinearLayoutManager(this)
        addressAdapter= SelfMentionAddressAdapter()
        recycler_address.adapter=addressAdapter
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAddressList(refresh: AddressRefreshEvent?){
        // A null event is ignored; any non-null event triggers a refresh whatever its contents.
        refresh?.let {
            viewModel?.refreshAddresses()
        }
    }

    override fun listenerViewModel() {
        viewModel?.addresses?.observe(this, Observer {
            addressAdapter.setList(it)
        })
    }

    override fun initListener() {
        super.initListener()
        title_bar.rightTextView?.let { rightText ->
            rightText.setOnClickListener {
                // ignore repeated clicks within 600 ms
                if ((System.currentTimeMillis() - rightText.getLastClickTime()) > 600) {
                    // The time is stored only when a click is accepted, so with a 600 ms gap a
                    // second click 400 ms later is dropped and one 700 ms later goes through.
                    rightText.setLastClickTime(System.currentTimeMillis())
                    viewModel?.addAddress()
                }
            }
        }
        load_tip.setOnRetryListener {
            viewModel?.reloadAddresses()
        }
        addressAdapter.setOnItemChildClickListener { _, view, position ->
            when(view.id){
                R.id.iv_default_address_select,R.id.tv_default_address->{
                    viewModel?.setDefaultAddress(position)
                }
                R.id.tv_delete->{
                    showDeleteConfirm(position)
                }
                R.id.tv_edit->{
                    // Edit passes the address object itself, while set-default and delete pass
                    // only the row position.
                    viewModel?.editAddress(addressAdapter.data[position])
                }
            }
        }
        // Checked once when the listeners are set up, so rows only return a result if select mode
        // is already on at that moment.
        if (viewModel?.selectMode == true){
            addressAdapter.setOnItemClickListener { _, _, position ->
                setResult(RESULT_OK, Intent().putExtra("data",addressAdapter.data[position]))
                finish()
            }
        }
    }

    private fun showDeleteConfirm(position: Int) {
        CommonHintDialog2.create<String>(this)
            .setContent(getString(R.string.ec_delete_address_hint))
            .setPositiveText(getString(R.string.ec_delete_confirm))
            .setListener(object : CommonHintDialog2.ClickListener<String> {
                override fun onClickPositive(extra: String?) {
                    // Deletion happens only on the positive button, using the position captured
                    // when the dialog was opened.
                    viewModel?.deleteAddress(position)
                }

            })
            .build()
            .show()
    }
}
