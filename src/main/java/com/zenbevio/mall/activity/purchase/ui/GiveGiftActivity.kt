/*
 * Shows a gift card built from the view model's coupon data and lets the user save it to the
 * gallery or share it. initView hands the intent to the view model and requests the coupon. The
 * observer fills the card and then enables both action buttons. Each button accepts at most one
 * click per 600 ms, requests storage permissions, and on grant renders the rv_qr_cord layout to a
 * bitmap. The save button writes that bitmap to the gallery; the share button writes it to a file
 * and opens a share dialog with the file path.
 */
package com.zenbevio.mall.activity.purchase.ui

import android.Manifest
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.purchase.viewmodel.PurchaseViewModel
import com.makeramen.roundedimageview.RoundedImageView
import com.bumptech.glide.Glide
import app.util.AppUtils
import app.util.ImageSaver
import app.util.getFormattedString
import app.util.getLastClickTime
import app.util.toBitmap
import app.util.setLastClickTime
import app.base.permission.PermissionRequester
import app.dialog.ShareDialog
import kotlinx.coroutines.launch

class GiveGiftActivity : BaseActivity<PurchaseViewModel>() {
    override val viewModel: PurchaseViewModel? by lazy {
        createViewModel(this, modelClass = PurchaseViewModel::class.java)
    }

    override fun getContentLayoutId(): Int = R.layout.mall_activity_give_gift

    override fun initListener() {
        super.initListener()
        val saveImgView = findViewById<TextView>(R.id.tv_save_img)
        saveImgView.setOnClickListener {
            // 600 毫秒内的重复点击不处理
            if (System.currentTimeMillis() - saveImgView.getLastClickTime() > 600) {
                saveImgView.setLastClickTime(System.currentTimeMillis())
                PermissionRequester.requestPermissionsWithoutRationale(
                    this@GiveGiftActivity,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    onGranted = {
                        lifecycleScope.launch {
                            // The capture runs in the lifecycle coroutine scope, which is
                            // cancelled if the activity is destroyed first.
                            val captureBitmap = findViewById<RelativeLayout>(R.id.rv_qr_cord).toBitmap()
                            // The millisecond timestamp suffix gives each saved image its own
                            // name.
                            ImageSaver.saveImageToGallery(captureBitmap,
                                AppUtils.getApp(), "exampleapp" + System.currentTimeMillis())
                        }
                    }
                )
            }
        }

        val sendWxView = findViewById<TextView>(R.id.tv_send_wx)
        sendWxView.setOnClickListener {
            // 600 毫秒内的重复点击不处理
            if (System.currentTimeMillis() - sendWxView.getLastClickTime() > 600) {
                sendWxView.setLastClickTime(System.currentTimeMillis())
                // Unlike saving, sharing captures and writes the bitmap directly in the grant
                // callback. It then passes the resulting file path to the share dialog.
                PermissionRequester.requestPermissionsWithoutRationale(
                    this@GiveGiftActivity,
                    arrayOf(
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                    ),
                    onGranted = {
                        val captureBitmap = findViewById<RelativeLayout>(R.id.rv_qr_cord).toBitmap()
                        val sharePath = ImageSaver.saveBitmapToFile(captureBitmap,
                            AppUtils.getApp(), "exampleapp" + System.currentTimeMillis())
                        ShareDialog(this, "示例商城", "示例商城",
                            sharePath, sharePath, true).show()
                    }
                )
            }
        }
    }

    override fun initView() {
        super.initView()
        viewModel?.receiveIntent(intent)
        viewModel?.loadCoupons()
    }

    override fun listenerViewModel() {
        viewModel?.let {
            it.couponsLiveData?.observe(this) {
                // The buttons are enabled here, once coupon data has arrived and the card views
                // are being filled.
                findViewById<TextView>(R.id.tv_save_img).isEnabled = true
                findViewById<TextView>(R.id.tv_send_wx).isEnabled = true
                Glide.with(this).load(it.coupon_user_avatar).into(findViewById<RoundedImageView>(R.id.iv_user_head))
                Glide.with(this).load(it.img).into(findViewById<RoundedImageView>(R.id.iv_goods_img))
                findViewById<TextView>(R.id.tv_user_name).text = it.coupon_user_name
                findViewById<TextView>(R.id.tv_goods_name).text = it.good_name
                // An empty spec list leaves the spec text unchanged. With two or more entries only
                // the first two are joined by a space, so ["Red", "L", "XL"] shows "Red L".
                if (it.spec.isNotEmpty()) {
                    if (it.spec.size > 1) {
                        findViewById<TextView>(R.id.tv_goods_spec).text = getFormattedString(
                            R.string.mall_specification, it.spec[0] + " " + it.spec[1]
                        )
                    } else {
                        findViewById<TextView>(R.id.tv_goods_spec).text =
                            getFormattedString(R.string.mall_specification, it.spec[0])
                    }
                }
                // gift_img holds Base64 image data. Malformed Base64 makes decode throw
                // IllegalArgumentException, while bytes that are not an image give a null bitmap
                // and an empty view.
                val decode = Base64.decode(it.gift_img, Base64.DEFAULT)
                val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
                findViewById<ImageView>(R.id.iv_qr_code).setImageBitmap(bitmap)
            }
        }
    }
}
