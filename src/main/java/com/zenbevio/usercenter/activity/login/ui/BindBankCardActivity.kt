/*
 * Runs the screen where a user enters or edits a bank card binding. The view model's LiveData
 * first fills in the list of banks and any card already on file. The user can then pick a card
 * photo, which is uploaded in the background, and choose a bank from a picker. On submit, the form
 * goes to one of two view model calls. The observers, the upload coroutine and the click handler
 * share state: frontUrl, bankId, bankCardId and imageUploaded.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.activity.login.viewmodel.BindBankCardViewModel
import com.zenbevio.usercenter.bean.BankListBean
import com.luck.picture.lib.PictureSelector
import app.address.picker.AddressPickerDialog
import app.address.picker.AddressSelectListener
import app.api.upload.UploadRepository
import app.base.permission.PermissionRequester
import app.image.transform.DimenBitmapTransform
import app.util.PictureSelectorHelper
import app.util.ToastUtils
import app.util.getInputText
import app.util.hideKeyboard
import kotlinx.android.synthetic.main.user_activity_bind_bank_card.*
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BindBankCardActivity :
    BaseActivity<BindBankCardViewModel>(), View.OnClickListener {

    /**
     * Set by the bankListLive observer and indexed by the picker position, so it must stay in the
     * same order as bankNames; reading it before the first emission throws because it is lateinit.
     */
    private lateinit var dataList: List<BankListBean>
    private lateinit var dialog: AddressPickerDialog

    private val bindBankCardViewModel by lazy {
        createViewModel(this, clazz = BindBankCardViewModel::class.java)
    }

    private val logTag = "BindBankCardActivity"
    private var imagePath: String = ""
    /**
     * Passed to forResult when opening the gallery and matched again in onActivityResult.
     */
    private val pickImageRequestCode = 0x01; // 请求码

    private val repository = UploadRepository()

    /**
     * Holds the image URL that is submitted, taken either from the card on file or from the last
     * successful upload.
     */
    private var frontUrl: String = ""
    private var uploadJob: Job? = null
    /**
     * Starts true so a form with no new photo can be submitted; a new pick sets it to false, and
     * it becomes true again only if the upload returns at least one URL.
     */
    private var imageUploaded: Boolean = true
    private var bankId: String = ""
    /**
     * An empty value means a new binding and routes submit to bindBankCard; a value loaded from
     * the card on file routes it to bindBankCardWithId.
     */
    private var bankCardId: String = ""
    /**
     * Appended in the same order as dataList, so picker position 2 refers to dataList[2].
     */
    private var bankNames: ArrayList<String> = ArrayList<String>()

    override fun getContentLayoutId(): Int {
        return R.layout.user_activity_bind_bank_card
    }

    override fun getViewModel(): BindBankCardViewModel? {
        return bindBankCardViewModel

    }

    override fun initListener() {
        super.initListener()
        iv_bind_id_left.setOnClickListener(this)
        depositBankLayout.setOnClickListener(this)
        btn_bind_card.setOnClickListener(this)
        tv_btn_tip_close.setOnClickListener(this)
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        getViewModel()?.loadBankInfo()
    }

    override fun listenerViewModel() {
        // Every emission appends to bankNames rather than replacing it, while dataList is
        // replaced.
        getViewModel()?.bankListLive?.observe(this) {
            dataList = it
            it?.forEach { bean ->
                bankNames.add(bean.bank_name)
            }
        }

        getViewModel()?.bankInfoLive?.observe(this) {
            // The form is filled only when both parts are present; otherwise the fields stay empty
            // and bankCardId stays empty.
            if (it?.bank_card_info != null && it.user_info != null) {
                //使用用户的身份证跟姓名
                et_cardholder.setText(it.bank_card_info.owner_name)
                tv_bank_type.text = it.bank_card_info.bank_name
                et_bank_of_deposit.setText(it.bank_card_info.bank_sub_name)
                et_bank_num.setText(it.bank_card_info.bank_card_num)
                et_certificates_num.setText(it.user_info.id_card)
                // Keeping the card id, bank id and image URL lets the user resubmit without
                // picking a bank or photo again.
                bankCardId = it.bank_card_info.id
                bankId = it.bank_card_info.bank_id
                frontUrl = it.bank_card_info.front_url
                Glide
                    .with(this)
                    .asDrawable()
                    .transform(DimenBitmapTransform(this, R.dimen.px_16))
                    .load(
                        it.bank_card_info.front_url
                    )
                    .into(iv_bind_id_left)
                // Hides the placeholder icon and its label once a real image fills the view.
                iv_bind_left_pic.setVisibility(View.GONE)
                tv_left.setVisibility(View.GONE)
                // When status equals "3", the error tip is shown with the reason text; any other
                // status leaves the tip unchanged.
                if ("3"== it.bank_card_info.status) {
                    rl_err_tip.setVisibility(View.VISIBLE)
                    tv_err_tip!!.setText(it.bank_card_info.reason)
                }
            }
        }
    }

    /**
     * Asks for camera and storage permissions in a single request and passes the callbacks
     * through.
     */
    private fun requestCameraPermission(onGranted: () -> Unit, onDenied: (() -> Unit)? = null) {
        PermissionRequester.requestPermissionsWithoutRationale(
            this,
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            onGranted = onGranted,
            onDenied = onDenied
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled picks and other request codes are ignored, so the placeholder stays visible in
        // those cases.
        if (resultCode == Activity.RESULT_OK && requestCode == pickImageRequestCode) {

            handlePickResult(data)
            iv_bind_left_pic.setVisibility(View.GONE)
            tv_left.setVisibility(View.GONE)
        }
    }

    /**
     * 处理选择跟拍照之后的结果
     */
    private fun handlePickResult(intent: Intent?) {
        // When several items are returned, each one overwrites imagePath and cancels the previous
        // upload, so only the last item's upload is left running.
        val selectList = PictureSelector.obtainMultipleResult(intent)
        for (media in selectList) {
            // 注意：media.getPath()方法返回的是原图路径。不一定能直接使用，需要判断是否进行了裁剪或压缩。
            imagePath = if (media.isCompressed) {
                media.compressPath // 压缩后的图片路径
            } else {
                media.path // 原图路径
            }


            Glide
                .with(this)
                .asDrawable()
                .transform(DimenBitmapTransform(this, R.dimen.px_16))
                .load(imagePath!!)
                .into(iv_bind_id_left)

            //开启协程开始上传(上传成功之后拿到url给到frontUrl字段)
            uploadJob?.cancel()
            imageUploaded = false
            // The job runs in lifecycleScope, so it is cancelled when the activity is destroyed.
            uploadJob = lifecycleScope.launch {
                val uploadResult = repository.uploadSingleFile(imagePath!!)
                var uploaded = false
                // Each returned URL overwrites frontUrl, so the last one wins; null data leaves
                // uploaded false, which blocks submit until a later pick uploads successfully.
                uploadResult.data?.forEach {
                    frontUrl=it
                    uploaded = true
                }
                imageUploaded = uploaded
            }

        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_bind_id_left -> {
                requestCameraPermission(
                    onGranted = {
                        PictureSelectorHelper
                            .openGalleryImage(this)
                            .isPreviewImage(true)
                            .forResult(pickImageRequestCode)
                    },
                    onDenied = {
                        ToastUtils.showToast("只有授权才能使用")
                    }
                )
            }

            R.id.depositBankLayout -> {
                hideKeyboard(this, this.window.decorView.windowToken)
                // A new dialog is built on each click from the current bankNames.
                dialog = AddressPickerDialog(this, "选择证件类型", bankNames)
                dialog.setListener(object :
                    AddressSelectListener {
                    override fun onSecondLevelChanged(text: String?, position: Int, mode: Int) {
                        tv_bank_type.text = text
                        // The picker position indexes dataList, which works because bankNames was
                        // built in the same order.
                        bankId = dataList.get(position).bank_id
                        Log.d(logTag, "bankId======== ${bankId}")

                    }
                }, 0)
                dialog.showAt(depositBankLayout)
            }

            R.id.btn_bind_card -> {
                // Blocks submit while an upload is still running or after an upload that returned
                // no URL.
                if (!imageUploaded) {
                    ToastUtils.showToast("图片上传中或上传失败，请稍后重试")
                    return
                }

                getViewModel()?.apply {
                    // The card id loaded in bankInfoLive decides whether to create a new binding
                    // or update an existing one.
                    if (bankCardId.isEmpty()) {
                        bindBankCard(
                            et_cardholder.getInputText(),
                            bankId,
                            et_bank_of_deposit.getInputText(),
                            et_certificates_num.getInputText(),
                            frontUrl,
                            et_bank_num.getInputText(),
                            this@BindBankCardActivity
                        )

                    } else {
                        bindBankCardWithId(
                            bankCardId,
                            et_cardholder.getInputText(),
                            bankId,
                            et_bank_of_deposit.getInputText(),
                            et_certificates_num.getInputText(),
                            frontUrl,
                            et_bank_num.getInputText(),
                            this@BindBankCardActivity
                        )

                    }

                }
            }
            R.id.tv_btn_tip_close -> {
                // Hides only the error tip; the status that triggered it is not cleared, so a
                // later bankInfoLive emission with status "3" shows the tip again.
                rl_err_tip.setVisibility(View.GONE)

            }

        }

    }

}
