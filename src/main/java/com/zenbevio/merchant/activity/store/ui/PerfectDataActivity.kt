package com.zenbevio.merchant.activity.store.ui

import android.app.AlertDialog
import android.view.View
import android.widget.ImageView
import app.util.ToastUtils
import app.image.transform.DimenBitmapTransform
import com.bumptech.glide.Glide
import com.zenbevio.merchant.R
import kotlinx.android.synthetic.main.activity_perfect_data.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**********************************************
 * class name   : PerfectDataActivity
 * description  : 完善店铺资料
 **********************************************/
class PerfectDataActivity {
    /**
     * 上传手持证件照并显示
     */
    private suspend fun frontPhotoUpload(path: String, ivFrontPhoto: ImageView) {
        val response = mRepository.uploadSingleFile(path)
        // Upload results other than code 0 with at least one returned path are dropped silently.
        // The old path and the camera hint stay as they were.
        if (response.code == 0) {
            val data = response.data
            if (data != null && data.isNotEmpty()) {
                // Only the first returned path is kept.
                handIdPicPath = data[0]
                // Glide and view visibility changes run on the main thread. The upload runs on the
                // caller's context.
                withContext(Dispatchers.Main) {
                    val option = DimenBitmapTransform(this@PerfectDataActivity, R.dimen.px_16)
                    Glide.with(this@PerfectDataActivity).asBitmap().transform(option)
                            .load(handIdPicPath)
                            .into(ivFrontPhoto)
                    iv_camera_hand_id.visibility = View.GONE
                    tv_camera_hand_id.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 身份证
     */
    private suspend fun idCardRecognize(path: String, ivFrontPhoto: ImageView) {
        val response = mRepository.uploadSingleFile(path)
        if (response.code == 0) {
            val data = response.data
            if (data != null && data.isNotEmpty()) {
                idPicPath = data[0]
                withContext(Dispatchers.Main) {
                    val option = DimenBitmapTransform(this@PerfectDataActivity, R.dimen.px_16)
                    Glide.with(this@PerfectDataActivity).asBitmap().transform(option)
                            .load(idPicPath)
                            .into(ivFrontPhoto)

                    iv_camera_id.visibility = View.GONE
                    tv_camera_id.visibility = View.GONE
                }
                // Recognition runs after the preview is shown, so a recognition failure never
                // undoes the upload.
                try {
                    // 上传成功后自动识别姓名和身份证号
                    val idCard = mRepository.idCardRecognition(idPicPath)
                    et_peopleName.setText(idCard.name)
                    et_peopleId.setText(idCard.num)
                } catch (e: Exception) {
                    e.message?.let {
                        // Only a message containing "463" shows the retry toast. Any other failure
                        // is just printed, and the uploaded image and its path stay in place.
                        if (it.contains("463")) {
                            showToast("身份证识别不通过，请重新上传清晰证照", 0)
                        }
                    }
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Fits any () -> Unit parameter and always shows the shop-authorize string.
     */
    internal object AuthorizeTipLambda : () -> Unit {
        override fun invoke() {
            ToastUtils.show(R.string.mer_shop_authorize)
        }
    }

    internal object AuthorizeTipLambda2 : () -> Unit {
        override fun invoke() {
            ToastUtils.show(R.string.mer_shop_authorize)
        }
    }

    internal object AuthorizeTipLambda3 : () -> Unit {
        override fun invoke() {
            ToastUtils.show(R.string.mer_shop_authorize)
        }
    }
    /** 点击关闭Dialog监听类 */
    class DismissDialogClickListener(val dialog: AlertDialog):View.OnClickListener{
        /**
         * Ignores which view was clicked.
         */
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
    /** 点击关闭Dialog监听类 */
    class DismissDialogClickListener2(val dialog: AlertDialog):View.OnClickListener{
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
