/*
 * Shows the user's shipping addresses and routes taps to the view model, which holds the list and
 * performs default, delete, reload and refresh actions. The view model's address list LiveData
 * feeds the adapter, so every change reaches the screen through that observer. When opened with a
 * true boolean "data" extra, tapping a row returns that address as the result and closes the
 * screen. An address change event posted on the EventBus triggers a refresh.
 */
package com.zenbevio.mall.activity.cart.ui

import android.content.Intent
import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import app.event.AddressChangedEvent
import app.dialog.CommonHintDialog2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.adapter.ShippingAddressAdapter
import com.zenbevio.mall.activity.cart.viewmodel.ShippingAddressViewModel
import kotlinx.android.synthetic.main.mall_activity_shipping_address.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/mall/address")
class ShippingAddressActivity : BaseActivity<ShippingAddressViewModel>() {
    /**
     * Created on first access, so every getViewModel call returns this same instance.
     */
    private val viewModelDelegate by lazy {
        createViewModel(
            this,
            modelClass = ShippingAddressViewModel::class.java
        )
    }
    /**
     * Set in initView; it decides whether initListener attaches the row-click listener that
     * returns a result.
     */
    private var selectMode: Boolean = false
    lateinit var addressAdapter: ShippingAddressAdapter


    override fun getContentLayoutId() = R.layout.mall_activity_shipping_address

    /**
     * Needs initView to have run first, because it reads addressAdapter and selectMode, both
     * assigned there.
     */
    override fun initListener() {
        super.initListener()
        findViewById<TitleBarView>(R.id.title_bar).rightTextView?.let { rightView ->
            rightView.setOnClickListener {
                // Ignore repeated clicks within 600 ms
                if (System.currentTimeMillis() - rightView.getLastClickTime() > 600) {
                    // Stamping the time before launching means taps at 1000 and 1400 ms differ by
                    // 400, which is not above 600, so the second is dropped.
                    rightView.setLastClickTime(System.currentTimeMillis())
                    // No "data" extra is passed here, unlike the edit button.
                    startActivity(Intent(this, EditAddressActivity::class.java))
                }
            }
        }
        load_tip.setOnRetryListener {
            getViewModel()?.reloadAddresses()
        }
        addressAdapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                // The icon and its label share one action; the adapter position is passed for the
                // view model to resolve.
                R.id.iv_default_address_select, R.id.tv_default_address -> {
                    getViewModel()?.setDefaultAddress(position)
                }
                R.id.tv_edit -> {
                    val intent = Intent()
                    // Requires list items to be Parcelable, otherwise the cast throws.
                    intent.putExtra("data", addressAdapter.data[position] as Parcelable)
                    intent.setClass(this, EditAddressActivity::class.java)
                    startActivity(intent)
                }
                R.id.tv_delete -> {
                    requestDeleteAddress(position)
                }
            }
        }
        if (selectMode) {
            // The chosen address goes back under the same "data" key that carried the boolean
            // select flag in.
            addressAdapter.setOnItemClickListener { _, _, position ->
                setResult(
                    RESULT_OK,
                    Intent().putExtra("data", addressAdapter.data[position] as Parcelable)
                )
                finish()
            }
        }
    }

    /**
     * 请求删除地址
     */
    private fun requestDeleteAddress(position: Int) {
        // Deletion waits for the positive button; only that callback calls deleteAddress.
        CommonHintDialog2
            .create<String>(this)
            .setContent(getString(R.string.ec_delete_address_hint))
            .setPositiveText(getString(R.string.ec_delete_confirm))
            .setListener(object : CommonHintDialog2.ClickListener<String> {
                override fun onClickPositive(t: String?) {
                    getViewModel()?.deleteAddress(position)
                }
            })
            .build()
            .show()
    }


    override fun initView() {
        super.initView()
        // A null intent or an absent extra both leave select mode off.
        selectMode = intent?.getBooleanExtra("data", false) ?: false
        // Registration lets onRefreshAddressList receive AddressChangedEvent events.
        EventBus.getDefault().register(this)
        showWhiteStatusBar()
        findViewById<TitleBarView>(R.id.title_bar).setGradientBackground()
        recycler_address.layoutManager = LinearLayoutManager(this)
        addressAdapter = ShippingAddressAdapter()
        recycler_address.adapter = addressAdapter
    }

    override fun listenerViewModel() {
        getViewModel()?.addressList?.run {
            observe(this@ShippingAddressActivity, Observer {
                // Each emission replaces the adapter's whole list.
                addressAdapter.setList(it)
            })
        }
    }

    override fun getViewModel(): ShippingAddressViewModel? {
        return viewModelDelegate
    }

    /**
     * MAIN delivery means refresh is called on the main thread whatever thread posted the event; a
     * null event is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onRefreshAddressList(event: AddressChangedEvent?) {
        event?.run {
            getViewModel()?.refresh()
        }
    }
}
