/*
 * Shows a goods pickup QR code screen. initView passes the launching intent to the view model, and
 * listenerViewModel observes two of its LiveData values. goods supplies the Base64 QR image and
 * the pickup number, and detail supplies the count of pickup points shown on the time row. Tapping
 * that row opens a web page built from the goods id currently held in goods.
 */
package com.zenbevio.mall.activity.order.ui

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import app.routes.AppConstants
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.base.WebActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.order.viewmodel.TakeGoodsQrCodeViewModel
import android.content.Intent
import kotlinx.android.synthetic.main.mall_activity_take_goods_qr_code.*

/**
 * @Description:自提货物二维码
 */
class TakeGoodsQrCodeActivity : BaseActivity<TakeGoodsQrCodeViewModel>() {

    override val viewModel: TakeGoodsQrCodeViewModel? by lazy {
        createViewModel(this, modelClass = TakeGoodsQrCodeViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.mall_activity_take_goods_qr_code

    override fun initListener() {
        super.initListener()

        val view = ll_time
        // Example of the throttle: after a tap at t, a tap at t+400 ms is ignored, while one at
        // t+700 ms passes and becomes the new reference time.
        view.setOnClickListener {
            // Ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                val intent = Intent()
                // If goods has no value yet, the safe-call chain yields null, and string
                // concatenation appends the text "null" as goods_id.
                intent.putExtra("web_url", AppConstants.selfPickupUrl() + "&goods_id=" + viewModel?.goods?.value?.good_id)
                // A newly constructed Intent has no component, so this branch always runs and
                // WebActivity is always the target.
                if (intent.component == null) {
                    intent.setClass(this, WebActivity::class.java)
                }
                startActivity(intent)
            }
        }
    }
    override fun initView() {
        super.initView()
        showWhiteStatusBar()
        viewModel?.initFromIntent(intent)
    }





    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun listenerViewModel() {
        viewModel?.goods
            ?.observe(
                this,
                Observer {
                    it?.let {
                        // Decoded the same way as the image in the delivery screen: malformed
                        // Base64 throws, and non-image bytes give a null bitmap and a blank view.
                        val bitmapArray = Base64.decode(it.qr_code, Base64.DEFAULT)
                        val bitmap: Bitmap? =
                            BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.size)
                        iv_qr_code.setImageBitmap(bitmap)

                        // mapping_id is shown through toString, so any numeric value appears as
                        // its plain digits.
                        tv_pickup_num.text = it.mapping_id.toString()
                    }
                },
            )

        viewModel?.detail
            ?.observe(
                this,
                Observer {
                    it?.let {
                        // For example, a total_count of 3 gives the text "共3个自提点", and this text
                        // replaces any date text in tv_pickup_time.
                        tv_pickup_time.text = "共" + it.total_count + "个自提点"

                        // A count of zero gets the gray background and any other count gets the
                        // red one, so the drawable is reset on every update.
                        if (it.total_count == 0){
                            tv_pickup_time.background = ContextCompat.getDrawable(this,R.drawable.shape_gray_12_tra)
                        }else{
                            tv_pickup_time.background = ContextCompat.getDrawable(this,R.drawable.shape_red_10_tra)
                        }
                    }
                },
            )
    }

}
