/*
 * Lets a merchant edit a store's name, introduction, area, address, logo and cover, fills them
 * from a StoreFragmentBean passed in the intent, and sends them to the view model's saveStore. A
 * logo or cover pick first asks for permissions, then opens the picture selector. onActivityResult
 * previews the local file and starts an upload coroutine whose returned URL replaces logoUrl or
 * picUrl. Saving waits for both upload jobs before checkInput runs. The area comes from AreaPicker
 * or from a location result, and the back key asks for confirmation before finishing.
 */
package com.zenbevio.merchant.activity.store.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import app.api.upload.UploadRepository
import app.callback.TextWatcherAdapter2
import app.dialog.CommonHintDialog2
import app.util.PictureSelectorHelper
import app.util.getInputText
import app.util.hideKeyboard
import app.base.permission.PermissionRequester
import app.util.ToastUtils.showShort as toastS
import app.image.transform.DimenBitmapTransform
import app.address.picker.AreaPicker
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.SearchAddressBean
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.store.viewmodel.StoreEditViewModel
import com.zenbevio.merchant.bean.StoreFragmentBean
import com.luck.picture.lib.PictureSelector
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.mer_activity_shopes_edit.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class StoreEditActivity : BaseActivity<StoreEditViewModel>(), View.OnClickListener {

    /**
     * Read from the "storeId" extra (0 when it is absent) and passed unchanged to saveStore.
     */
    private var storeId = 0
    private var storeBean: StoreFragmentBean? = null
    /**
     * Local file paths of the latest picked pictures; they are used only for previewing and
     * uploading, never sent to saveStore.
     */
    private var headPortraitPath = ""
    private var coverPath = ""
    /**
     * Remote URLs that saveStore receives. They start empty, take the store's existing values in
     * initView, and are overwritten by each successful upload; checkInput rejects the save while
     * either is null or empty.
     */
    private var logoUrl: String? = ""
    private var picUrl: String? = ""

    private lateinit var areaPicker: AreaPicker
    private val uploadApi = UploadRepository()
    /**
     * Holds the latest upload per picture. A new pick cancels the old job, and saving joins both
     * jobs before reading the URLs.
     */
    private var logoUploadJob: Job? = null
    private var coverUploadJob: Job? = null

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_shopes_edit
    }

    /**
     * Requests camera and both storage permissions together. onGranted runs only when all are
     * granted; otherwise the optional onDenied runs.
     */
    private fun requestCameraPermission(onGranted: () -> Unit, onDenied: (() -> Unit)? = null) {
        PermissionRequester.requestPermissionsWithoutRationale(
            this,
            arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            onGranted = onGranted,
            onDenied = onDenied,
        )
    }

    /**
     * areaPicker is lateinit and is created in initView, so that must run before this method, or
     * setAreaListener throws.
     */
    override fun initListener() {
        super.initListener()
        iv_store_head_portrait.setOnClickListener(this)
        iv_edit_transparency.setOnClickListener(this)
        btn_store_sure.setOnClickListener(this)
        layout_location.setOnClickListener(this)
        areaPicker.setAreaListener(object : AreaPicker.AreaListener {
            @SuppressLint("SetTextI18n")
            override fun onAreaSelected(
                province: String,
                city: String,
                area: String,
                provinceZipCode: String?,
                cityZipCode: String?,
                areaZipCode: String?
            ) {
                // The parts are joined with no separator, so "A", "B" and "C" show as "ABC". The
                // zip codes are ignored.
                et_edit_frag_location_info.text = province + city + area
            }
        })
        et_edit_frag_name_info.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Store names are limited to 10 characters
                if (!TextUtils.isEmpty(s) && s.length > 10) {
                    et_edit_frag_name_info.setText(s.subSequence(0, 10))
                    et_edit_frag_name_info.setSelection(s.subSequence(0, 10).length)
                    showToast(R.string.mer_input_store_name_too_long)
                }
            }
        })
    }

    override fun initView() {
        super.initView()
        areaPicker = AreaPicker(this)
        storeId = intent.getIntExtra("storeId", 0)
        // The as? cast gives null when the extra is missing or of another type, and the form then
        // stays empty.
        storeBean = intent?.getSerializableExtra("editKey") as? StoreFragmentBean
        if (null != storeBean) {
            et_edit_frag_name_info.setText(storeBean?.name)
            et_edit_frag_introduce_info.setText(storeBean?.desc)
            et_edit_frag_location_info.setText(storeBean?.area)
            et_edit_frag_address_info.setText(storeBean?.address)
            // Only a non-empty logo seeds logoUrl and hides the camera placeholder; otherwise
            // logoUrl stays "" until an upload succeeds.
            if (!TextUtils.isEmpty(storeBean?.logo)) {
                logoUrl = storeBean?.logo
                Glide.with(this).asDrawable().transform(DimenBitmapTransform(this, R.dimen.px_16)).load(logoUrl).into(iv_store_head_portrait)
                iv_edit_frag_camera.visibility = View.GONE
                tv_edit_store_portrait.visibility = View.GONE
            }
            if (!TextUtils.isEmpty(storeBean?.pic)) {
                picUrl = storeBean?.pic
                Glide.with(this).asDrawable().transform(DimenBitmapTransform(this, R.dimen.px_16)).load(picUrl).into(iv_edit_cover)
                iv_edit_frag_camera_right.visibility = View.GONE
                tv_edit_right.visibility = View.GONE
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results that are cancelled or carry no data are ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The placeholder is hidden right away. If the upload later returns no URL and no
            // earlier logo exists, the upload coroutine shows it again.
            if (requestCode == requestCodeHeadPortrait) {
                handleHeadPortraitResult(data)
                iv_edit_frag_camera.visibility = View.GONE
                tv_edit_store_portrait.visibility = View.GONE
            } else if (requestCode == requestCodeCover) {
                handleCoverResult(data)
                iv_edit_frag_camera_right.visibility = View.GONE
                tv_edit_right.visibility = View.GONE
                // Makes the cover's tap target visible; it reopens the cover picker through
                // onClick.
                iv_edit_transparency.visibility = View.VISIBLE
            } else if (requestCode == requestCodeLocation) {
                // A location result fills both the area line and the street address.
                val info = data.getParcelableExtra<SearchAddressBean?>("data")
                if (info != null) {
                    et_edit_frag_location_info.text = info.province + info.city + info.area
                    et_edit_frag_address_info.setText(info.address)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_store_head_portrait -> {
                requestCameraPermission(
                    onGranted = {
                        PictureSelectorHelper.openGalleryImage(this)
                            .isPreviewImage(true)
                            .selectionMode(1)
                            .forResult(requestCodeHeadPortrait)
                    },
                    onDenied = { toastS(R.string.mer_shop_authorize) }
                )
            }
            R.id.layout_location -> {
                // Hides the soft keyboard of the address field before the area picker opens.
                hideKeyboard(this@StoreEditActivity, et_edit_frag_address_info.windowToken)
                areaPicker.showPicker(v)
            }
            R.id.iv_edit_transparency -> {
                requestCameraPermission(
                    onGranted = {
                        PictureSelectorHelper.openGalleryImage(this)
                            .isPreviewImage(true)
                            .selectionMode(1)
                            .forResult(requestCodeCover)
                    },
                    onDenied = { toastS(R.string.mer_shop_authorize) }
                )
            }
            R.id.btn_store_sure -> {
                // Runs in lifecycleScope so the joins can suspend without blocking the UI thread.
                // If the activity is destroyed, the coroutine is cancelled and nothing is saved.
                lifecycleScope.launch {
                    // Pending uploads finish first so the URLs sent belong to the pictures shown.
                    logoUploadJob?.join()
                    coverUploadJob?.join()
                    if (checkInput()) {
                        // The !! cannot throw here. checkInput returns true only when info stayed
                        // empty, and that requires both URLs to be non-empty, because
                        // TextUtils.isEmpty treats null as empty.
                        viewModel?.saveStore(storeId, et_edit_frag_name_info.text.toString(), et_edit_frag_location_info.text.toString(), et_edit_frag_address_info.text.toString(), et_edit_frag_introduce_info.text.toString(), logoUrl!!, picUrl!!)
                    }
                }
            }
        }
    }

    /**
     * Every field is checked, so each empty field's label turns red, but only the first empty
     * field's message is kept. For example, with a name but no location or address, both labels
     * turn red and the toast shows the location message. The picture check runs last and only
     * fills info when all text fields passed.
     */
    private fun checkInput(): Boolean {
        var info = ""
        showFieldError(et_edit_frag_name_info.getInputText(), tv_edit_frag_name) { info = getString(R.string.mer_frag_edit_text_name_null_tip) }
        showFieldError(et_edit_frag_location_info.text.toString(), tv_edit_frag_location) { if (info.isEmpty()) info = getString(R.string.mer_frag_edit_text_store_place_empty) }
        showFieldError(et_edit_frag_address_info.getInputText(), tv_edit_frag_address){ if (info.isEmpty()) info = getString(R.string.mer_frag_edit_text_address_null_tip)}
        showFieldError(et_edit_frag_introduce_info.getInputText(), tv_edit_frag_introduce) {if (info.isEmpty()) info = getString(R.string.mer_frag_edit_text_store_introduction_empty) }
        if ((TextUtils.isEmpty(logoUrl) || TextUtils.isEmpty(picUrl)) && info.isEmpty()) info = getString(R.string.mer_frag_edit_text_pic_null_tip)

        if (!TextUtils.isEmpty(info)) {
            showToast(info)
            return false
        }
        return true
    }

    /**
     * Whitespace-only text counts as empty. Filled fields are set back to black, which clears the
     * red from an earlier failed attempt.
     */
    private fun showFieldError(text: String, view: TextView, onEmpty: () -> Unit) {
        if (text.trim().isEmpty()) {
            onEmpty()
            view.setTextColor(Color.RED)
        } else {
            view.setTextColor(ContextCompat.getColor(this, R.color.black))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        areaPicker.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Repeated back events from holding the key are consumed, so only one dialog opens.
            if ((event?.repeatCount ?: 0) > 0) return true
            val dialog = CommonHintDialog2.builder<String>(this)
                .setContent(resources.getString(R.string.mer_frag_edit_text_dialog_exit_tip))
                .setListener(object : CommonHintDialog2.ClickListener<String> {
                    override fun onClickNegative(tag: String?) {
                        super.onClickNegative(tag)
                    }

                    override fun onClickPositive(tag: String?) {
                        finish()
                    }

                    override fun onClickNegative() {
                        super.onClickNegative()
                    }
                })
                .build()
            // Taps outside the dialog do not dismiss it, so the user must choose a button.
            dialog.setOutsideCancelable(false).showDialog()
            return true
        }
        // Only back is consumed; other keys get the default handling. Back never closes the
        // screen directly, only through the dialog's positive button.
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Picks a path for each selected item: the compressed file if there is one, otherwise
     * androidQToPath on Android Q and later, or path before that. The preview shows the file at
     * once, before any upload.
     */
    private fun handleHeadPortraitResult(data: Intent) {
        val selectList = PictureSelector.obtainMultipleResult(data)
        for (media in selectList) {
            headPortraitPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (media.isCompressed) media.compressPath else media.androidQToPath
            } else {
                if (media.isCompressed) media.compressPath else media.path
            }
            Glide.with(this).asDrawable()
                .transform(DimenBitmapTransform(this, R.dimen.px_16))
                .load(headPortraitPath)
                .into(iv_store_head_portrait)
            // Cancelling the previous job means only the most recent pick can write logoUrl.
            logoUploadJob?.cancel()
            logoUploadJob = lifecycleScope.launch {
                val response = uploadApi.uploadSingleFile(headPortraitPath)
                // logoUrl takes the last element of the returned data, so ["u1","u2"] gives "u2".
                // A null or empty list leaves the previous value in place.
                response.data?.forEach { logoUrl = it }
                // When there is no last value, the preview reverts to the existing logoUrl, so the
                // image shown matches the URL that would be saved.
                if (response.data?.lastOrNull() == null) {
                    // Without an uploaded URL the view goes back to the logo that would be saved.
                    Glide.with(this@StoreEditActivity).asDrawable()
                        .transform(DimenBitmapTransform(this@StoreEditActivity, R.dimen.px_16))
                        .load(logoUrl)
                        .into(iv_store_head_portrait)
                    // The placeholder returns only when there is no earlier logo to show.
                    if (TextUtils.isEmpty(logoUrl)) {
                        iv_edit_frag_camera.visibility = View.VISIBLE
                        tv_edit_store_portrait.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Mirrors handleHeadPortraitResult for the cover, using coverPath, picUrl, coverUploadJob and
     * the px_32 dimension.
     */
    private fun handleCoverResult(data: Intent) {
        val selectList = PictureSelector.obtainMultipleResult(data)
        for (media in selectList) {
            coverPath = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (media.isCompressed) media.compressPath else media.androidQToPath
            } else {
                if (media.isCompressed) media.compressPath else media.path
            }
            Glide.with(this).asDrawable()
                .transform(DimenBitmapTransform(this, R.dimen.px_32))
                .load(coverPath)
                .into(iv_edit_cover)
            coverUploadJob?.cancel()
            coverUploadJob = lifecycleScope.launch {
                val response = uploadApi.uploadSingleFile(coverPath)
                // As with the logo, picUrl takes the last returned element and is left unchanged
                // when the list is null or empty.
                response.data?.forEach { picUrl = it }
                if (response.data?.lastOrNull() == null) {
                    // Without an uploaded URL the view goes back to the cover that would be saved.
                    Glide.with(this@StoreEditActivity).asDrawable()
                        .transform(DimenBitmapTransform(this@StoreEditActivity, R.dimen.px_32))
                        .load(picUrl)
                        .into(iv_edit_cover)
                    // The cover placeholder returns only when no earlier cover URL exists.
                    if (TextUtils.isEmpty(picUrl)) {
                        iv_edit_frag_camera_right.visibility = View.VISIBLE
                        tv_edit_right.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    override fun listenerViewModel() {
    }

    /**
     * Created lazily on first access through createViewModel, so the save click is the first use
     * in this class.
     */
    override val viewModel: StoreEditViewModel? by lazy { createViewModel(this, modelClass = StoreEditViewModel::class.java) }

    /**
     * These codes tell the picker results apart in onActivityResult.
     */
    private val requestCodeHeadPortrait = 0x01
    private val requestCodeCover = 0x02
    private var requestCodeLocation = 0x03
}
