/*
 * Collects a butler's certification details (name, gender, service area, ID type and number, front
 * and back ID photos) and hands them to the view model's submit call. Clicks go through onClick.
 * Card types come from an observed view-model list whose names feed a picker dialog, and the
 * picked index maps back into that list. Each photo goes through a permission request, the
 * gallery, onActivityResult, a local preview and a coroutine upload. The upload stores the server
 * URL in a field that the commit button reads. initListener uses addsPicker, so initView must
 * already have assigned it.
 */
package com.zenbevio.travels.activity.auth.ui

import com.bumptech.glide.Glide

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.travels.R
import com.zenbevio.travels.activity.auth.viewmodel.ButlerCertViewModel
import com.zenbevio.travels.bean.CardTypeBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import app.address.picker.AddressPickerDialog
import app.address.picker.AddressSelectListener
import app.address.picker.AreaPicker
import app.api.upload.UploadRepository
import app.base.permission.PermissionRequester
import app.image.transform.DimenBitmapTransform
import app.util.Logger
import app.util.PictureSelectorHelper
import app.util.ToastUtils
import app.util.hideKeyboard
import app.util.setOnSingleClickListener
import kotlinx.coroutines.launch

/**
 * ARouter registers this screen under the given path, so other modules can navigate here by that
 * string.
 */
@Route(path = "/auth/butler/certification")
class ButlerCertificationActivity : BaseActivity<ButlerCertViewModel>(), View.OnClickListener {
    /**
     * Created on first access; getViewModel returns this same instance, so listenerViewModel and
     * the commit button share one view model.
     */
    private val vm: ButlerCertViewModel by lazy {
        createViewModel(this, clazz = ButlerCertViewModel::class.java)
    }



    /**
     * Assigned in initView and later used by initListener, the service-center click and onDestroy;
     * touching it before initView throws UninitializedPropertyAccessException.
     */
    private lateinit var addsPicker: AreaPicker

    /**
     * Filled in the same order as cardTypes, so position i in the dialog is meant to match
     * cardTypes[i] in onSecondLevelChanged.
     */
    private val cardTypeNames = ArrayList<String>()

    // 已知证件类型集合
    private var cardTypes: List<CardTypeBean> = ArrayList();

    /**
     * -1 means nothing chosen yet. gender becomes 1 for the man box and 2 for the woman box, and
     * is submitted as -1 if neither was tapped.
     */
    private var certificateType = -1;
    private var gender = -1;

    // 证件正面选择
    val FRONTREQUESTCODE = 1
    // 证件反面选择
    val REVERSEREQUESTCODE = 2
    // 正面证件本地路径
    private var frontImagePath = "";
    // 反面证件本地路径
    private var reverseImagePath = "";
    // 正面证件的网络路径
    private var frontImageUrl = "";
    // 证件反面的网络路径
    private var reverseImageUrl = "";

    private val uploadRepository = UploadRepository()

    /**
     * Nullable because the area picker passes nullable zip codes; orEmpty turns a null into "" at
     * submit time.
     */
    private var provinceCode: String? = ""
    private var cityCode: String? = ""
    private var areaCode: String? = ""

    override fun getViewModel(): ButlerCertViewModel? {
        return vm
    }

    private lateinit var selevtCardType: AddressPickerDialog

    override fun getContentLayoutId(): Int {
        return R.layout.tra_activity_butler_certification
    }

    override fun initListener() {
        super.initListener()
        // Each selection overwrites both the displayed text and all three codes, so the text and
        // the codes always come from the same pick.
        addsPicker.setListener(object : AreaPicker.AreaListener {
            @SuppressLint("SetTextI18n")
            override fun onSelect(province: String, city: String, area: String,
                    provinceZipCode: String?, cityZipCode: String?, areaZipCode: String?) {
                val tvServiceCenter = findViewById<TextView>(R.id.tv_service_center)
                // The names are joined with no separator, e.g. "A", "B", "C" shows as "ABC", and
                // this exact text is later submitted as the service center.
                tvServiceCenter.text = "$province$city$area"
                provinceCode = provinceZipCode
                cityCode = cityZipCode
                areaCode = areaZipCode
            }

        })

    }

