/*
 * Collects a store application form (shop, location, service area, enterprise, responsible person,
 * three photos) and either posts it through StoreSeeViewModel or keeps it as a draft in
 * CacheManager keyed by applyId. initView reads the status and applyId extras and, for three
 * status values, sets up a read-only view of server data, an editable view with a failure reason,
 * or a restore from the draft cache. A photo goes from a permission request to PictureSelector,
 * back through onActivityResult, up through UploadRepository, and the returned URL lands in
 * licensePicPath, idPicPath or handIdPicPath and is shown with Glide. submitForm checks every text
 * field and those three paths before posting. The title bar back icon and the back key both offer
 * to keep a draft, and onDestroy writes six text fields to the same cache unless that offer was
 * declined.
 */
package com.zenbevio.merchant.activity.store.ui

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import app.address.picker.AreaPicker
import app.api.upload.UploadRepository
import app.base.permission.PermissionRequester
import app.callback.TextWatcherAdapter2
import app.dialog.CommonHintDialog2
import app.image.transform.DimenBitmapTransform
import app.util.CacheManager
import app.util.KeyboardTranslator
import app.util.MediaPathUtils
import app.util.PictureSelectorHelper
import app.util.TextFormat
import app.util.ToastUtils
import app.util.getFormattedString
import app.util.hideKeyboard
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.bean.SearchAddressBean
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.store.viewmodel.StoreSeeViewModel
import com.zenbevio.merchant.bean.StorePostBean
import com.zenbevio.merchant.bean.StoreSeeData
import com.luck.picture.lib.PictureSelector
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.mer_activity_perfect_data.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * All clickable views from initListener share this activity as their listener, so onClick
 * dispatches on the view id.
 */
class PerfectDataActivity : BaseActivity<StoreSeeViewModel>(), View.OnClickListener {
    companion object {
        const val REQUEST_CODE_BASE = 1
    }

    /**
     * Both pickers are created in initView and destroyed in onDestroy. locationPicker only fills
     * et_location. servicePicker fills et_service and also sets provinceCode, cityCode and
     * areaCode, which are the codes submitForm sends.
     */
    private lateinit var locationPicker: AreaPicker
    private lateinit var servicePicker: AreaPicker
    /**
     * Filled by bindViewLists, with eight labels and six EditTexts, and read only by
     * showReviewingState. The two TextViews filled by the pickers are not in the right-hand list.
     */
    private lateinit var rightEditTextList: List<EditText>
    private lateinit var leftTvList: List<TextView>

    private var helper: KeyboardTranslator? = null
    /**
     * Nullable, so every call into it goes through ?. and silently does nothing if creation yields
     * null.
     */
    override val viewModel: StoreSeeViewModel? by lazy {
        createViewModel(this, clazz = StoreSeeViewModel::class.java)
    }

    /**
     * Each path holds a server URL, taken from the first element of an upload response, the draft
     * cache or the store detail. An empty path means "not uploaded", and submitForm refuses to
     * post until all three are non-empty.
     */
    private var licensePicPath = ""
    private var idPicPath = ""
    private var handIdPicPath = ""
    /**
     * Both come from intent extras and are null when the extra is absent. With a null applyId,
     * every applyId?.let block is skipped: detail loading, draft restore, posting, confirmApply
     * and saveFormDraft.
     */
    private var applyId: String? = ""
    private var status: String? = ""
    // Set when the user declines saving the draft, so onDestroy writes nothing back to the cache.
    private var draftDeclined = false

    // 定义常量
    private val fillRequestCode = 1
    /**
     * Request codes are passed to PictureSelector's forResult and matched in onActivityResult.
     * Each must stay distinct, or an upload lands in the wrong photo slot.
     */
    private val bigIdRequestCode = 2
    private val handIdRequestCode = 3
    private val draftResultCode = 4
    private val addressRequestCode = 5

    // 状态码常量（对应status字段）
    private val statusUnfilled     = "1"
    /**
     * initView matches the literals "6" and "2", which equal statusEditing and statusRejected.
     * Changing these constants therefore does not move those branches, while onKeyDown and the
     * back icon do follow statusPassed and statusReviewing.
     */
    private val statusRejected     = "2"
    private val statusReviewing    = "3"    // 审核中
    private val statusFailed       = "4"
    private val statusPassed       = "5"
    private val statusEditing      = "6"

    // 默认空值
    private val emptyValue = ""

    // 缓存Key（对应CacheManager存储的字段）
    private val keyShopName       = "shopName"        // 店铺名称
    /**
     * These keys are shared by fillData, saveFormDraft and onDestroy. Renaming one means a draft
     * stored under the old name is no longer read back.
     */
    private val keyShopLocation   = "shopLocation"    // 所在地区
    private val keyAddress        = "address"         // 详细地址
    private val keyEnterprise     = "enterprise"      // 企业名称
    private val keyPeopleName     = "peopleName"      // 负责人名称
    private val keyPeopleId       = "peopleId"        // 负责人身份证号
    private val keyPeoplePhone    = "peoplePhone"     // 负责人手机号
    private val keyLicensePic     = "licensePic"      // 营业执照图片
    private val keyIdPic          = "idPic"           // 负责人身份证照片
    private val keyHandIdPic      = "handIdPic"       // 负责人手持身份证照片
    private val keyServerCenter   = "serverCenter"    // 优质服务中心
    private val keyProvinceCode   = "provinceCode"    // 省份Code
    private val keyCityCode       = "cityCode"        // 地级市Code
    private val keyAreaCode       = "areaCode"        // 区县Code

