/*
 * Collects a real-name verification form (name, document type, ID number and two photos) and sends
 * it as either a new record or an update through RealNameViewModel. initView registers the text
 * inputs and calls loadData, and the observers set up in listenerViewModel fill the document-type
 * list and, when a record exists, prefill the fields and photo URLs. Tapping a photo asks for
 * camera and storage permissions and opens a single-image picker. onActivityResult routes the pick
 * by request code to a handler that previews the image and uploads it in a coroutine, keeping the
 * returned URL for submission. The submit button picks create or update based on whether
 * realNameId is set, and the back key asks for confirmation before finishing.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.RealNameViewModel
import com.zenbevio.usercenter.bean.CardTypeListBean
import com.zenbevio.usercenter.bean.RealNameBean
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.bumptech.glide.Glide
import app.api.upload.UploadRepository
import app.util.MediaPathUtils
import app.util.PictureSelectorHelper
import app.util.ToastUtils
import app.util.getInputText
import app.dialog.CommonHintDialog2
import app.address.picker.AddressPickerDialog
import app.address.picker.AddressSelectListener
import app.base.permission.PermissionRequester
import app.image.transform.DimenBitmapTransform
import app.keyboard.KeyboardHider
import kotlinx.coroutines.launch

@Route(path = "/user/real_name")
class RealNameActivity :BaseActivity<RealNameViewModel>(), View.OnClickListener {
    /**
     * Holds the two EditTexts added in initView; dispatchTouchEvent hands them to KeyboardHider so
     * a touch outside them can hide the keyboard.
     */
    private val inputViews = ArrayList<View>()

    /**
     * Runs before child views get the touch and always returns the super result, so the keyboard
     * check never swallows a touch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.run { KeyboardHider.helper.hideIfTouchOutside(this@RealNameActivity, this, inputViews) }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Request codes are passed to forResult in onClick and matched in onActivityResult, so they
     * must differ. For example, code 2 goes to onRightPictureResult and ends up in iv_right.
     */
    private val leftPicRequestCode = 1
    private val rightPicRequestCode = 2
    /**
     * Local paths of the picked images, used as the source for both the preview and the upload.
     */
    private var leftImagePath: String = ""
    private var rightImagePath: String = ""
    /**
     * URL sent as the left photo on submit; it comes either from an upload response or from
     * face_url of a loaded record.
     */
    private var leftFaceUrl: String = ""

    /**
     * This stays empty until getRealNameData delivers an existing record.
     */
    private var realNameId: String = ""

    /**
     * Same role as leftFaceUrl for the right photo, filled from an upload or from face_hand_url.
     */
    private var rightFaceUrl: String = ""
    //证件类型
    private lateinit var dialog: AddressPickerDialog
    /**
     * Picker labels kept in the same order as cardTypeList, so one picker position indexes both
     * lists.
     */
    private val cardTypeNames = ArrayList<String>()

    private var cardTypeList: List<CardTypeListBean> = ArrayList()

    /**
     * Document-type code sent on submit; it stays empty until a record loads or the user picks a
     * type.
     */
    private var cardType = ""

    /**
     * Passed as the denied callback for the left photo; it only shows a toast, so the picker is
     * not opened.
     */
    private object LeftPictureDeniedAction : () -> Unit {
        override fun invoke() {
            ToastUtils.showToast("只有授权才能使用")
        }
    }

    /**
     * Denied callback for the right photo, with the same toast-only behaviour as the left one.
     */
    private object RightPictureDeniedAction : () -> Unit {
        override fun invoke() {
            ToastUtils.showToast("只有授权才能使用")
        }
    }

    /**
     * Requests camera, read-storage and write-storage together without showing a rationale;
     * granted runs the picker, and denied is optional.
     */
    private fun checkPermissions(granted: () -> Unit, denied: (() -> Unit)? = null) {
        PermissionRequester.requestPermissionsWithoutRationale(
            this,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            onGranted = granted, onDenied = denied
        )
    }

    /**
     * Iterates the picked media, though the picker is opened in SINGLE mode. For each item it
     * stores the path, previews it with DimenBitmapTransform at px_16, and starts an upload.
     */
    private fun onLeftPictureResult(data: Intent) {
        val mediaList = PictureSelector.obtainMultipleResult(data)
        for (media in mediaList) {
            leftImagePath= MediaPathUtils.getAdapterPath(media)
            Glide.with(this).asDrawable().transform(
                DimenBitmapTransform(
                    this,
                    R.dimen.px_16
                )
            ).load(leftImagePath).into(
                findViewById<ImageView>(R.id.iv_left)
            )

        //这里直接上传
        lifecycleScope.launch {
            // The upload runs in lifecycleScope, so it ends with the activity. leftFaceUrl changes
            // only when the response has data, and when several URLs come back the last one is
            // kept. Submit sends whatever value is current at tap time.
            realNameRepository.uploadSingleFile(leftImagePath).run {
                this.data?.let { urls ->
                    for (url in urls) {
                        leftFaceUrl = url
                        Log.d(tag,"leftDir"+leftFaceUrl)
                    }
                }
            }
        }
        }
    }

    /**
     * Mirrors onLeftPictureResult, writing to rightImagePath, iv_right and rightFaceUrl.
     */
    private fun onRightPictureResult(data: Intent) {
        val mediaList = PictureSelector.obtainMultipleResult(data)
        for (media in mediaList) {
            rightImagePath= MediaPathUtils.getAdapterPath(media)
            Glide.with(this).asDrawable().transform(
                DimenBitmapTransform(
                    this,
                    R.dimen.px_16
                )
            ).load(rightImagePath).into(
                findViewById<ImageView>(R.id.iv_right)
            )
            //这里直接上传
            lifecycleScope.launch {
                // rightFaceUrl is set only from a non-null data list, and the last URL in it wins.
                realNameRepository.uploadSingleFile(rightImagePath).run {
                    this.data?.let { urls ->
                        for (url in urls) {
                            rightFaceUrl = url
                        }
                    }
                }
            }
        }
    }


    override fun getContentLayoutId() = R.layout.user_activity_real_name

    /**
     * All five clickable views share this activity as listener, and onClick tells them apart by
     * view id.
     */
    override fun initListener() {
        super.initListener()
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_right).setOnClickListener(this)
        findViewById<Button>(R.id.btn_real_apply).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_papers_type).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_btn_tip_close).setOnClickListener(this)
    }

    /**
     * Reading viewModelLazy.value creates the view model on the first call and returns the same
     * instance afterwards.
     */
    override fun getViewModel(): RealNameViewModel? {
        return viewModelLazy.value
    }

    /**
     * The inputs are registered here so dispatchTouchEvent can see them, then loadData is called
     * on the view model.
     */
    override fun initView() {
        super.initView()
        showBlackStatusBar()
        inputViews += findViewById<EditText>(R.id.et_realName)
        inputViews += findViewById<EditText>(R.id.et_id_number)
        getViewModel()?.run { loadData() }
    }

    override fun listenerViewModel() {
        getViewModel()?.run {
            // Each emission replaces cardTypeList but appends to cardTypeNames without clearing it
            // first.
            getCardTypesList()?.observe(this@RealNameActivity, Observer<List<CardTypeListBean>> {
                if (it != null) {
                    cardTypeList = it
                    for (item in it) {
                        cardTypeNames.add(item.card_name)
                    }
                }
            })
            //初始化赋值
            getRealNameData()?.observe(
                this@RealNameActivity,
                Observer<RealNameBean> { it ->
                    if (it != null && !TextUtils.isEmpty(it.card_name)) {
                        // A record counts as existing only when card_name is non-empty. Filling
                        // realNameId, cardType and both URLs means a later submit goes to
                        // updateRealName and keeps the stored photos unless new ones are picked.
                        findViewById<EditText>(R.id.et_realName).setText(it.real_name)
                        findViewById<TextView>(R.id.tv_papers_type).setText(it.card_name)
                        findViewById<EditText>(R.id.et_id_number).setText(it.id_card)
                        realNameId = it.id
                        cardType = it.card_type
                        leftFaceUrl = it.face_url
                        rightFaceUrl = it.face_hand_url
                        // Previews the stored photos with the same transform used for freshly
                        // picked images.
                        Glide.with(this@RealNameActivity).asDrawable().transform(
                            DimenBitmapTransform(
                                this@RealNameActivity,
                                R.dimen.px_16
                            )
                        ).load(it.face_url).into(
                            findViewById<ImageView>(R.id.iv_left)
                        )
                        Log.d(tag, "face_url==" + it.face_url)
                        Glide.with(this@RealNameActivity).asDrawable()
                            .transform(
                                DimenBitmapTransform(
                                    this@RealNameActivity,
                                    R.dimen.px_16
                                )
                            ).load(it.face_hand_url).into(
                                findViewById<ImageView>(R.id.iv_right)
                            )
                        // Placeholder icons and labels are hidden because both image views now
                        // show loaded photos.
                        findViewById<ImageView>(R.id.iv_realName_left_pic).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_left).visibility = View.GONE
                        findViewById<ImageView>(R.id.iv_realName_right_pic).visibility = View.GONE
                        findViewById<TextView>(R.id.tv_right).visibility = View.GONE

                        // Only status "3" shows the error banner, with reason as its text;
                        // tv_btn_tip_close hides it again.
                        if ("3" == it.status) {
                            findViewById<RelativeLayout>(R.id.rl_err_tip).visibility = View.VISIBLE
                            findViewById<TextView>(R.id.tv_err_tip).text = it.reason
                        }
                    } else {
                        // When there is no record or card_name is empty, the placeholders for both
                        // photos are shown.
                        findViewById<ImageView>(R.id.iv_realName_left_pic).visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_left).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.iv_realName_right_pic).visibility =
                            View.VISIBLE
                        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
                    }
                })
        }

    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled pick or a null intent is ignored, so the previous image and URL stay in
        // place.
        if (resultCode == Activity.RESULT_OK && data != null) {
            when (requestCode) {
                leftPicRequestCode -> {
                    onLeftPictureResult(data)
                    // The placeholder is hidden right away, even though the upload started in
                    // onLeftPictureResult may still be running.
                    findViewById<ImageView>(R.id.iv_realName_left_pic).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_left).visibility = View.GONE
                }
                rightPicRequestCode -> {
                    onRightPictureResult(data)
                    findViewById<ImageView>(R.id.iv_realName_right_pic).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_right).visibility = View.GONE

                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_left -> {
                // The picker opens only from the granted callback, with the left request code so
                // the result returns to the left side.
                checkPermissions(
                    {
                        PictureSelectorHelper.instance.openGalleryImage(this)
                            .selectionMode(PictureConfig.SINGLE)
                            .isPreviewImage(true)
                            .forResult(leftPicRequestCode)
                    },
                    LeftPictureDeniedAction
                )
            }

            // Same flow as the left photo, but with rightPicRequestCode and
            // RightPictureDeniedAction.
            R.id.iv_right -> {
                checkPermissions(
                    {
                        PictureSelectorHelper.instance.openGalleryImage(this)
                            .selectionMode(PictureConfig.SINGLE)
                            .isPreviewImage(true)
                            .forResult(rightPicRequestCode)
                    },
                    RightPictureDeniedAction
                )
            }

            R.id.btn_real_apply -> { //提交
                // An empty realNameId means no record was loaded, so submitRealName creates one.
                // Otherwise, for example after a record with id "7" loads, updateRealName receives
                // "7" with the same form values.
                if (realNameId.length == 0) {
                    getViewModel()?.run {
                        submitRealName(
                            findViewById<EditText>(R.id.et_realName).getInputText().trim(),
                            cardType,
                            findViewById<EditText>(R.id.et_id_number).getInputText().trim(),
                            leftFaceUrl,
                            rightFaceUrl,
                            this@RealNameActivity
                        )
                    }
                } else { //再次编辑
                    getViewModel()?.run {
                        updateRealName(
                            realNameId,
                            findViewById<EditText>(R.id.et_realName).getInputText().trim(),
                            cardType,
                            findViewById<EditText>(R.id.et_id_number).getInputText().trim(),
                            leftFaceUrl,
                            rightFaceUrl,
                            this@RealNameActivity
                        )
                    }
                }
            }

            R.id.tv_papers_type -> {//选择证件类型
                // The picker is built from cardTypeNames as it is now, so it has no entries if the
                // list has not arrived yet.
                dialog = AddressPickerDialog(this, "选择证件类型", cardTypeNames)
                dialog.setListener(object : AddressSelectListener {
                    override fun onSecondLevelChanged(name: String?, position: Int, mode: Int) {
                        findViewById<TextView>(R.id.tv_papers_type).text = name
                        // The picker position indexes cardTypeList, which relies on cardTypeNames
                        // sharing its order.
                        cardType = cardTypeList[position].card_type
                        Log.d(tag, "cardType======" + cardType)
                    }
                },0)
                // The dialog is anchored to the same TextView that later shows the chosen name.
                dialog.showAt(findViewById<TextView>(R.id.tv_papers_type))
            }

            R.id.tv_btn_tip_close -> {
                // Hides the error banner that the status "3" branch showed.
                findViewById<RelativeLayout>(R.id.rl_err_tip).visibility = View.GONE
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed by returning true, and the activity finishes only from the
        // positive button. Because the dialog cannot be cancelled, the user must pick a button.
        // Other keys fall through to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommonHintDialog2.DialogFactory.create<String?>(this)
                .setContent("确认退出编辑？")
                .setClickListener(object : CommonHintDialog2.ClickListener<String?> {
                    override fun onClickPositive(s: String?) {
                        finish()
                    }
                }).build()
                .cancelable(false)
                .showDialog()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Lazy, so createViewModel runs on the first getViewModel call rather than during
     * construction.
     */
    private val viewModelLazy: Lazy<RealNameViewModel> = lazy {
        createViewModel(this, clazz = RealNameViewModel::class.java)
    }
    /**
     * Shared by both picture handlers for their uploads.
     */
    private val realNameRepository = UploadRepository()
}
