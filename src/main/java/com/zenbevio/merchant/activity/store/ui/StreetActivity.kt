/*
 * Drives a form for applying to open a street store. It collects a shop name, a service area
 * chosen with an area picker, the responsible person's name, ID number and phone, and two ID
 * photos. The status string in the launching intent picks the mode in updateViewByStatus: a hint
 * dialog, a read-only view filled from the server, a form refilled from a local draft cache, or an
 * editable form refilled from the server. Server data arrives through storeSeeLiveData, which
 * listenerViewModel observes. Picked photos are previewed at once and uploaded through
 * UploadRepository, and only the returned address is kept. The area codes and photo addresses live
 * in fields, which submit, saveDraft and fillFromDraft read or write alongside the text boxes.
 */
package com.zenbevio.merchant.activity.store.ui

import com.bumptech.glide.Glide
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Intent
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
import androidx.lifecycle.lifecycleScope

import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.merchant.R
import com.zenbevio.merchant.activity.store.viewmodel.StoreSeeViewModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia

import app.api.upload.UploadRepository
import app.callback.TextWatcherAdapter2
import app.util.MediaPathUtils
import app.util.getFormattedString
import app.util.hideKeyboard
import app.util.CacheManager
import app.util.TextFormat
import app.util.ToastUtils
import app.util.PictureSelectorHelper
import app.dialog.CommonHintDialog2
import app.address.picker.AreaPicker
import app.base.permission.PermissionRequester
import app.image.transform.DimenBitmapTransform

import kotlinx.coroutines.launch

class StreetActivity : BaseActivity<StoreSeeViewModel>(), View.OnClickListener {

    /**
     * Request codes passed to forResult when the gallery opens; onActivityResult uses them to tell
     * which photo slot a picked image belongs to.
     */
    private val REQUEST_CODE_FRONT = 1
    private val REQUEST_CODE_HAND = 2
    private val REQUEST_CODE_EXTRA = 3

    /**
     * Assigned in initView and used by initListener, onClick and onDestroy, so initView must run
     * first or the lateinit access throws.
     */
    private lateinit var areaPicker: AreaPicker

    /**
     * Read from the "applyId" and "status" intent extras; either is null when its extra is absent.
     */
    private var applyId: String? = ""
    private var status: String? = ""

    /**
     * Hold server-side photo addresses, never a local file path: they are set from upload results,
     * from storeSeeLiveData or from the draft cache, and are sent as topPic and bottomPic on
     * submit.
     */
    private var frontIdPicPath = ""
    private var handIdPicPath = ""

    /**
     * saveDraft writes and fillFromDraft reads the per-application cache under these keys, so a
     * value only round-trips when both sides use the same key; for example, the service-area text
     * goes under enterpriseKey.
     */
    private val shopNameKey = "shopName"
    private val enterpriseKey = "enterprise"
    private val peopleNameKey = "peopleName"
    private val peopleIdKey = "peopleId"
    private val peoplePhoneKey = "peoplePhone"
    private val idPicKey = "idPic"
    private val handIdPicKey = "handIdPic"
    private val provinceCodeKey = "provinceCode"
    private val cityCodeKey = "cityCode"
    private val areaCodeKey = "areaCode"

    /**
     * Set by the area picker, the server response or the draft; the picker's callback may deliver
     * null codes.
     */
    private var provinceCode: String? = ""
    private var cityCode: String? = ""
    private var areaCode: String? = ""

    /**
     * Compared with the "status" extra: updateViewByStatus branches on 2, 3, 4 and 6, and
     * onKeyDown also checks 3 and 5.
     */
    private val STATUS_CREATE = "1"
    private val STATUS_DRAFT = "2"
    private val STATUS_REVIEWING = "3"
    private val STATUS_REJECTED = "4"
    private val STATUS_APPROVED = "5"
    private val STATUS_CLOSED = "6"


    /**
     * Filled by bindViews with four edit boxes and five labels; setReadOnlyMode iterates both
     * lists, so bindViews must run before it.
     */
    private lateinit var rightEditTexts: List<EditText>

    private lateinit var leftTextViews: List<TextView>

