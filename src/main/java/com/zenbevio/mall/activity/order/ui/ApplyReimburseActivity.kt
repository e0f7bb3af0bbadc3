/*
 * Drives the screen where a refund is requested for one ordered product. It shows the product and
 * shop from view-model LiveData, collects a reason, a free-text description and, for some refund
 * types, voucher images, then passes them back to the view model. initListener hands the launching
 * intent to ApplyReimburseViewModel, and the observers set up in listenerViewModel fill the views
 * and show or hide sections. The title bar's right text submits through DebounceClickListener,
 * which picks submitApply or submit by refundType. Images come from a picker started in pickImages
 * and return through onActivityResult into voucherAdapter, which is set in initView and must exist
 * before initListener runs.
 */
package com.zenbevio.mall.activity.order.ui

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.base.BaseActivity
import com.zenbevio.commonlib.views.TitleBarView
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.order.adapter.ReimburseVoucherAdapter
import com.zenbevio.mall.activity.order.viewmodel.ApplyReimburseViewModel
import com.luck.picture.lib.entity.LocalMedia
import app.callback.TextWatcherAdapter2
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.KeyboardTranslator
import app.util.PictureSelectorHelper
import app.util.TextFormat
import app.util.getFormattedString
import app.util.getInputText
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.setOnSingleClickListener
import app.util.toStringOrEmpty
import app.dialog.SelectItemDialog
import app.base.permission.PermissionRequester

/**
 * Also acts as the shared click handler for the two refund-type labels and the reason label; see
 * onClick.
 */
class ApplyReimburseActivity : BaseActivity<ApplyReimburseViewModel>(), View.OnClickListener {
    /**
     * Lazy, so the view model is created on first access and that same instance serves the
     * observers, the clicks and DebounceClickListener.
     */
    override val viewModel: ApplyReimburseViewModel? by lazy {
        createViewModel(this, null, ApplyReimburseViewModel::class.java)
    }
    /**
     * Holds voucher image paths; the item click handler treats an empty-string path as the
     * add-image entry.
     */
    private lateinit var voucherAdapter: ReimburseVoucherAdapter

    private lateinit var keyboardTranslator: KeyboardTranslator
    /**
     * Built by whichever of showReasonDialog or showRefundReasonDialog runs first; after that,
     * both only re-show this same instance with the item list it was built with.
     */
    private var reasonDialog: SelectItemDialog? = null

    override fun getContentLayoutId(): Int {
        return R.layout.mall_activity_apply_reimburse
    }