    /**
     * Set by the service picker, the store detail observer or fillData, and sent by submitForm
     * through toString(). A null code is therefore sent as the text "null".
     */
    private var provinceCode: String? = ""
    private var cityCode: String? = ""
    private var areaCode: String? = ""
    /**
     * One repository instance serves all photo uploads and the ID card recognition call.
     */
    private val repository = UploadRepository()

    /**
     * 上传负责人手持身份证照片到服务器，并在上传成功后刷新UI显示。
     * @param data 回调携带的Intent，由PictureSelector选择后返回
     * @param view 需要在上传成功后加载图片的ImageView
     */
    private fun uploadHandIdPic(data: Intent?, view: ImageView) {
        // Only the first picked item is used. An empty result does nothing, so the previous path
        // and image stay in place.
        val pictures = PictureSelector.obtainMultipleResult(data)
        if (pictures.isNotEmpty()) {
            val localMedia = pictures[0]
            val path = MediaPathUtils.getAdapterPath(localMedia)
            // lifecycleScope is cancelled when the activity is destroyed and runs on the main
            // dispatcher by default. handIdPicPath changes only when code is 0 and data is
            // non-empty, so a failed upload keeps the old path and the camera hint.
            lifecycleScope.launch {
                val baseResponse = repository.uploadSingleFile(path)
                val imgs = baseResponse.data
                val code = baseResponse.code
                if (code == 0 && !imgs.isNullOrEmpty()) {
                    handIdPicPath = imgs[0]
                    withContext(Dispatchers.Main) {
                        Glide.with(this@PerfectDataActivity)
                            .asDrawable()
                            .transform(DimenBitmapTransform(this@PerfectDataActivity,
                                R.dimen.px_16))
                            .load(handIdPicPath).into(view)
                        // The camera icon and text sit over the image slot and are hidden once a
                        // real image is loaded.
                        val ivCameraHandId = findViewById<ImageView>(R.id.iv_camera_hand_id)
                        ivCameraHandId.visibility = View.GONE
                        val tvCameraHandId = findViewById<TextView>(R.id.tv_camera_hand_id)
                        tvCameraHandId.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Same flow as uploadHandIdPic, but the result goes to idPicPath and hides the
     * iv_camera_id/tv_camera_id hint.
     */
    private fun uploadBigIdPic(data: Intent?, view: ImageView) {
        val pictures = PictureSelector.obtainMultipleResult(data)
        if (pictures.isNotEmpty()) {
            val localMedia = pictures[0]
            val path: String = MediaPathUtils.getAdapterPath(localMedia)
            lifecycleScope.launch {
                val baseResponse = repository.uploadSingleFile(path)
                val imgs = baseResponse.data
                val code = baseResponse.code
                if (code == 0 && !imgs.isNullOrEmpty()) {
                    idPicPath = imgs[0]
                    withContext(Dispatchers.Main) {
                        Glide.with(this@PerfectDataActivity)
                            .asDrawable()
                            .transform(DimenBitmapTransform(this@PerfectDataActivity,
                                R.dimen.px_16))
                            .load(idPicPath).into(view)
                        val ivCameraId = findViewById<ImageView>(R.id.iv_camera_id)
                        ivCameraId.visibility = View.GONE
                        val tvCameraId = findViewById<TextView>(R.id.tv_camera_id)
                        tvCameraId.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Same flow again for the business licence photo: the result goes to licensePicPath and hides
     * the iv_camera/tv_camera hint.
     */
    private fun uploadFillPic(data: Intent?, view: ImageView) {
        val pictures = PictureSelector.obtainMultipleResult(data)
        if (pictures.isNotEmpty()) {
            val localMedia = pictures[0]
            val path = MediaPathUtils.getAdapterPath(localMedia)
            //  launch { }.运行在协程根据协程作用域上下文来指定的线程
            lifecycleScope.launch {
                //  withContext { } 暂时切换协程上下文指定的线程执行 结束之后继续回到协程上下作用域指定的线程执行
                val baseResponse = repository.uploadSingleFile(path)
                val imgs = baseResponse.data
                val code = baseResponse.code
                if (code == 0 && !imgs.isNullOrEmpty()) {
                    licensePicPath = imgs[0]
                    withContext(Dispatchers.Main){
                        Glide.with(this@PerfectDataActivity)
                            .asDrawable()
                            .transform(DimenBitmapTransform(this@PerfectDataActivity,
                                R.dimen.px_16))
                            .load(licensePicPath).into(view)
                        val ivCamera = findViewById<ImageView>(R.id.iv_camera)
                        ivCamera.visibility = View.GONE
                        val tvCamera = findViewById<TextView>(R.id.tv_camera)
                        tvCamera.visibility = View.GONE
                    }
                }
            }
        }
    }

    /**
     * Restores the form from the draft cache for shopApplyId, reading the keys saveFormDraft
     * writes. It is called only in the status "6" branch of initView, with no server fetch.
     */
    private fun fillData(shopApplyId: String) {
        val cache = CacheManager.getInstance(shopApplyId)

        findViewById<EditText>(R.id.et_shopName).setText(cache.getString(keyShopName, emptyValue))
        findViewById<TextView>(R.id.et_location).setText(cache.getString(keyShopLocation, emptyValue))
        findViewById<EditText>(R.id.et_address).setText(cache.getString(keyAddress, emptyValue))
        findViewById<EditText>(R.id.et_license).setText(cache.getString(keyEnterprise, emptyValue))
        findViewById<EditText>(R.id.et_peopleName).setText(cache.getString(keyPeopleName, emptyValue))
        findViewById<EditText>(R.id.et_peopleId).setText(cache.getString(keyPeopleId, emptyValue))
        findViewById<EditText>(R.id.et_peoplePhone).setText(cache.getString(keyPeoplePhone, emptyValue))
        findViewById<TextView>(R.id.et_service).setText(cache.getString(keyServerCenter, emptyValue))

        // Restoring the codes lets a resubmit send the earlier service area codes without
        // reopening servicePicker.
        provinceCode  = cache.getString(keyProvinceCode, emptyValue)
        cityCode      = cache.getString(keyCityCode, emptyValue)
        areaCode      = cache.getString(keyAreaCode, emptyValue)

        // The picture keys are read without a default. TextUtils.isEmpty treats null and "" alike,
        // so an absent photo leaves its path unchanged and shows the camera hint.
        val licensePic   = cache.getString(keyLicensePic)
        val idPic        = cache.getString(keyIdPic)
        val handIdPic    = cache.getString(keyHandIdPic)

        if (!TextUtils.isEmpty(licensePic)) {
            licensePicPath = licensePic
            Glide.with(this).asDrawable().transform(DimenBitmapTransform(this,R.dimen.px_16)).load(licensePic).into(findViewById<ImageView>(R.id.iv_fill))
            findViewById<ImageView>(R.id.iv_camera).visibility = View.GONE
            findViewById<TextView>(R.id.tv_camera).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_camera).visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(idPic)) {
            idPicPath = idPic
            Glide.with(this).asDrawable().transform(DimenBitmapTransform(this,R.dimen.px_16)).load(idPic).into(findViewById<ImageView>(R.id.iv_big_id))
            findViewById<ImageView>(R.id.iv_camera_id).visibility = View.GONE
            findViewById<TextView>(R.id.tv_camera_id).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_camera_id).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_camera_id).visibility = View.VISIBLE
        }

        if (!TextUtils.isEmpty(handIdPic)) {
            handIdPicPath = handIdPic
            Glide.with(this).asDrawable().transform(DimenBitmapTransform(this,R.dimen.px_16)).load(handIdPic).into(findViewById<ImageView>(R.id.iv_hand_big_id))
            findViewById<ImageView>(R.id.iv_camera_hand_id).visibility = View.GONE
            findViewById<TextView>(R.id.tv_camera_hand_id).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_camera_hand_id).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_camera_hand_id).visibility = View.VISIBLE
        }
    }

    // 绑定视图列表（左侧标签 & 右侧输入框）
    private fun bindViewLists() {
        // Must run before showReviewingState touches these lists; initView calls it before the
        // status switch.
        leftTvList = listOf(
            findViewById(R.id.tv_shop_name),
            findViewById(R.id.tv_location),
            findViewById(R.id.tv_address),
            findViewById(R.id.tv_service),
            findViewById(R.id.tv_qiye_name),
            findViewById(R.id.tv_peopleName),
            findViewById(R.id.tv_peopleId),
            findViewById(R.id.tv_peoplePhone)
        )

        rightEditTextList = listOf(
            findViewById(R.id.et_shopName),
            findViewById(R.id.et_address),
            findViewById(R.id.et_license),
            findViewById(R.id.et_peopleName),
            findViewById(R.id.et_peopleId),
            findViewById(R.id.et_peoplePhone)
        )
    }

    // 禁用编辑
    private fun disableEditing() {
        // Disabled views do not deliver clicks, so the three photo slots and the two picker
        // layouts stop reaching onClick. That blocks uploads and area changes in the reviewing
        // state.
        findViewById<EditText>(R.id.et_shopName).isEnabled     = false
        findViewById<EditText>(R.id.et_address).isEnabled      = false
        findViewById<EditText>(R.id.et_license).isEnabled      = false
        findViewById<EditText>(R.id.et_peopleName).isEnabled   = false
        findViewById<EditText>(R.id.et_peopleId).isEnabled     = false
        findViewById<EditText>(R.id.et_peoplePhone).isEnabled  = false

        findViewById<ImageView>(R.id.iv_fill).isEnabled        = false
        findViewById<ImageView>(R.id.iv_big_id).isEnabled      = false
        findViewById<ImageView>(R.id.iv_hand_big_id).isEnabled = false

        findViewById<LinearLayout>(R.id.goodStoreServiceLayout).isEnabled = false
        findViewById<LinearLayout>(R.id.mapLayout).isEnabled              = false
    }

    // 观察并填充详情数据
    private fun observeStoreData(refresh: Boolean = false) {
        // The load is requested before the observer is attached. LiveData hands its latest value
        // to an observer when it becomes active, so a result that arrives first is still
        // delivered. Each call adds another observer, and initView calls this once per creation.
        applyId?.let { viewModel?.loadStoreDetail(it) }

        // Overwrites every field with server data. The three photo paths are replaced only when
        // the server value is non-empty; front_id fills idPicPath and back_id fills handIdPicPath,
        // matching the keys submitForm posts.
        viewModel?.storeSeeLiveData?.observe(this, object : Observer<StoreSeeData> {
            override fun onChanged(resultBean: StoreSeeData) {
                findViewById<EditText>(R.id.et_shopName).setText(resultBean.name)
                findViewById<TextView>(R.id.et_location).setText(resultBean.area)
                findViewById<EditText>(R.id.et_address).setText(resultBean.address)
                findViewById<EditText>(R.id.et_license).setText(resultBean.cert_name)
                findViewById<EditText>(R.id.et_peopleName).setText(resultBean.charge_name)
                findViewById<EditText>(R.id.et_peopleId).setText(resultBean.id_num)
                findViewById<EditText>(R.id.et_peoplePhone).setText(resultBean.charge_phone)
                // The failure reason goes into a view inside layout_xx, which only the status "4"
                // branch makes visible.
                findViewById<TextView>(R.id.tv_xx_yuanyin).setText(
                    getFormattedString(R.string.mer_shop_reasons_for_failure, resultBean.reason))
                findViewById<TextView>(R.id.et_service).setText(resultBean.store_area)

                provinceCode = resultBean.province_code
                cityCode     = resultBean.city_code
                areaCode     = resultBean.area_code

                if (!TextUtils.isEmpty(resultBean.pic.cert)) {
                    licensePicPath = resultBean.pic.cert
                    Glide.with(this@PerfectDataActivity)
                        .asDrawable()
                        .transform(DimenBitmapTransform(this@PerfectDataActivity,R.dimen.px_16))
                        .load(resultBean.pic.cert)
                        .into(findViewById<ImageView>(R.id.iv_fill))
                    findViewById<ImageView>(R.id.iv_camera).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_camera).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_camera).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_camera).visibility = View.VISIBLE
                }

                if (!TextUtils.isEmpty(resultBean.pic.front_id)) {
                    idPicPath = resultBean.pic.front_id
                    Glide.with(this@PerfectDataActivity)
                        .asDrawable()
                        .transform(DimenBitmapTransform(this@PerfectDataActivity,R.dimen.px_16))
                        .load(resultBean.pic.front_id)
                        .into(findViewById<ImageView>(R.id.iv_big_id))
                    findViewById<ImageView>(R.id.iv_camera_id).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_camera_id).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_camera_id).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_camera_id).visibility = View.VISIBLE
                }

                if (!TextUtils.isEmpty(resultBean.pic.back_id)) {
                    handIdPicPath = resultBean.pic.back_id
                    Glide.with(this@PerfectDataActivity)
                        .asDrawable()
                        .transform(DimenBitmapTransform(this@PerfectDataActivity,R.dimen.px_16))
                        .load(resultBean.pic.back_id)
                        .into(findViewById<ImageView>(R.id.iv_hand_big_id))
                    findViewById<ImageView>(R.id.iv_camera_hand_id).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_camera_hand_id).visibility = View.GONE
                } else {
                    findViewById<ImageView>(R.id.iv_camera_hand_id).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_camera_hand_id).visibility = View.VISIBLE
                }
            }
        })
    }

    /**
     * Writes all fourteen draft keys with trimmed text, including photo paths and area codes. Only
     * the positive button of either back dialog calls it; the later onDestroy then overwrites six
     * of these keys with the untrimmed field text.
     */
    private fun saveFormDraft(shopApplyId: String) {
        val cache = CacheManager.getInstance(shopApplyId)

        cache.put(keyShopName,   findViewById<EditText>(R.id.et_shopName).text.toString().trim())
        cache.put(keyShopLocation, findViewById<TextView>(R.id.et_location).text.toString().trim())
        cache.put(keyAddress,    findViewById<EditText>(R.id.et_address).text.toString().trim())
        cache.put(keyEnterprise, findViewById<EditText>(R.id.et_license).text.toString().trim())
        cache.put(keyPeopleName, findViewById<EditText>(R.id.et_peopleName).text.toString().trim())
        cache.put(keyPeopleId,   findViewById<EditText>(R.id.et_peopleId).text.toString().trim())
        cache.put(keyPeoplePhone,findViewById<EditText>(R.id.et_peoplePhone).text.toString().trim())

        cache.put(keyLicensePic, licensePicPath)
        cache.put(keyIdPic,      idPicPath)
        cache.put(keyHandIdPic,  handIdPicPath)

        cache.put(keyServerCenter, findViewById<TextView>(R.id.et_service).text.toString().trim())
        cache.put(keyProvinceCode, provinceCode)
        cache.put(keyCityCode,     cityCode)
        cache.put(keyAreaCode,     areaCode)
    }

    /**
     * Called only for the reviewing status, after disableEditing. It hides the step markers and
     * photo hints, makes the right-hand fields unfocusable and swaps the apply button for the
     * close button.
     */
    private fun showReviewingState() {
        // 隐藏步骤标识
        findViewById<ImageView>(R.id.iv_num1).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_num2).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.iv_num3).visibility = View.INVISIBLE

        // 隐藏照片上传提示图标
        findViewById<ImageView>(R.id.iv_camera).visibility          = View.GONE
        findViewById<TextView>(R.id.tv_camera).visibility           = View.GONE
        findViewById<ImageView>(R.id.iv_camera_id).visibility       = View.GONE
        findViewById<TextView>(R.id.tv_camera_id).visibility        = View.GONE
        findViewById<ImageView>(R.id.iv_camera_hand_id).visibility  = View.GONE
        findViewById<TextView>(R.id.tv_camera_hand_id).visibility   = View.GONE

        // 右侧输入框不可编辑
        rightEditTextList.forEach {
            // isFocusable false keeps the keyboard from opening on these fields, beyond the
            // isEnabled change from disableEditing.
            it.isCursorVisible      = false
            it.setTextIsSelectable(false)
            it.isFocusable          = false
        }

        // 左侧文字置灰
        leftTvList.forEach {
            it.setTextAppearance(this, R.style.TextStyle_Gray_30)
        }

        // 按钮切换
        findViewById<Button>(R.id.shop_btn_apply).visibility = View.GONE
        findViewById<Button>(R.id.shop_btn_close).visibility = View.VISIBLE
    }

    private fun showCameraIcons() {
        findViewById<ImageView>(R.id.iv_camera).visibility          = View.VISIBLE
        findViewById<TextView>(R.id.tv_camera).visibility           = View.VISIBLE
        findViewById<ImageView>(R.id.iv_camera_id).visibility       = View.VISIBLE
        findViewById<TextView>(R.id.tv_camera_id).visibility        = View.VISIBLE
        findViewById<ImageView>(R.id.iv_camera_hand_id).visibility  = View.VISIBLE
        findViewById<TextView>(R.id.tv_camera_hand_id).visibility   = View.VISIBLE
    }

    /**
     * Shown only when status is "2", on top of whatever the form holds. The window background is
     * made transparent so only the inflated layout's own drawing shows. Both controls just dismiss
     * the dialog.
     */
    private fun showApplyDialog() {
        val alertDialog = AlertDialog.Builder(this).create()
        val dialogView = LayoutInflater.from(this).inflate(R.layout.mer_shop_dialog, null, false)
        alertDialog.setView(dialogView)

        // 设置透明背景
        alertDialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val btnOk = dialogView.findViewById<Button>(R.id.btn_ok)
        val ivClose = dialogView.findViewById<ImageView>(R.id.iv_close)

        btnOk.setOnClickListener { alertDialog.dismiss() }
        ivClose.setOnClickListener { alertDialog.dismiss() }

        alertDialog.show()
    }

    private fun submitForm() {
        // Checks run in a fixed order, and the first empty value shows its toast and returns. The
        // user therefore fixes one field per tap, starting with the shop name, then location,
        // address, service area, enterprise, the three photos and the person fields.
        if (findViewById<EditText>(R.id.et_shopName).text.toString().trim().isEmpty()) {
            showToast("请填写店铺名称")
            return
        }
        if (findViewById<TextView>(R.id.et_location).text.toString().trim().isEmpty()) {
            showToast("请选择地区")
            return
        }
        if (findViewById<EditText>(R.id.et_address).text.toString().trim().isEmpty()) {
            showToast("请填写详细地址")
            return
        }
        if (findViewById<TextView>(R.id.et_service).text.toString().trim().isEmpty()) {
            showToast("请选择地区")
            return
        }
        if (findViewById<EditText>(R.id.et_license).text.toString().trim().isEmpty()) {
            showToast("请填写企业名称")
            return
        }
        if (TextUtils.isEmpty(licensePicPath)) {
            showToast("请上传营业执照")
            return
        }
        if (TextUtils.isEmpty(idPicPath)) {
            showToast("请上传身份证正面照")
            return
        }
        if (TextUtils.isEmpty(handIdPicPath)) {
            showToast("请上传手持身份证正面照")
            return
        }
        if (findViewById<EditText>(R.id.et_peopleName).text.toString().trim().isEmpty()) {
            showToast("请填写负责人名称")
            return
        }
        if (findViewById<EditText>(R.id.et_peopleId).text.toString().trim().isEmpty()) {
            showToast("请填写负责人身份证号")
            return
        }
        if (findViewById<EditText>(R.id.et_peoplePhone).text.toString().trim().isEmpty()) {
            showToast("请填写负责人手机号")
            return
        }

        // 校验店铺相关信息是否填写完整
        if (findViewById<EditText>(R.id.et_shopName).text.toString().trim().isNotEmpty()
            && findViewById<EditText>(R.id.et_address).text.toString().trim().isNotEmpty()
            && findViewById<EditText>(R.id.et_license).text.toString().trim().isNotEmpty()
            && findViewById<EditText>(R.id.et_peoplePhone).text.toString().trim().isNotEmpty()
            && findViewById<EditText>(R.id.et_peopleName).text.toString().trim().isNotEmpty()
            && findViewById<EditText>(R.id.et_peopleId).text.toString().trim().isNotEmpty()
            && findViewById<TextView>(R.id.et_location).text.toString().trim().isNotEmpty()
            && findViewById<TextView>(R.id.et_service).text.toString().trim().isNotEmpty()
            && !TextUtils.isEmpty(licensePicPath)
            && !TextUtils.isEmpty(idPicPath)
            && !TextUtils.isEmpty(handIdPicPath)) {
            // The payload splits into three maps whose keys are the server field names; the detail
            // response uses the same names (cert_name, charge_name, id_num and so on).
            val storeDetails = HashMap<String, String>().apply {
                put("name",      findViewById<EditText>(R.id.et_shopName).text.toString().trim())
                put("area",      findViewById<TextView>(R.id.et_location).text.toString().trim())
                put("address",   findViewById<EditText>(R.id.et_address).text.toString().trim())
                put("store_area",findViewById<TextView>(R.id.et_service).text.toString().trim())
                put("province_code",provinceCode.toString())
                put("city_code",    cityCode.toString())
                put("area_code",    areaCode.toString())

            }
            val shopInfo = HashMap<String, String>().apply {
                // 企业及负责人信息
                put("cert_name", findViewById<EditText>(R.id.et_license).text.toString().trim())         // 企业名称
                put("charge_name",   findViewById<EditText>(R.id.et_peopleName).text.toString().trim()) // 负责人姓名
                put("charge_phone",  findViewById<EditText>(R.id.et_peoplePhone).text.toString().trim())// 负责人手机号
                put("id_num",        findViewById<EditText>(R.id.et_peopleId).text.toString().trim()) // 负责人身份证号
            }

            val shopImg = HashMap<String, String>().apply {
                put("cert", licensePicPath) // 营业执照图片
                put("front_id", idPicPath) // 身份证正面照
                put("back_id", handIdPicPath) // 手持身份证照片
            }

            // 创建提交对象
            val payload = applyId?.let {
                StorePostBean(
                    it,
                    storeDetails,
                    shopInfo,
                    shopImg
                )
            }

            // postStore is not awaited or observed in this class, and the activity stays open.
            // With a null applyId no payload is built and nothing is posted.
            payload?.let { viewModel?.postStore(it) }

            // layout_xx, the failure reason panel, is hidden as soon as the post is issued,
            // whatever the outcome.
            val layoutXx = findViewById<ConstraintLayout>(R.id.layout_xx)
            layoutXx.visibility = View.GONE
        } else {
            ToastUtils.show(R.string.mer_shop_related_information)
        }
    }

    // 申请相机与存储权限，授权后执行 onGranted
    private fun checkPermissionsThen(onGranted: () -> Unit, onDenied: (() -> Unit)? = null) {
        // Asks for camera and both storage permissions together. success runs only after all are
        // granted, and every caller here passes an empty onDenied.
        PermissionRequester.requestPermissions(
            this,
            arrayOf(
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ),
            success = onGranted,
            failure = onDenied
        )
    }

    override fun getContentLayoutId(): Int = R.layout.mer_activity_perfect_data

    /**
     * Left empty; the store detail is observed in observeStoreData instead.
     */
    override fun listenerViewModel() {

    }

    /**
     * This requires locationPicker and servicePicker to be assigned in initView first, or the lateinit access
     * throws.
     */
    override fun initListener() {
        super.initListener()

        // Every registered view routes to this class's onClick, which branches on the id.
        findViewById<Button>(R.id.shop_btn_close).setOnClickListener(this)
        findViewById<Button>(R.id.shop_btn_apply).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.mapLayout).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_choose_service_centre).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_fill).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_big_id).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_hand_big_id).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.goodStoreServiceLayout).setOnClickListener(this)

        // The location picker's area codes are ignored. Only the names are joined with no
        // separator, so "P", "C" and "A" give "PCA" in et_location.
        locationPicker.setOnAreaSelectedListener(object : AreaPicker.AreaListener {
            @SuppressLint("SetTextI18n")
            override fun onAreaSelected(province: String, city: String, area: String,
                                        provinceCode: String?, cityCode: String?, countyCode: String?) {
                findViewById<TextView>(R.id.et_location).text = province + city + area
            }
        })

        servicePicker.setOnAreaSelectedListener(object : AreaPicker.AreaListener {
            @SuppressLint("SetTextI18n")
            override fun onAreaSelected(province: String, city: String, area: String,
                                        provinceCode: String?, cityCode: String?, countyCode: String?) {
                findViewById<TextView>(R.id.et_service).text = province + city + area
                // The service area codes are kept from here. countyCode is stored as areaCode,
                // which submitForm sends as area_code.
                this@PerfectDataActivity.provinceCode = provinceCode
                this@PerfectDataActivity.cityCode = cityCode
                this@PerfectDataActivity.areaCode = countyCode
            }
        })

        // 标题栏返回按钮
        findViewById<TitleBarView>(R.id.tbv_perfect_store).findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener(object : View.OnClickListener {

            // For passed and reviewing statuses the page closes at once, since there is nothing to
            // save. Every other status asks about the draft first.
            override fun onClick(view: View) {
                if (status == statusPassed || status == statusReviewing) {
                    finish()
                } else {
                    val builder: CommonHintDialog2.Builder<String> = CommonHintDialog2.builder(this@PerfectDataActivity)
                    val string = resources.getString(R.string.mer_shop_draft)
                    builder.setContent(string).setListener(object : CommonHintDialog2.ClickListener<String> {
                        // confirmApply is requested, then the draft is saved with trimmed values,
                        // then the page finishes. onDestroy still runs afterwards and rewrites the
                        // six text keys.
                        override fun onClickPositive(tag: String?) {
                            applyId?.let { viewModel?.confirmApply(it) }
                            applyId?.let { id -> saveFormDraft(id) }
                            finish()
                        }

                        // Unlike the back-key dialog in onKeyDown, this path also clears the cache
                        // for applyId. Setting draftDeclined stops onDestroy from writing the
                        // fields back.
                        override fun onClickNegative() {
                            super.onClickNegative()
                            // 清除缓存
                            CacheManager.getInstance(applyId).clear()
                            draftDeclined = true
                            finish()
                        }
                    }).build().setCanceledOnTouchOutside(false).show()
                }
            }
        })

        // Caps the shop name at ten characters. Pasting twelve characters sets the first ten,
        // moves the cursor to the end and shows a toast. The setText call fires this watcher again
        // with length 10, which passes.
        findViewById<EditText>(R.id.et_shopName).addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, p1: Int, p2: Int, p3: Int) {
                super.onTextChanged(s, p1, p2, p3)
                if (!TextUtils.isEmpty(s)) {
                    if (s.length > 10) {
                        findViewById<EditText>(R.id.et_shopName).setText(s.subSequence(0, 10))
                        findViewById<EditText>(R.id.et_shopName).setSelection(s.subSequence(0, 10).length)
                        showToast(R.string.mer_input_store_name_too_long)
                    }
                }
            }
        })

    }

    /**
     * Runs before initListener relies on the pickers. Status decides the mode: "3" is read-only
     * with server data, "4" is editable server data with the reason panel, and "6" is a draft
     * restore. Any other status starts from an empty form.
     */
    override fun initView() {
        super.initView()

        // Both pickers must exist before initListener attaches their listeners and before
        // onDestroy destroys them.
        locationPicker = AreaPicker(this@PerfectDataActivity)
        servicePicker = AreaPicker(this@PerfectDataActivity)

        // 初始化 UI 列表
        bindViewLists()

        // 获取页面参数
        status = intent?.getStringExtra("status")
        // Both extras are read after bindViewLists but before any branch that uses them.
        applyId = intent?.getStringExtra("applyId")

        // 根据状态初始化 UI 与业务
        when {
            // disableEditing must precede showReviewingState. Together they leave a read-only form
            // with only the close button active.
            status == statusReviewing -> {
                disableEditing()
                showReviewingState()
                val titleBar = findViewById<TitleBarView>(R.id.tbv_perfect_store)
                val rawTitle = "查看资料(审核中)".toString()
                val spanTitle = TextFormat.scaleRange(
                    rawTitle,
                    4,
                    9,
                    0.6f
                )
                titleBar.title?.text = spanTitle

                // 拉详情并回填
                observeStoreData(false)
            }

            // A failed application keeps the form editable and shows the reason panel, filled in
            // by the detail observer.
            status == statusFailed -> {
                // 复用详情回填逻辑
                val layoutXx = findViewById<ConstraintLayout>(R.id.layout_xx)
                layoutXx.visibility = View.VISIBLE
                observeStoreData(true)
            }

            // Draft restore only; nothing is fetched from the server for this status.
            status == "6" -> {
                applyId?.let { fillData(it) }
            }
        }

        // 状态为2时弹窗提示
        if(status == "2"){
            // Status "2" matches none of the branches above, so this dialog appears over an empty
            // form.
            showApplyDialog()
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK results are handled, so a cancelled picker leaves the current photo and
        // path untouched.
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                fillRequestCode -> {
                    // 1. 处理图片资质回显
                    val ivFill = findViewById<ImageView>(R.id.iv_fill)
                    uploadFillPic(data, ivFill)
                }
                bigIdRequestCode -> {
                    // 2. 处理身份证图片资质回显
                    val ivBigId = findViewById<ImageView>(R.id.iv_big_id)
                    uploadBigIdPic(data, ivBigId)
                }
                handIdRequestCode -> {
                    // 3. 处理手持身份证图片资质回显
                    val ivHandBigId = findViewById<ImageView>(R.id.iv_hand_big_id)
                    uploadHandIdPic(data, ivHandBigId)
                }
                // Both the location text and the street address come from the returned bean. The
                // area codes are not changed here.
                addressRequestCode -> {
                    // 4. 处理地址回传
                    data?.getParcelableExtra<SearchAddressBean>("data")?.let { addressBean ->
                        findViewById<TextView>(R.id.et_location).setText(addressBean.province + addressBean.city + addressBean.area)
                        findViewById<EditText>(R.id.et_address).setText(addressBean.address)
                    }
                }
            }
        } else if (resultCode == 1) {
            val code = draftResultCode
        }
    }

    /**
     * Each photo slot asks for permissions before opening the gallery. The request code chosen
     * here decides which upload method onActivityResult calls.
     */
    override fun onClick(v: View?) {
        if (v == null) {
            return
        }
        when (v.id) {
            // 关闭按钮点击
            R.id.shop_btn_close -> {
                finish()
            }
            // 激活按钮点击
            R.id.shop_btn_apply -> {
                submitForm()
            }
            // 地图
            R.id.mapLayout -> {
                // The soft keyboard is closed through et_shopName's window token before the picker
                // appears.
                hideKeyboard(this@PerfectDataActivity, findViewById<EditText>(R.id.et_shopName).windowToken)
                locationPicker.show(v)
            }
            // 图片上传
            R.id.iv_fill -> {
                // Picks from the gallery in preview mode. The result returns with fillRequestCode
                // and ends in uploadFillPic.
                checkPermissionsThen(
                    onGranted = {
                        PictureSelectorHelper.instance
                            .openGalleryImage(this@PerfectDataActivity)
                            .isPreviewImage(true)
                            .selectionMode(1)
                            .forResult(fillRequestCode)
                    },
                    onDenied = {}
                )
            }
            // 身份证资质上传
            R.id.iv_big_id -> {
                // Result returns with bigIdRequestCode and ends in uploadBigIdPic.
                checkPermissionsThen(
                    onGranted = {
                        PictureSelectorHelper.instance
                            .openGalleryImage(this@PerfectDataActivity)
                            .isPreviewImage(true)
                            .selectionMode(1)
                            .forResult(bigIdRequestCode)
                    },
                    onDenied = {}
                )
            }
            // 手持身份证资质上传
            R.id.iv_hand_big_id -> {
                // Result returns with handIdRequestCode and ends in uploadHandIdPic.
                checkPermissionsThen(
                    onGranted = {
                        PictureSelectorHelper.instance
                            .openGalleryImage(this@PerfectDataActivity)
                            .isPreviewImage(true)
                            .selectionMode(1)
                            .forResult(handIdRequestCode)
                    },
                    onDenied = {}
                )
            }

            // 服务中心地区选择
            R.id.goodStoreServiceLayout-> {
                // The service area picker is what sets the area codes that submitForm sends.
                hideKeyboard(this@PerfectDataActivity, findViewById<EditText>(R.id.et_address).windowToken)
                servicePicker.show(v)
            }
        }
    }

    /**
     * This runs on every destroy, after super.onDestroy(), including after the back dialog has
     * already saved the draft. Unless the user declined the draft, it writes the six text fields
     * back untrimmed under the same keys that saveFormDraft uses. Location, service center,
     * picture paths and area codes are not written here.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Pickers are released before the draftDeclined check, so they are destroyed on every
        // path.
        locationPicker.destroy()
        servicePicker.destroy()
        if (draftDeclined) return

        // 将当前填写的数据保存到缓存，支持草稿恢复
        val cache = CacheManager.getInstance(applyId)
        cache.put(keyShopName, findViewById<EditText>(R.id.et_shopName).text.toString())
        cache.put(keyAddress, findViewById<EditText>(R.id.et_address).text.toString())
        cache.put(keyEnterprise, findViewById<EditText>(R.id.et_license).text.toString())
        cache.put(keyPeopleName, findViewById<EditText>(R.id.et_peopleName).text.toString())
        cache.put(keyPeopleId, findViewById<EditText>(R.id.et_peopleId).text.toString())
        cache.put(keyPeoplePhone, findViewById<EditText>(R.id.et_peoplePhone).text.toString())
    }

    // 返回键处理
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 审核通过和审核中按返回键都直接退出页面
        if (keyCode == KeyEvent.KEYCODE_BACK && (status == statusPassed || status == statusReviewing)) {
            // Passed and reviewing statuses skip the draft prompt. finish() is called first and
            // the key is then passed on to the default handling.
            finish()
            return super.onKeyDown(keyCode, event)
        }
        // 按下返回键时提示保存草稿
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The dialog only offers the choice; returning true below consumes the key so the page
            // stays open until a button is pressed.
            val builder: CommonHintDialog2.Builder<String> = CommonHintDialog2.builder(this@PerfectDataActivity)
            val string = resources.getString(R.string.mer_shop_draft)
            builder.setContent(string).setListener(object : CommonHintDialog2.ClickListener<String> {
                override fun onClickPositive(tag: String?) {
                    applyId?.let { viewModel?.confirmApply(it) }
                    applyId?.let { id -> saveFormDraft(id) }
                    finish()
                }

                // This path keeps any earlier cache and only stops onDestroy from writing the
                // current text back. The title bar back icon clears the cache instead.
                override fun onClickNegative() {
                    super.onClickNegative()
                    draftDeclined = true
                    finish()
                }
            }).build().setCanceledOnTouchOutside(false).show()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 上传手持证件照并显示
     */
    private suspend fun frontPhotoUpload(path: String, ivFrontPhoto: ImageView) {
        // A suspend variant of the hand-held photo upload. It must be called from a coroutine,
        // loads as a bitmap rather than a drawable and uses the synthetic view references.
        val response = repository.uploadSingleFile(path)
        if (response.code == 0) {
            val data = response.data
            if (data != null && data.isNotEmpty()) {
                handIdPicPath = data[0]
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
        // After the front ID photo is uploaded and shown, the new URL is sent for recognition and
        // the returned name and number fill the person fields.
        val response = repository.uploadSingleFile(path)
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
                // The recognition call runs on the caller's dispatcher once withContext returns.
                // Any exception is printed, and a toast appears only when its message contains
                // "463"; other failures leave the person fields as they were.
                try {
                    // 上传成功后自动识别姓名和身份证号
                    val idCard = repository.idCardRecognition(idPicPath)
                    et_peopleName.setText(idCard.name)
                    et_peopleId.setText(idCard.num)
                } catch (e: Exception) {
                    e.message?.let {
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
     * A function object that shows the authorize toast. It fits any () -> Unit parameter, such as
     * checkPermissionsThen's onDenied.
     */
    internal object AuthorizeTipLambda : () -> Unit {
        override fun invoke() {
            ToastUtils.show(R.string.mer_shop_authorize)
        }
    }

    /**
     * Behaves exactly like AuthorizeTipLambda.
     */
    internal object AuthorizeTipLambda2 : () -> Unit {
        override fun invoke() {
            ToastUtils.show(R.string.mer_shop_authorize)
        }
    }

    /**
     * Behaves exactly like AuthorizeTipLambda.
     */
    internal object AuthorizeTipLambda3 : () -> Unit {
        override fun invoke() {
            ToastUtils.show(R.string.mer_shop_authorize)
        }
    }
    /** 点击关闭Dialog监听类 */
    class DismissDialogClickListener(val dialog: AlertDialog):View.OnClickListener{
        /**
         * Dismisses the dialog passed in at construction, whichever view was clicked.
         */
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
    /** 点击关闭Dialog监听类 */
    class DismissDialogClickListener2(val dialog: AlertDialog):View.OnClickListener{
        /**
         * Same behaviour as DismissDialogClickListener.
         */
        override fun onClick(v: View?) {
            dialog.dismiss()
        }
    }
}