    override fun getContentLayoutId(): Int {
        return R.layout.mer_activity_street
    }

    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.street_iv_big_id).setOnClickListener(this)
        findViewById<ImageView>(R.id.street_iv_hand_big_id).setOnClickListener(this)
        findViewById<Button>(R.id.street_btn_street_apply).setOnClickListener(this)
        findViewById<Button>(R.id.street_btn_street_close).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.streetServiceLayout).setOnClickListener(this)

        findViewById<EditText>(R.id.et_street_shopName)
            .addTextChangedListener(object : TextWatcherAdapter2() {
                // Caps the shop name at 10 characters. Pasting a 12-character name keeps the first
                // 10, puts the cursor at 10 and shows a toast. The setText call re-enters this
                // watcher with length 10, which fails the > 10 test, so it does not loop.
                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                    super.onTextChanged(s, start, before, count)
                    if (!TextUtils.isEmpty(s)) {
                        if (s.length > 10) {
                            findViewById<EditText>(R.id.et_street_shopName).setText(s.subSequence(0, 10))
                            findViewById<EditText>(R.id.et_street_shopName).setSelection(s.subSequence(0, 10).length)
                            showToast(R.string.mer_input_store_name_too_long)
                        }
                    }

                }
            })

        // Shows the three names joined without separators, e.g. "A", "B", "C" become "ABC". It
        // also keeps the codes in fields for submit and draft.
        areaPicker.setAreaListener(object : AreaPicker.AreaListener {
            @SuppressLint("SetTextI18n")
            override fun onAreaSelected(province: String, city: String, area: String, provinceCode: String?, cityCode: String?, areaCode: String?) {
                findViewById<TextView>(R.id.et_street_service).text = "$province$city$area"
                this@StreetActivity.provinceCode = provinceCode
                this@StreetActivity.cityCode = cityCode
                this@StreetActivity.areaCode = areaCode
            }
        })
    }

    override fun initView() {
        super.initView()
        // Created before the status is handled, and it must exist before initListener calls
        // setAreaListener.
        areaPicker = AreaPicker(this)

        bindViews()

        // Both extras are read before updateViewByStatus, which branches on status.
        status = intent?.getStringExtra("status")
        applyId = intent?.getStringExtra("applyId")

        updateViewByStatus()
    }

    private fun bindViews() {
        // 绑定左侧 TextView
        leftTextViews = listOf(
            findViewById<TextView>(R.id.tv_street_shop_name),
            findViewById<TextView>(R.id.tv_street_service),
            findViewById<TextView>(R.id.tv_street_peopleName),
            findViewById<TextView>(R.id.tv_street_peopleId),
            findViewById<TextView>(R.id.tv_street_peoplePhone),
        )

        // 绑定右侧 EditText
        rightEditTexts = listOf(
            findViewById<EditText>(R.id.et_street_shopName),
            findViewById<EditText>(R.id.street_et_peopleName),
            findViewById<EditText>(R.id.street_et_peopleId),
            findViewById<EditText>(R.id.street_et_peopleTel)
        )
    }

    /**
     * 根据状态更新UI
     */
    private fun updateViewByStatus() {
        // Status "1", "5", null or any other value matches no branch, leaving the form in its
        // default editable layout.
        when (status) {
            STATUS_DRAFT -> {
                // Draft shows only a hint dialog; the fields stay empty and editable.
                showStreetDialog()
            }
            STATUS_REVIEWING -> {
                // 只读, 标题为查看资料(审核中), 并从服务器加载已保存的信息
                lockFields()
                setReadOnlyMode()
                findViewById<TitleBarView>(R.id.tbv_store).title?.text = TextFormat.scaleRange("查看资料(审核中)", 4, 9, 0.6f)

                // A null applyId requests nothing, so the fields stay empty.
                applyId?.let { viewModel?.loadStoreDetail(it) }
            }
            STATUS_CLOSED -> {
                // Closed hides street_layout_xx and refills the form only from the local cache,
                // with no server request.
                findViewById<ConstraintLayout>(R.id.street_layout_xx).visibility = View.GONE

                // 填充本地草稿数据
                applyId?.let { fillFromDraft(it) }
            }
            STATUS_REJECTED -> {
                // Rejected is the only branch that makes street_layout_xx visible. The observer
                // writes the failure reason into tv_xx_reason once the detail loads, and the form
                // stays editable for resubmission.
                findViewById<ConstraintLayout>(R.id.street_layout_xx).visibility = View.VISIBLE

                // 从服务器加载数据后填充
                applyId?.let { viewModel?.loadStoreDetail(it) }
            }
        }
    }

    /**
     * 展示街边店铺浮层
     */
    private fun showStreetDialog() {
        // Built with create() rather than show() so the custom view and window background can be
        // set before display.
        val dialog = AlertDialog.Builder(this)
            .create()
        val view = LayoutInflater.from(this@StreetActivity)
            .inflate(R.layout.mer_shop_dialog_street, null, false)

        dialog.setView(view)

        // A transparent window background lets the inflated layout's own background show instead
        // of the default dialog frame.
        dialog.window?.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))

        view.findViewById<Button>(R.id.btn_street_ok).setOnClickListener(DismissDialogClickListener(dialog))

        dialog.show()
    }

    /**
     * 绑定数据
     */
    override fun listenerViewModel() {
        // Runs each time a detail requested by loadStoreDetail arrives, in reviewing and rejected
        // modes, and overwrites whatever the fields hold.
        viewModel?.storeSeeLiveData?.observe(this) { response ->
            findViewById<EditText>(R.id.et_street_shopName).setText(response.name)
            findViewById<TextView>(R.id.et_street_service).text = response.store_area
            provinceCode = response.province_code
            cityCode = response.city_code
            areaCode = response.area_code
            findViewById<EditText>(R.id.street_et_peopleName).setText(response.charge_name)
            findViewById<EditText>(R.id.street_et_peopleId).setText(response.id_num)
            findViewById<EditText>(R.id.street_et_peopleTel).setText(response.charge_phone)

            // The server's reason is inserted into the mer_shop_reasons_for_failure format string.
            findViewById<TextView>(R.id.tv_xx_reason).text = getFormattedString(R.string.mer_shop_reasons_for_failure, response.reason)

            // Keeping the server addresses means a resubmit without new photos sends them back
            // unchanged. back_id fills the hand-held photo slot.
            frontIdPicPath = response.pic.front_id
            handIdPicPath = response.pic.back_id


            Glide.with(this)
                .asDrawable()
                .transform(DimenBitmapTransform(this, R.dimen.px_16))
                .load(response.pic.front_id)
                .into(findViewById<ImageView>(R.id.street_iv_big_id))
            Glide.with(this)
                .asDrawable()
                .transform(DimenBitmapTransform(this, R.dimen.px_16))
                .load(response.pic.back_id)
                .into(findViewById<ImageView>(R.id.street_iv_hand_big_id))

            // The camera hint icons and labels are hidden whether or not the response carries
            // photo addresses.
            findViewById<ImageView>(R.id.iv_street_camera_id).visibility = View.GONE
            findViewById<TextView>(R.id.tv_street_camera_id).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_street_camera_hand_id).visibility = View.GONE
            findViewById<TextView>(R.id.tv_street_hand_id).visibility = View.GONE
        }
    }

    /**
     * 锁定所有编辑框
     */
    private fun lockFields() {
        // A disabled EditText takes no input, and disabled ImageViews and the LinearLayout no
        // longer deliver clicks to onClick.
        findViewById<EditText>(R.id.et_street_shopName).isEnabled = false
        findViewById<TextView>(R.id.et_street_service).isEnabled = false
        findViewById<ImageView>(R.id.street_iv_big_id).isEnabled = false
        findViewById<ImageView>(R.id.street_iv_hand_big_id).isEnabled = false
        findViewById<EditText>(R.id.street_et_peopleName).isEnabled = false
        findViewById<EditText>(R.id.street_et_peopleId).isEnabled = false
        findViewById<EditText>(R.id.street_et_peopleTel).isEnabled = false
        findViewById<LinearLayout>(R.id.streetServiceLayout).isEnabled = false
    }

    /**
     * 用草稿填充信息
     */
    private fun fillFromDraft(applyId: String) {
        // The cache is keyed by applyId, so drafts of different applications stay apart.
        val cache = CacheManager.getCache(applyId)

        findViewById<EditText>(R.id.et_street_shopName).setText(cache.getString(shopNameKey, EMPTY_TEXT))
        findViewById<TextView>(R.id.et_street_service).text = cache.getString(enterpriseKey, EMPTY_TEXT)
        provinceCode = cache.getString(provinceCodeKey, EMPTY_TEXT)
        cityCode = cache.getString(cityCodeKey, EMPTY_TEXT)
        areaCode = cache.getString(areaCodeKey, EMPTY_TEXT)
        findViewById<EditText>(R.id.street_et_peopleName).setText(cache.getString(peopleNameKey, EMPTY_TEXT))
        findViewById<EditText>(R.id.street_et_peopleId).setText(cache.getString(peopleIdKey, EMPTY_TEXT))
        findViewById<EditText>(R.id.street_et_peopleTel).setText(cache.getString(peoplePhoneKey, EMPTY_TEXT))

        // Photo addresses are read without a default; TextUtils.isEmpty treats both null and "" as
        // empty.
        val idPicPath = cache.getString(idPicKey)
        val handIdPicPath = cache.getString(handIdPicKey)

        // With a stored address the image loads and the placeholder hides; without one, the
        // placeholder shows so the slot reads as empty.
        if (!TextUtils.isEmpty(idPicPath)) {
            this.frontIdPicPath = idPicPath

            Glide.with(this).asDrawable().transform(DimenBitmapTransform(this, R.dimen.px_16))
                .load(idPicPath)
                .into(findViewById<ImageView>(R.id.street_iv_big_id))

            findViewById<ImageView>(R.id.iv_street_camera_id).visibility = View.GONE
            findViewById<TextView>(R.id.tv_street_camera_id).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_street_camera_id).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_street_camera_id).visibility = View.VISIBLE
        }
        if (!TextUtils.isEmpty(handIdPicPath)) {
            this.handIdPicPath = handIdPicPath

            Glide.with(this).asDrawable().transform(DimenBitmapTransform(this, R.dimen.px_16))
                .load(handIdPicPath)
                .into(findViewById<ImageView>(R.id.street_iv_hand_big_id))

            findViewById<ImageView>(R.id.iv_street_camera_hand_id).visibility = View.GONE
            findViewById<TextView>(R.id.tv_street_hand_id).visibility = View.GONE
        } else {
            findViewById<ImageView>(R.id.iv_street_camera_hand_id).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_street_hand_id).visibility = View.VISIBLE
        }

    }

    /**
     * 只读模式
     * 在查看的状态下, 隐藏箭头、禁用编辑框的可编辑状态(审核中的只读模式)
     */
    private fun setReadOnlyMode() {

        // 隐藏箭头
        findViewById<ImageView>(R.id.iv_street_id_right).visibility = View.INVISIBLE
        // INVISIBLE keeps the arrows' space, so the rows do not shift.
        findViewById<ImageView>(R.id.iv_street_hand_id_right).visibility = View.INVISIBLE

        // 编辑框状态
        rightEditTexts.forEach { editText ->
            editText.apply {
                // Without focus or a cursor the text cannot be edited, and
                // setTextIsSelectable(false) also blocks selection.
                isCursorVisible = false
                setTextIsSelectable(false)
                isFocusable = false
            }
        }
        // 文字样式
        leftTextViews.forEach {
            // Grays every label through the TextStyle_Gray_30 style.
            it.setTextAppearance(this, R.style.TextStyle_Gray_30)
        }

        // 底部按钮
        findViewById<Button>(R.id.street_btn_street_apply).visibility = View.GONE
        // Swaps the submit button for the close button, which only calls finish.
        findViewById<Button>(R.id.street_btn_street_close).visibility = View.VISIBLE

    }

    /**
     * 显示并上传选中的手持身份证照片
     */
    private fun handleHandPicResult(data: Intent?, bigPicture: ImageView) {
        // Each selected item is previewed from its local path at once, while its upload runs
        // asynchronously.
        PictureSelector.obtainMultipleResult(data).forEach { localMedia: LocalMedia ->
            val handIdPicPath = MediaPathUtils.getAdapterPath(localMedia)

            Glide.with(this)
                .asDrawable()
                .transform(DimenBitmapTransform(this@StreetActivity, R.dimen.px_16))
                .load(handIdPicPath)
                .into(bigPicture)

            // The upload runs in lifecycleScope, which is cancelled when the activity is
            // destroyed. The field takes the first returned address only if data is non-null.
            // Until then it keeps its previous value, so a submit or draft in between uses the old
            // address.
            lifecycleScope.launch {
                repository.uploadSingleFile(handIdPicPath).data?.let {
                    // 保存上传后返回的地址
                    this@StreetActivity.handIdPicPath = it[0]
                }
            }
        }
    }

    /**
     * 显示并上传选中的身份证正面照片, 再识别姓名和证件号
     */
    private fun handleFrontPicResult(data: Intent?, bigPicture: ImageView) {
        // Same preview-and-upload flow as the hand-held photo, with an ID recognition step after a
        // successful upload.
        PictureSelector.obtainMultipleResult(data).forEach { localMedia: LocalMedia ->
            val frontIdPicPath = MediaPathUtils.getAdapterPath(localMedia)

            Glide.with(this)
                .asDrawable()
                .transform(DimenBitmapTransform(this@StreetActivity, R.dimen.px_16))
                .load(frontIdPicPath)
                .into(bigPicture)

            lifecycleScope.launch {
                repository.uploadSingleFile(frontIdPicPath).data?.let {
                    this@StreetActivity.frontIdPicPath = it[0]

                    // The try covers only recognition, so a failure there keeps the uploaded
                    // address already stored.
                    try {
                        val response = repository.idCardRecognition(this@StreetActivity.frontIdPicPath)
                        // Recognized values overwrite whatever the user typed into name and ID
                        // number.
                        findViewById<EditText>(R.id.street_et_peopleName).setText(response.name)
                        findViewById<EditText>(R.id.street_et_peopleId).setText(response.num)
                    } catch (e: Exception) {
                        val message = e.message
                        // Only an exception whose message contains "463" shows a toast. Others are
                        // just printed, and the fields stay as they were.
                        if (message?.contains("463") == true) {
                            showToast("身份证识别不通过，请重新上传清晰证照", 0)
                        }
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other result code, such as a cancelled pick, changes nothing for the photo slots.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_FRONT) {
                // 身份证正面
                handleFrontPicResult(data, findViewById<ImageView>(R.id.street_iv_big_id))
                // Placeholders hide as soon as a photo is chosen, before its upload finishes.
                findViewById<ImageView>(R.id.iv_street_camera_id).visibility = View.GONE
                findViewById<TextView>(R.id.tv_street_camera_id).visibility = View.GONE
            } else if (requestCode == REQUEST_CODE_HAND) {
                // 手持身份证
                handleHandPicResult(data, findViewById<ImageView>(R.id.street_iv_hand_big_id))
                findViewById<ImageView>(R.id.iv_street_camera_hand_id).visibility = View.GONE
                findViewById<TextView>(R.id.tv_street_hand_id).visibility = View.GONE
            }
        } else if (resultCode == RESULT_FIRST_USER) {
            if (requestCode == REQUEST_CODE_EXTRA) {

            }
        }
    }

    /**
     * Asks for camera and both storage permissions together. onGranted runs when they are granted;
     * deniedPermissionHint, if given, runs on denial.
     */
    private fun requestCameraPermissions(onGranted: () -> Unit, deniedPermissionHint: (() -> Unit)? = null) {
        PermissionRequester.requestPermissionsWithoutRationale(
            this,
            arrayOf(
                "android.permission.CAMERA",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"
            ),
            onGranted = onGranted,
            onDenied = deniedPermissionHint
        )
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.streetServiceLayout -> {
                // Closes the keyboard first so it does not cover the picker; the shop-name box's
                // token works because it belongs to the same window.
                hideKeyboard(this, findViewById<EditText>(R.id.et_street_shopName).windowToken)
                areaPicker.show(v)
            }

            R.id.street_iv_big_id -> {
                // Opens the gallery with preview on; the pick returns to onActivityResult under
                // REQUEST_CODE_FRONT, and a denial shows the mer_shop_authorize toast.
                requestCameraPermissions({
                    PictureSelectorHelper.instance
                        .openGalleryImage(this)
                        .isPreviewImage(true)
                        .selectionMode(1)
                        .forResult(REQUEST_CODE_FRONT)
                }, deniedPermissionHint = {
                    ToastUtils.showShort(R.string.mer_shop_authorize)
                })
            }

            R.id.street_iv_hand_big_id -> {
                // Same as the front photo, but the result returns under REQUEST_CODE_HAND.
                requestCameraPermissions({
                    PictureSelectorHelper.instance
                        .openGalleryImage(this)
                        .isPreviewImage(true)
                        .selectionMode(1)
                        .forResult(REQUEST_CODE_HAND)
                }, deniedPermissionHint = {
                    ToastUtils.showShort(R.string.mer_shop_authorize)
                })
            }

            R.id.street_btn_street_close -> {
                finish()
            }

            R.id.street_btn_street_apply -> {
                // All texts are trimmed, and toString turns a null area code into the text "null".
                // Photo fields go as they are, "" if never set. applyId!! throws a
                // NullPointerException when the intent had no applyId.
                viewModel?.submitStore(
                    name = findViewById<EditText>(R.id.et_street_shopName).text.trim().toString(),
                    center = findViewById<TextView>(R.id.et_street_service).text.trim().toString(),
                    provinceCode = provinceCode.toString(),
                    cityCode = cityCode.toString(),
                    areaCode = areaCode.toString(),
                    topPic = frontIdPicPath,
                    bottomPic = handIdPicPath,
                    peopleName = findViewById<EditText>(R.id.street_et_peopleName).text.trim().toString(),
                    id = findViewById<EditText>(R.id.street_et_peopleId).text.trim().toString(),
                    tel = findViewById<EditText>(R.id.street_et_peopleTel).text.trim().toString(),
                    applyId = applyId!!,
                    activity = this
                )
            }
        }
    }

    companion object {
        /**
         * Default value for cache reads in fillFromDraft.
         */
        private val EMPTY_TEXT = ""

        /**
         * 关闭弹窗
         */
        private class DismissDialogClickListener(private val dialog: AlertDialog) : View.OnClickListener {
            /**
             * A nested class that holds only the dialog, with no reference to the activity.
             */
            override fun onClick(v: View) = dialog.dismiss()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the picker's creation in initView.
        areaPicker.release()
    }

    /**
     * 返回键处理
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 这两种状态下直接关闭, 不弹窗
        if (keyCode == KeyEvent.KEYCODE_BACK && (status == STATUS_APPROVED || status == STATUS_REVIEWING)) {
            // In approved or reviewing status, back closes at once with no prompt; the event then
            // still passes to super.onKeyDown.
            finish()
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Any other status, null included, shows a non-cancelable prompt. Negative closes
            // without saving. Positive calls confirmApply, saves the draft, then closes, and the
            // first two steps run only if applyId is non-null.
            CommonHintDialog2.newBuilder<String>(this)
                .content(resources.getString(R.string.mer_shop_draft))
                .listener(object : CommonHintDialog2.ClickListener<String> {
                    override fun onClickNegative() {
                        super.onClickNegative()
                        finish()
                    }

                    override fun onClickPositive(data: String?) {
                        applyId?.let {
                            viewModel?.confirmApply(it)
                        }
                        applyId?.let {
                            saveDraft(it)
                        }
                        finish()
                    }
                }).build()
                .cancelable(false).showDialog()
            // Returning true consumes the back key, so default handling does not close the
            // activity before the user answers.
            return true
        }

        return super.onKeyDown(keyCode, event)
    }

    /**
     * 保存草稿
     */
    private fun saveDraft(applyId: String) {
        // The keys mirror fillFromDraft, so this draft restores field for field when the activity
        // opens with status "6".
        val cache = CacheManager.getCache(applyId)

        cache.putString(shopNameKey, findViewById<EditText>(R.id.et_street_shopName).text.trim().toString())
        cache.putString(enterpriseKey, findViewById<TextView>(R.id.et_street_service).text.trim().toString())
        cache.putString(provinceCodeKey, provinceCode)
        cache.putString(cityCodeKey, cityCode)
        cache.putString(areaCodeKey, areaCode)
        cache.putString(peopleNameKey, findViewById<EditText>(R.id.street_et_peopleName).text.trim().toString())
        cache.putString(peopleIdKey, findViewById<EditText>(R.id.street_et_peopleId).text.trim().toString())
        cache.putString(peoplePhoneKey, findViewById<EditText>(R.id.street_et_peopleTel).text.trim().toString())

        // Photo fields hold uploaded or loaded addresses, so a restored draft reloads server
        // images; a slot stays "" when no upload has finished.
        CacheManager.getCache(applyId).putString(idPicKey, frontIdPicPath)
        CacheManager.getCache(applyId).putString(handIdPicKey, handIdPicPath)
    }

    /**
     * Initialized at construction like any property initializer, so it is ready for click and
     * result handlers despite its position.
     */
    private val repository = UploadRepository()

    /**
     * Created on first access through createViewModel, then reused by the observer, the status
     * loads, submit and the back prompt.
     */
    override val viewModel: StoreSeeViewModel? by lazy {
        createViewModel(this, modelClass = StoreSeeViewModel::class.java)
    }
}
