/*
 * Collects a photo and a region for a personal authentication request, then submits them through
 * the view model. Tapping the photo area asks for camera and storage permissions and opens a
 * single-image gallery. The result comes back through onActivityResult to handlePictureResult,
 * which previews the image and uploads it in a coroutine; the returned value is kept in
 * serviceCenterId. The area picker fills the region text and the three area codes. The apply
 * button calls submitAuth only when the region text is non-blank and an upload has set
 * serviceCenterId.
 */
package com.zenbevio.travels.activity.guide.ui

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.address.picker.AreaPicker
import app.api.upload.UploadRepository
import app.util.MediaPathUtils
import app.util.PictureSelectorHelper
import app.util.ToastUtils
import app.util.getLastClickTime
import app.image.transform.DimenBitmapTransform
import app.base.permission.PermissionRequester
import app.util.setLastClickTime
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.guide.viewmodel.GuideAuthViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.tra_activity_guide_auth.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

/**
 * 个人认证界面
 */
class GuideAuthActivity : BaseActivity<GuideAuthViewModel>() {

    //imagePath选中的图片路径
    private var imagePath = ""

    /**
     * lateinit: it must be assigned in initView before initListener registers its listener, or
     * that access throws UninitializedPropertyAccessException.
     */
    private lateinit var addsPicker: AreaPicker

    /**
     * These start empty and are replaced by the picker's nullable codes, so they can become null;
     * submitAuth receives them through orEmpty().
     */
    private var provinceCode: String? = ""
    private var cityCode: String? = ""
    private var areaCode: String? = ""

    /**
     * Stays null until an upload returns data, and while null the apply button does nothing.
     */
    private var serviceCenterId: String? = null
    /**
     * onActivityResult compares its own requestCode parameter against this value to recognise the
     * gallery result.
     */
    private val requestCode = 1

    private val repository = UploadRepository()

    private val guideAuthViewModel by lazy {
        createViewModel(this, GuideAuthViewModel::class.java)
    }

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_guide_auth
    }

    override fun getViewModel(): GuideAuthViewModel? {
        return guideAuthViewModel
    }

    override fun listenerViewModel() {

    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()

        addsPicker = AreaPicker(this)
    }


    override fun initListener() {
        super.initListener()

        // 点击间隔不足600毫秒时忽略
        rl_select_img.setOnClickListener { view ->
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                // Stamps the view so that further taps within 600 ms are ignored.
                view.setLastClickTime(System.currentTimeMillis())
                requestPermissions(onGranted = {
                    PictureSelectorHelper.openGalleryImage(this)
                        .selectionMode(PictureConfig.SINGLE)
                        .isPreviewImage(true)//预览图片
                        .forResult(requestCode)
                }, onDenied = {
                    ToastUtils.show("只有授权才能使用")
                })
            }
        }

        //申请认证
        btn_auth_apply.setOnClickListener { view ->
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                val addressText = tv_service_center.text.toString()
                // trim() makes text made only of spaces count as no region selected.
                if (addressText.trim().isEmpty()) {
                    showToast("请选择地区")
                    return@setOnClickListener
                }

                // Returns silently until an upload succeeds; the !! below relies on this check.
                if (serviceCenterId == null) return@setOnClickListener

                getViewModel()?.submitAuth(
                    serviceCenterId!!,
                    tv_service_center.text.toString(),
                    provinceCode.orEmpty(),
                    cityCode.orEmpty(),
                    areaCode.orEmpty()
                )
            }
        }

        //地址填充
        addsPicker.setListener(object : AreaPicker.AreaListener {
            @SuppressLint("SetTextI18n")
            override fun onSelect(province: String, city: String, area: String, provinceZip: String?, cityZip: String?, areaZip: String?) {
                // The names are joined with no separator, so "A", "B" and "C" show as "ABC".
                val address = province + city + area
                tv_service_center.text = address
                provinceCode = provinceZip
                cityCode = cityZip
                areaCode = areaZip
            }
        })

        //地址选取
        rl_select_service_center.setOnClickListener { view ->
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                addsPicker.show(tv_service_center)
            }
        }

    }

    private fun requestPermissions(onGranted: () -> Unit, onDenied: (() -> Unit)? = null) {
        PermissionRequester.requestPermissions(
            context = this,
            permissions = arrayOf(
                android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            success = onGranted,
            failure = onDenied
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Null data returns before the request code is checked, so the placeholder hints stay
        // visible.
        if (data == null) return
        if (requestCode == this.requestCode) {
            handlePictureResult(data)
            //隐藏默认的图片左边的添加图片提示
            iv_realName_left_pic.visibility = View.GONE
            tv_left.visibility = View.GONE
        }
    }

    /**
     * 处理图片选择结果
     */
    private fun handlePictureResult(data: Intent) {
        val pictureSelectList = PictureSelector.obtainMultipleResult(data)
        // Each selected item is previewed and uploaded in its own coroutine; with several items,
        // the last upload to finish sets serviceCenterId.
        for (pictureSelectItem in pictureSelectList) {
            imagePath = MediaPathUtils.getAdapterPath(pictureSelectItem)
            Glide.with(this).asBitmap().transform(DimenBitmapTransform(this, R.dimen.px_16)).load(imagePath).into(iv_left)
            // The loading indicator is turned on before the coroutine starts; the first returned
            // element or the finally block turns it off.
            getViewModel()?.showLoadProgress(true)
            lifecycleScope.launch {
                //使用协程上传图片
                try {
                    // Each element of data overwrites serviceCenterId in turn, so the last one is
                    // kept; null data leaves it unchanged.
                    repository.uploadSingleFile(imagePath).data?.forEach {
                        getViewModel()?.showLoadProgress(false)
                        serviceCenterId = it
                        // The button is enabled here only if a region was already chosen when the
                        // upload finished.
                        if (!tv_service_center.text.toString().trim().isEmpty()) {
                            btn_auth_apply.isEnabled = true
                        }
                    }
                } catch (e: Exception) {
                    // Rethrowing cancellation lets lifecycleScope stop the upload on destroy
                    // without showing the failure toast.
                    if (e is CancellationException) throw e
                    showToast("图片上传失败")
                } finally {
                    // Runs on success, failure and empty data alike, so the loading indicator
                    // never stays on.
                    getViewModel()?.showLoadProgress(false)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the picker when the screen closes; it depends on initView having created the
        // picker.
        addsPicker.release()
    }

}
