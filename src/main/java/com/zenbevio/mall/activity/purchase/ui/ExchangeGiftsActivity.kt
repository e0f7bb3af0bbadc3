/*
 * Shows a gift-exchange screen where the user picks a quantity and a delivery method (mailing or
 * self pickup) and submits the exchange through PurchaseViewModel. initView registers the activity
 * with EventBus and asks the view model to read the launch intent and load the gift info.
 * listenerViewModel observes the gift info and the address LiveData and fills the views. The click
 * listeners keep deliveryType, the visible panels and the quantity field in step, with the
 * quantity held between 1 and remainingAmount. Addresses come back from ShippingAddressActivity
 * via onActivityResult, or via an UpdateAdsEvent, and are written into the view model's
 * addressData.
 */
package com.zenbevio.mall.activity.purchase.ui

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.callback.TextWatcherAdapter2
import app.util.ToastUtils
import app.util.getFormattedString
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.AddressBean
import com.zenbevio.commonlib.event.UpdateAdsEvent
import com.zenbevio.commonlib.utils.SpanUtils
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.ui.ShippingAddressActivity
import com.zenbevio.mall.activity.purchase.viewmodel.PurchaseViewModel
import kotlinx.android.synthetic.main.mall_activity_exchange_gifts.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExchangeGiftsActivity : BaseActivity<PurchaseViewModel>() {
    // 配送方式 1=邮寄。2=自提
    private var deliveryType = 2
    // 礼品剩余兑换数量
    private var remainingAmount = 0
    /**
     * Created lazily on first access through the base class helper, so the view model exists once
     * any listener or observer touches it.
     */
    override val viewModel: PurchaseViewModel? by lazy {
        createViewModel(this, clazz = PurchaseViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.mall_activity_exchange_gifts

    override fun initListener() {
        super.initListener()
        // Each debounced handler below compares now with the time stored on the view itself, so a
        // second tap within 600 ms of the last accepted one does nothing.
        tv_self_mention.setOnClickListener { view ->
            // 600毫秒内重复点击不处理
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                deliveryType = 2
                rl_self_mention_info.visibility = View.VISIBLE
                rl_mall_to_home.visibility = View.GONE
                lv_no_ads.visibility = View.GONE
                tv_self_mention.setBackgroundResource(R.drawable.mall_bg_ziti)
                tv_self_mention.setTextColor(ContextCompat.getColor(this, R.color.color_FFB533))
                tv_exchange.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.mall_ic_flag_selftake), null)
                // Resets the mail button only while it is enabled, so the gray disabled look
                // applied in the gift-info observer is not overwritten.
                if(tv_mail_to_home.isEnabled){
                    tv_mail_to_home.setTextColor(ContextCompat.getColor(this, R.color.black))
                    tv_mail_to_home.setBackgroundResource(R.drawable.shape_white_8_rounded_bg)
                }
            }
        }
        tv_mail_to_home.setOnClickListener { view ->
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                deliveryType = 1
                rl_self_mention_info.visibility = View.GONE
                // Whether an address exists is judged by the mailing text, which only the address
                // observer fills; if it is empty, the prompt panel is shown instead of the address
                // panel.
                if(TextUtils.isEmpty(tv_address_mail.text)) {
                    lv_no_ads.visibility = View.VISIBLE
                    rl_mall_to_home.visibility = View.GONE
                }else {
                    rl_mall_to_home.visibility = View.VISIBLE
                    lv_no_ads.visibility = View.GONE
                }
                tv_mail_to_home.setBackgroundResource(R.drawable.mall_bg_ziti)
                tv_mail_to_home.setTextColor(ContextCompat.getColor(this, R.color.color_FFB533))
                tv_exchange.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(this, R.drawable.mall_ic_flag_mail), null)
                // Same rule as for the mail button: a disabled self-pickup button keeps its gray
                // style.
                if(tv_self_mention.isEnabled) {
                    tv_self_mention.setTextColor(ContextCompat.getColor(this, R.color.black))
                    tv_self_mention.setBackgroundResource(R.drawable.shape_white_8_rounded_bg)
                }
            }
        }
        tv_sub.setOnClickListener {
            // An empty field is reset to 1 rather than decremented.
            if(TextUtils.isEmpty(tv_sum_select.text)) {
                tv_sum_select.setText("1")
                tv_sum_select.setSelection(1)
                return@setOnClickListener
            }
            val amount = tv_sum_select.text.toString().toInt()
            // Stops at 1. For example, 3 becomes 2, but 1 stays 1.
            if(amount>1){
                tv_sum_select.setText((amount-1).toString())
                tv_sum_select.setSelection(tv_sum_select.text.length)
            }
        }
        tv_add.setOnClickListener {
            if(TextUtils.isEmpty(tv_sum_select.text)) {
                tv_sum_select.setText("1")
                tv_sum_select.setSelection(1)
                return@setOnClickListener
            }
            val amount = tv_sum_select.text.toString().toInt()
            // Stops at remainingAmount. With 3 left, 2 becomes 3 and 3 stays 3; with 0 left,
            // nothing is added.
            if(amount<remainingAmount){
                tv_sum_select.setText((amount+1).toString())
                tv_sum_select.setSelection(tv_sum_select.text.length)
            }

        }
        // Corrects typed values in place. Calling setText from here fires this watcher again,
        // which ends because the new value is already in range.
        tv_sum_select.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                if(TextUtils.isEmpty(tv_sum_select.text)) {
                    return
                }
                val amount = tv_sum_select.text.toString().toInt()
                if(amount<1) {
                    tv_sum_select.setText("1")
                    tv_sum_select.setSelection(1)
                    return
                }
                // Caps the value at the remaining count but never below 1. With 5 left, typing 8
                // gives 5; with 0 left, typing 3 gives 1, while 1 itself is kept.
                if(amount > remainingAmount && amount > 1) {
                    tv_sum_select.setText(maxOf(remainingAmount, 1).toString())
                    tv_sum_select.setSelection(tv_sum_select.text.length)
                }

            }
        })
        tv_btn_exchange.setOnClickListener { view ->
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                // An empty quantity is refused here because the value is parsed with toInt when
                // the exchange is sent.
                if(TextUtils.isEmpty(tv_sum_select.text)) {
                    ToastUtils.showToast("请输入兑换数量")
                    return@setOnClickListener
                }
                // Stays null for self pickup, so only mailing sends an address id.
                var addressId:Int? = null
                if(deliveryType==1) {
                    // Mailing needs the address held in addressLiveData; the address id is read
                    // from that value.
                    if (viewModel?.addressLiveData?.value==null) {
                        ToastUtils.showToast("请选择邮寄地址")
                        return@setOnClickListener
                    } else {
                        addressId = viewModel?.addressLiveData?.value?.address_id
                    }
                }
                viewModel?.exchangeGift(deliveryType,addressId,tv_sum_select.text.toString().toInt())
            }
        }
        tv_update_ads.setOnClickListener { view ->
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                // Sets a boolean extra "data" and uses request code 0, which onActivityResult
                // checks before taking the chosen address.
                val intent = Intent()
                intent.putExtra("data", true)
                intent.setClass(this, ShippingAddressActivity::class.java)
                startActivityForResult(intent, 0)
            }
        }
        // The no-address prompt opens the same address picker as the change-address button.
        lv_no_ads.setOnClickListener { view ->
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                val intent = Intent()
                intent.putExtra("data", true)
                intent.setClass(this, ShippingAddressActivity::class.java)
                startActivityForResult(intent, 0)
            }
        }
        tv_copy.setOnClickListener {
            // Copies the self-pickup address text exactly as shown, including the area and name
            // that the observer joins into it.
            val cmb = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText(null,tv_address_self.text.toString()))
            ToastUtils.showShortToast("已复制到剪贴板")
        }

    }

    override fun initView() {
        super.initView()
        // Needed for refreshAds to receive UpdateAdsEvent.
        EventBus.getDefault().register(this)
        // The intent is given to the view model before the gift info is loaded.
        viewModel?.receiveIntent(intent)
        viewModel?.loadExchangeInfo()
    }

    override fun listenerViewModel() {
        viewModel?.exchangeInfoLiveData?.observe(this, Observer {
                Glide.with(this@ExchangeGiftsActivity).load(it.img).into(iv_goods_img)
            tv_goods_name.text = it.good_name
            // Sets the cap that the quantity controls use. For example, an amount of 10 and a
            // gift_amount of 4 give 6, shown in the label as 剩余6份.
            remainingAmount = it.amount-it.gift_amount
            SpanUtils.with(tv_goods_sum).append("数量")
                .append("(剩余" +"${it.amount-it.gift_amount}份" + ")").setForegroundColor(ContextCompat.getColor(this, R.color.colorFF5833)).create()
                // With two or more spec entries, the first two are joined by a space; with one, it
                // is shown alone; with none, the spec text is left untouched.
                if(it.spec.isNotEmpty()) {
                    if (it.spec.size > 1) {
                        tv_goods_spec.text = getFormattedString(R.string.mall_specification,"${it.spec[0]} ${it.spec[1]}")
                    } else {
                        tv_goods_spec.text = getFormattedString(R.string.mall_specification,it.spec[0])
                    }
                }
            if(!TextUtils.isEmpty(it.self_pick_address)) {
                tv_address_self.text = "${it.self_pick_area} ${it.self_pick_address} ${it.self_pick_name}"
            }
            // The default address is loaded when both delivery ways are offered, or when the first
            // way is 1 (mailing).
            if(it.express_ways.size == 2 || it.express_ways[0] == 1) {
                viewModel?.loadDefaultAddress()
            }
            // With a single way, the other button is disabled and grayed. If mailing is the only
            // way, it is also selected by a simulated click.
            if(it.express_ways.size == 1) {
                if (it.express_ways[0] == 1) {
                    tv_mail_to_home.performClick()
                    tv_self_mention.isEnabled = false
                    tv_self_mention.setBackgroundResource(R.drawable.shape_8_gray_rounded_bg)
                    tv_self_mention.setTextColor(ContextCompat.getColor(this,R.color.text9))
                } else {
                    tv_mail_to_home.isEnabled = false
                    tv_mail_to_home.setBackgroundResource(R.drawable.shape_8_gray_rounded_bg)
                    tv_mail_to_home.setTextColor(ContextCompat.getColor(this,R.color.text9))
                }

            }
        })
        // A null address shows the no-address prompt, but only while mailing is selected.
        viewModel?.addressLiveData?.observe(this, Observer {
            if(it==null) {
                if(deliveryType==1) {
                    lv_no_ads.visibility = View.VISIBLE
                    rl_mall_to_home.visibility = View.GONE
                }
            } else {
                tv_name_phone.text= it.name+"  "+it.phone
                tv_address_mail.text = it.area+" "+ it.address
                // The panels are swapped only if the prompt was showing, so the address panel is
                // not revealed while self pickup is selected.
                if(lv_no_ads.visibility==View.VISIBLE){
                    lv_no_ads.visibility = View.GONE
                    rl_mall_to_home.visibility = View.VISIBLE
                }
            }

        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (null != data) {
            // Only results from the address picker (request 0) that returned RESULT_OK with data
            // are used; the address may still be null if the extra is missing.
            if (resultCode == Activity.RESULT_OK && requestCode == 0) {
                val adsBean: AddressBean? = data.getParcelableExtra<AddressBean>("data")
                viewModel?.addressData?.value = adsBean
            }
        }
    }

    //监听修改地址返回
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshAds(event: UpdateAdsEvent?) {
        // Replaces the held address with event.adsBean only when the event's address_id matches
        // the current address, so edits to other addresses are ignored.
        event?.let {
            val adsId=it.address_id
            viewModel?.addressData?.value?.let {
                if(adsId==it.address_id){
                    viewModel?.addressData?.value = event.adsBean
                }
            }
        }

    }

}