    @SuppressLint("SetTextI18n")
    override fun listenerViewModel() {
        // Value 1 hides the refund-type chooser and the whole voucher upload area; any other
        // non-null value shows them again, so switching back restores them. Null emissions change
        // nothing.
        viewModel?.refundType?.observe(this, Observer {
            it?.let {
                if (it == 1) {
                    findViewById<ConstraintLayout>(R.id.cl_refund_type_container).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.ll_upload_voucher_container).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_voucher_hint).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.recycler_upload_voucher).visibility = View.GONE
                } else {

                    findViewById<ConstraintLayout>(R.id.cl_refund_type_container).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_upload_voucher_container).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_voucher_hint).visibility = View.VISIBLE
                    findViewById<RecyclerView>(R.id.recycler_upload_voucher).visibility = View.VISIBLE
                }
            }
        })
        // Each emission rewrites every product field, including clearing the spec texts, so
        // nothing from an earlier value stays on screen.
        viewModel?.data?.observe(this, Observer {
            it?.let { product ->
                GlideHelper.withFragmentActivity(this).asBitmap()
                    .transform(DimenBitmapTransform(this, R.dimen.px_16))
                    .load(product.img)
                    .into(findViewById<ImageView>(R.id.iv_goods_icon))
                findViewById<TextView>(R.id.tv_goods_name).text = product.name
                findViewById<TextView>(R.id.tv_goods_count).text = "x${product.amount}"
                findViewById<TextView>(R.id.tv_goods_total_money).text =
                        TextFormat.formatCurrencySpan(product.money, 0.7333f)
                // The first spec entry goes into the formatted specification line and the second
                // into the colour line. For example, ["Large", "Red"] shows both, ["Large"] leaves
                // colour empty, and null or empty clears both.
                val specification = product.spec
                if (specification.isNullOrEmpty()) {
                    findViewById<TextView>(R.id.tv_specification).text = ""
                    findViewById<TextView>(R.id.tv_goods_color).text = ""
                } else {
                    findViewById<TextView>(R.id.tv_specification).text =
                            getFormattedString(R.string.mall_specification, specification[0])
                    if (specification.size > 1) {
                        findViewById<TextView>(R.id.tv_goods_color).text = specification[1]
                    } else {
                        findViewById<TextView>(R.id.tv_goods_color).text = ""
                    }
                }
            }
        })
        // The pair's first value is the shop name and its second is the image source loaded into
        // the shop icon.
        viewModel?.nameLogo?.observe(this, Observer {
            it?.let {
                GlideHelper.withFragmentActivity(this).asBitmap()
                    .transform(DimenBitmapTransform(this, R.dimen.px_8))
                    .load(it.second)
                    .into(findViewById<ImageView>(R.id.iv_shop_icon))
                findViewById<TextView>(R.id.tv_shop_name).text = it.first
            }
        })
        // Keeps the two check boxes mutually exclusive: 1 checks refund-only and any other value
        // checks return-and-refund. Label clicks reach these boxes only through the view model.
        viewModel?.refundTypeChoice?.observe(this, Observer {
            it?.let {
                if (it == 1) {
                    findViewById<CheckBox>(R.id.cb_only_reimburse).isChecked = true
                    findViewById<CheckBox>(R.id.cb_reimburse_returned_purchase).isChecked = false
                } else {
                    findViewById<CheckBox>(R.id.cb_only_reimburse).isChecked = false
                    findViewById<CheckBox>(R.id.cb_reimburse_returned_purchase).isChecked = true
                }
            }
        })
    }

    override fun initView() {
        super.initView()
        showBlackStatusBar()
        // Attached to ll_temp here and detached in onDestroy.
        keyboardTranslator = KeyboardTranslator()
        keyboardTranslator.attach(findViewById(R.id.ll_temp), this,
            object : KeyboardTranslator.KeyboardCallback {
                override fun onKeyboardShown(currentRootY: Int, screenHeight: Int, isSoftKeyboard: Boolean) {
                    // computeTextOffset runs only while the description field has focus; the view
                    // offset below is computed for that field either way.
                    if (findViewById<EditText>(R.id.et_reimburse_des).isFocused) {
                        keyboardTranslator.computeTextOffset(
                            findViewById(R.id.et_reimburse_des),
                            currentRootY,
                            screenHeight
                        )
                    }
                    val viewOffset =
                        keyboardTranslator.computeViewOffset(findViewById(R.id.et_reimburse_des), currentRootY)
                    // Translates only when the field's offset is below the screen height or the
                    // keyboard is a soft one. The amount passed is viewOffset - screenHeight; for
                    // example, 1500 - 1920 = -420.
                    if (viewOffset < screenHeight || isSoftKeyboard) {
                        keyboardTranslator.animateTranslation(
                            viewOffset - screenHeight,
                            isSoftKeyboard
                        )
                    }
                }
            })
        findViewById<RecyclerView>(R.id.recycler_upload_voucher).run {
            layoutManager = LinearLayoutManager(this@ApplyReimburseActivity, RecyclerView.HORIZONTAL, false)
            setHasFixedSize(true)
            // Seeded with one empty path, so the list starts with the entry that opens the picker.
            voucherAdapter = ReimburseVoucherAdapter(arrayListOf("")).also {
                adapter = it
            }
        }

    }

    override fun initListener() {
        super.initListener()
        // Runs before any click handler is wired, so the view model has the intent before any
        // submit can be triggered.
        viewModel?.initFromIntent(intent)
        findViewById<TextView>(R.id.tv_only_reimburse).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_reimburse_returned_purchase).setOnSingleClickListener(this)
        findViewById<TextView>(R.id.tv_apply_because).setOnSingleClickListener(this)
        // The title bar's right text is the submit control. Its debounce listener means that taps
        // within 600 ms of an accepted tap send no second request.
        findViewById<TitleBarView>(R.id.title_bar).rightTextView?.run {
            setOnClickListener(DebounceClickListener(this, this@ApplyReimburseActivity))
        }
        findViewById<EditText>(R.id.et_reimburse_des).addTextChangedListener(object : TextWatcherAdapter2() {
            override fun afterTextChanged(s: Editable?) {
                // The counter shows the description's character count after every edit.
                findViewById<TextView>(R.id.tv_edit_count).text = s.toStringOrEmpty().length.toString()
            }
        })
        // A click on a child view inside an item removes that item's position from the adapter.
        voucherAdapter.setOnItemChildClickListener { adapter, view, pos ->
            voucherAdapter.removeItem(pos)
        }
        // An empty path opens the picker, capped at the adapter's free slots; any other path opens
        // a full-screen preview of that image.
        voucherAdapter.setOnItemClickListener { adapter, view, pos ->
            val path = voucherAdapter.data[pos]
            if (TextUtils.isEmpty(path)) {
                pickImages(voucherAdapter.getAvailableSlots())
            } else {
                openImagePreview(voucherAdapter.data[pos])
            }
        }
    }

    private fun pickImages(maxCount: Int) {
        // Asks for camera and storage access. Only when it is granted does the gallery open, with
        // request code 0 and maxCount as the selection cap. A denial just shows a toast.
        PermissionRequester.requestPermissionsWithoutRationale(
            this,
            arrayOf(
                Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), onGranted = {
                PictureSelectorHelper.openGalleryImage(this)
                    .isPreviewImage(true)
                    .maxSelectNum(maxCount)
                    .forResult(0)
            }, onDenied = {
                showToast(R.string.mall_not_medial_permission_hint)
            }
        )
    }

    private fun openImagePreview(path: String) {
        // The preview takes a LocalMedia list, so the single path is wrapped and shown at index 0.
        val newList = arrayListOf<LocalMedia>().apply {
            add(LocalMedia().apply { this.path = path })
        }
        PictureSelectorHelper.openExternalPreview(this, 0, newList)
    }

    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, so any OK result that carries data is treated as picked
        // images and appended through addMedia. Cancellations and null data change nothing.
        when (resultCode) {
            Activity.RESULT_OK -> data?.let {
                voucherAdapter.addMedia(PictureSelectorHelper.getResults(data))
            }
        }
    }

    /**
     * A nested rather than inner class, so it reaches viewModel and voucherAdapter through the
     * activity passed in.
     */
    class DebounceClickListener(
        private val view: View,
        private val activity: ApplyReimburseActivity
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Throttles on the time stored on the view itself. If the last accepted tap was at
            // 1000 ms, a tap at 1500 (gap 500) is dropped, while one at 1700 (gap 700) is accepted
            // and becomes the new reference. Dropped taps leave the stored time unchanged.
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                val current = activity.viewModel?.refundType?.value
                // Type 1, which hides the voucher area, sends only the reason text and the
                // description; other types also send voucherAdapter.data.
                if (current == 1) {
                    activity.viewModel?.run {
                        submitApply(
                            activity.findViewById<TextView>(R.id.tv_apply_because).text.toString(),
                            activity.findViewById<EditText>(R.id.et_reimburse_des).getInputText()
                        )
                    }
                } else {
                    activity.viewModel?.run {
                        submit(
                            activity.findViewById<TextView>(R.id.tv_apply_because).text.toString(),
                            activity.findViewById<EditText>(R.id.et_reimburse_des).getInputText(),
                            activity.voucherAdapter.data
                        )
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the attach in initView. keyboardTranslator is lateinit, so this needs initView to
        // have run.
        keyboardTranslator.detach()
    }

    private fun showReasonDialog() {
        // Built once. Later calls only re-show it, so the items read here stay fixed for the life
        // of the activity.
        if (reasonDialog == null) {
            val hint = getString(R.string.mall_reason_for_apply)
            val items = resources.getStringArray(R.array.mall_reimburse_returned_purchase)
                .let {
                    it.toMutableList()
                }
            reasonDialog = SelectItemDialog(this, hint, items).also {
                it.setOnSelectListener { itemData ->
                    findViewById<TextView>(R.id.tv_apply_because).text = itemData
                }
            }.also {
                // ownerActivity is set so that the check below can skip showing the dialog once
                // this activity is finishing.
                it.ownerActivity = this
            }
        }
        reasonDialog?.ownerActivity?.let {
            if (!it.isFinishing) {
                reasonDialog?.show()
            }
        }
    }

    private fun showRefundReasonDialog(isExpress: Boolean) {
        if (reasonDialog == null) {
            val hint = getString(R.string.mall_reason_for_apply)
            // When isExpress is false, the items come from
            // mall_request_refund_reason_self_mention; when it is true, they come from
            // mall_request_refund_reason.
            val items = if (!isExpress) {
                resources.getStringArray(R.array.mall_request_refund_reason_self_mention)
                    .let {
                        it.toMutableList()
                    }
            } else {
                resources.getStringArray(R.array.mall_request_refund_reason)
                    .let {
                        it.toMutableList()
                    }
            }
            reasonDialog = SelectItemDialog(this, hint, items).also {
                it.setOnSelectListener { itemData ->
                    findViewById<TextView>(R.id.tv_apply_because).text = itemData
                }
            }.also {
                it.ownerActivity = this
            }
        }
        reasonDialog?.ownerActivity?.let {
            if (!it.isFinishing) {
                reasonDialog?.show()
            }
        }

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_only_reimburse -> {
                viewModel?.selectRefundOnly()
            }
            R.id.tv_reimburse_returned_purchase -> {
                viewModel?.selectReturnAndRefund()
            }
            R.id.tv_apply_because -> {
                // Refund type 1 uses the refund reason lists, chosen by whether express_way equals
                // "1"; every other type uses the returned-purchase list.
                if (viewModel?.refundType?.value == 1) {
                    showRefundReasonDialog(viewModel?.data?.value?.express_way == "1")
                } else {
                    showReasonDialog()
                }
            }
        }
    }
}