    override fun initView() {
        super.initView()
        addsPicker = AreaPicker(this)
        // Each of these five views routes its click to onClick below, which dispatches on the view
        // id.
        findViewById<TextView>(R.id.tv_service_center).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_card_type).setOnSingleClickListener(this)
        findViewById<Button>(R.id.btn_commit).setOnSingleClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_front).setOnSingleClickListener(this)
        findViewById<RelativeLayout>(R.id.rl_reverse).setOnSingleClickListener(this)

        // The two boxes act as a radio pair: tapping a box keeps it checked even when it was
        // already checked, and clears the other box.
        findViewById<CheckBox>(R.id.cb_man).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_man).isChecked = true
            findViewById<CheckBox>(R.id.cb_woman).isChecked = false
            gender = 1
        }
        findViewById<CheckBox>(R.id.cb_woman).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_woman).isChecked = true
            findViewById<CheckBox>(R.id.cb_man).isChecked = false
            gender = 2
        }
    }


   override fun listenerViewModel() {
        // Each emission replaces cardTypes and appends its names to cardTypeNames; the tag and
        // message are only logged.
        getViewModel()?.cardTypes?.observe(this, Observer {
            Logger.infoTag("httpLog", "message:$it")
            cardTypes = it
            addCardTypeNames(it)
        })
    }

    /**
     * A null list adds nothing.
     */
    private fun addCardTypeNames(addrs: List<CardTypeBean>?) {
        addrs?.let {
            for (addr in addrs) {
                cardTypeNames.add(addr.certificate_name)
            }
        }
    }

    /**
     * Only the request code and a non-null data decide handling; resultCode is not inspected.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == FRONTREQUESTCODE) {
            data?.let { handleFrontResult(it) }
        } else if (requestCode == REVERSEREQUESTCODE) {
            data?.let { handleReverseResult(it) }
        }
    }

    /**
     * Runs once per returned media. Each pass overwrites frontImagePath, clears frontImageUrl and
     * starts its own upload.
     */
    private fun handleFrontResult(data: Intent) {
        for (media in PictureSelector.obtainMultipleResult(data)) {
            // 是否压缩
            val image = if (media.isCompressed) {
                media.compressPath
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                media.androidQToPath
            } else {
                media.path
            }
            frontImagePath = image
            // The preview loads from the local file at once, before any upload result exists.
            Glide.with(this)
                .asBitmap()
                .transform(DimenBitmapTransform(this, R.dimen.px_16))
                .load(frontImagePath)
                .into(findViewById(R.id.iv_front))
            // Until the coroutine completes frontImageUrl stays empty; the coroutine then
            // sets it to the first returned server URL.
            frontImageUrl = ""
            // lifecycleScope ties the upload to this activity. An exception or a missing or empty
            // data list yields null and returns, which leaves the URL empty and the hint text
            // visible.
            lifecycleScope.launch() {
                val url = try {
                    uploadRepository.uploadSingleFile(frontImagePath).data?.firstOrNull()
                } catch (e: Exception) {
                    null
                } ?: return@launch
                // Only the first entry of the response data is kept, and the front hint text is
                // hidden only once the upload has returned a URL.
                frontImageUrl = url
                val tvFront = findViewById<TextView>(R.id.tv_photo_front)
                tvFront.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Same flow as handleFrontResult, but for the reverse side with its own path, URL, image view
     * and hint.
     */
    private fun handleReverseResult(data: Intent) {
        for (media in PictureSelector.obtainMultipleResult(data)) {
            // 是否压缩
            val image = if (media.isCompressed) {
                media.compressPath
            } else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                media.androidQToPath
            } else {
                media.path
            }
            reverseImagePath = image
            Glide.with(this)
                .asBitmap()
                .transform(DimenBitmapTransform(this, R.dimen.px_16))
                .load(reverseImagePath)
                .into(findViewById(R.id.iv_reverse))
            // reverseImageUrl stays empty until the server URL replaces it.
            reverseImageUrl = ""
            // A failed upload or an empty result leaves reverseImageUrl empty and tv_photo_reverse
            // visible.
            lifecycleScope.launch {
                val url = try {
                    uploadRepository.uploadSingleFile(reverseImagePath).data?.firstOrNull()
                } catch (e: Exception) {
                    null
                } ?: return@launch
                reverseImageUrl = url
                val tvReverse = findViewById<TextView>(R.id.tv_photo_reverse)
                tvReverse.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Camera and both storage permissions are asked in one call; granted runs only when the
     * request succeeds, and denied may be omitted.
     */
    private fun requestStoragePermissions(
        granted: () -> Unit,
        denied: (() -> Unit)? = null
    ) {
        PermissionRequester.requestPermissionsWithoutRationale(
            this,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            onGranted = granted,
            onDenied = denied
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_card_type-> {
                // Hides the soft keyboard using the window token of et_name before a picker opens.
                this.hideKeyboard(findViewById<EditText>(R.id.et_name).windowToken)
                // A new dialog is built on every click from the current cardTypeNames, so names
                // received since the last click appear.
                selevtCardType = AddressPickerDialog(this, "选择证件类型", cardTypeNames)
                selevtCardType.setListener(object : AddressSelectListener{
                    override fun onSecondLevelChanged(name: String?, index: Int, mode: Int) {
                        val tvPhoneCard = findViewById<TextView>(R.id.tv_card_type)
                        tvPhoneCard.text = name
                        // The dialog index is used directly on cardTypes, relying on both lists
                        // sharing order.
                        certificateType = cardTypes[index].certificate_type
                    }

                },0);
                selevtCardType.showAt(v);
            }
            R.id.tv_service_center -> {
                this.hideKeyboard(findViewById<EditText>(R.id.et_name).windowToken)
                addsPicker.show(v)
            }
            //选择证件正面图片
            R.id.rl_front -> {
                // The gallery opens in single-selection mode with preview only after permission is
                // granted; FRONTREQUESTCODE routes the result to handleFrontResult.
                this.requestStoragePermissions(
                    granted = {
                        PictureSelectorHelper.openGalleryImage(this)
                            .selectionMode(PictureConfig.SINGLE)
                            .isPreviewImage(true)
                            .forResult(FRONTREQUESTCODE)
                    }, FrontPermissionDeniedAction
                )

            }
            //选择证件反面图片
            R.id.rl_reverse -> {
                // Mirrors the front case, but REVERSEREQUESTCODE routes the result to
                // handleReverseResult.
                this.requestStoragePermissions(
                    granted = {
                        PictureSelectorHelper.openGalleryImage(this)
                            .selectionMode(PictureConfig.SINGLE)
                            .isPreviewImage(true)
                            .forResult(REVERSEREQUESTCODE)
                    }, ReversePermissionDeniedAction
                )
            }
            // The image URLs sent here are whatever the fields hold at click time, which is
            // empty while an upload is still running or after it failed.
            R.id.btn_commit -> {
                // Sends the field values as they stand, including -1 for an unchosen type or
                // gender and "" for null area codes. The activity itself is passed as the last
                // argument.
                getViewModel()?.submit(
                    getToString(findViewById<EditText>(R.id.et_name)),
                    gender,
                    getToString(findViewById<TextView>(R.id.tv_service_center)),
                    provinceCode.orEmpty(),
                    cityCode.orEmpty(),
                    areaCode.orEmpty(),
                    certificateType,
                    getToString(findViewById<EditText>(R.id.et_card_number)),
                    frontImageUrl,
                    reverseImageUrl,this
                )
            }
        }
    }

    private var retryCount = 0


    /**
     * 证件正面权限未授权后的处理
     */
    private object FrontPermissionDeniedAction : () -> Unit {
        /**
         * Passed as the denied callback for the front photo; it shows the same toast as the
         * reverse handler.
         */
        override fun invoke() {
            ToastUtils.show("只有授权才能使用")
        }
    }

    /**
     * 证件反面权限未授权后的处理
     */
    private object ReversePermissionDeniedAction : () -> Unit {
        /**
         * Passed as the denied callback for the reverse photo.
         */
        override fun invoke() {
            ToastUtils.show("只有授权才能使用")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the area picker created in initView once the base teardown has run.
        addsPicker.release()
    }

}
