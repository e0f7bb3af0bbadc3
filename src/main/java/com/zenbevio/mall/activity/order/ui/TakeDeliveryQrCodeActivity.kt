/*
 * Shows a pickup QR code screen. initView passes the launching intent to the view model.
 * listenerViewModel then observes the view model's qrCode LiveData and, on each non-null value,
 * decodes the Base64 image into a bitmap and fills in the pickup date range and the store's phone
 * and address.
 */
package com.zenbevio.mall.activity.order.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import android.view.View
import androidx.lifecycle.Observer
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.order.viewmodel.TakeDeliveryQrCodeViewModel
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.mall_activity_take_delivery_qr_code.*

/**
 * @Description:自提货物二维码
 */
class TakeDeliveryQrCodeActivity : BaseActivity<TakeDeliveryQrCodeViewModel>() {

    // The view model is created lazily on first access, so initView and listenerViewModel both get
    // the same instance.
    override val viewModel: TakeDeliveryQrCodeViewModel? by lazy {
        createViewModel(this, modelClass = TakeDeliveryQrCodeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.mall_activity_take_delivery_qr_code

    override fun initView() {
        super.initView()
        showWhiteStatusBar()
        viewModel?.initFromIntent(intent)
    }



    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun listenerViewModel() {
        viewModel?.qrCode
            ?.observe(
                this,
                Observer {
                    it?.let {
                        // Base64.decode throws IllegalArgumentException on malformed input, and
                        // decodeByteArray returns null for bytes that are not an image, which
                        // leaves the ImageView blank.
                        val bitmapArray = Base64.decode(it.img, Base64.DEFAULT)
                        val bitmap: Bitmap? =
                            BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
                        iv_qr_code.setImageBitmap(bitmap)

                        // When order_type is 6, the time row is hidden and tv_pickup_time keeps
                        // whatever text it had.
                        if (it.order_type == 6) {
                            ll_time.visibility = View.GONE
                        } else {
                            val sdf = SimpleDateFormat("yyyy/MM/dd")
                            tv_pickup_time.text =
                                sdf.format(1000L * it.pick_start_date) + " - " + sdf.format(1000L * it.pick_end_date)
                        }

                        tv_shop_phone.text = it.store_phone
                        // Area and address are joined directly, with no separator between them.
                        tv_shop_address.text = it.store_area + it.store_address
                    }
                },
            )
    }

}
