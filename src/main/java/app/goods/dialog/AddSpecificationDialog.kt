/*
 * Dialog that collects a specification name and, optionally, a picture path. Tapping the picture
 * area, with a 600 ms debounce, only fires picClickCallback; the path comes back in through
 * showPicture, which stores it in picPath and displays it. Confirm rejects a blank name, passes
 * the name, picPath and picVisible to confirmCallback, then resets the fields. The picVisible flag
 * survives these resets and is applied both when it is set and again in onCreate.
 */
package app.goods.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.image.transform.DimenBitmapTransform
import app.util.GlideHelper
import app.util.ToastUtils
import app.util.getInputText
import app.util.getLastClickTime
import app.util.hideKeyboard
import app.util.initCenterParams
import app.util.setLastClickTime
import com.zenbevio.merchant.R
import kotlinx.android.synthetic.main.mer_dialog_add_specification.*

class AddSpecificationDialog(context: Context) : Dialog(context, R.style.NormalDialogStyle) {

    /**
     * 如果想要显示规格图片，就在这里弹出选择规格图片的地方，并且在 showPicture 方法回调展示在弹窗内
     */
    private var picClickCallback: (() -> Unit)? = null

    // Last path given to showPicture. clearInputs resets it on every confirm and dismiss, so a
    // path is never carried into the next time the dialog opens.
    private var picPath = ""


    // Receives, in order, the entered name, picPath and picVisible, and only after the name passes
    // the blank check.
    private var confirmCallback: ((String, String, Boolean) -> Unit)? = null

    /**
     * 是否展示图片选择的icon
     */
    private var picVisible: Boolean = true

    /**
     * 设置图片点击回调与确认回调
     */
    fun setCallbacks(picClickCallback: (() -> Unit)? = null, addListener: (String, String, Boolean) -> Unit) {
        this.picClickCallback = picClickCallback
        this.confirmCallback = addListener
    }

    // The path is stored before the view lookup, so it is still sent on confirm if the image view
    // is not found; the image is loaded with the px_8 dimension transform.
    fun showPicture(path: String) {
        picPath = path
        findViewById<ImageView>(R.id.iv_specification_pic)?.apply {
            visibility = View.VISIBLE
            GlideHelper.withContext(this@AddSpecificationDialog.context)
                .asDrawable()
                .transform(DimenBitmapTransform(this@AddSpecificationDialog.context, R.dimen.px_8))
                .load(path)
                .into(this)
        }
    }

    // Stores the flag first, so it is kept even when the container cannot be found yet; onCreate
    // applies it again after the layout is set.
    fun setPicContainerVisible(visible: Boolean) {
        picVisible = visible
        refreshPicContainer()
    }

    private fun refreshPicContainer() {
        findViewById<FrameLayout>(R.id.fl_specification_pic_container)?.apply {
            visibility = if (picVisible) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }

    // The layout must be set before refreshPicContainer and bindListeners, because both look up
    // views inside it.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mer_dialog_add_specification)
        initCenterParams(this, R.dimen.px_136)
        refreshPicContainer()
        bindListeners()
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
            val specificationName = et_specification_name.getInputText()
            // A name of only spaces trims to empty, so it shows the toast and leaves the dialog
            // open with the text untouched.
            if (TextUtils.isEmpty(specificationName.trim())) {
                ToastUtils.showToast(context.resources.getString(R.string.mer_specification_name_empty))
                return@setOnClickListener
            }
            confirmCallback?.invoke(et_specification_name.getInputText(),picPath,picVisible)
            clearInputs()
            dismiss()
        }

        findViewById<FrameLayout>(R.id.fl_specification_pic_container).apply {
            setOnClickListener(PicContainerClickListener(this, this@AddSpecificationDialog))
        }
    }


    // Every close, including the one after confirm, hides the keyboard and clears the name, the
    // path and the picture view. picVisible is not reset.
    override fun dismiss() {
        hideKeyboard(context, et_specification_name?.windowToken)
        clearInputs()
        super.dismiss()
    }

    // Re-enables the name field each time the dialog is shown.
    override fun show() {
        super.show()
        et_specification_name?.apply {
            isEnabled = true
        }
    }

    private fun clearInputs() {
        picPath = ""
        et_specification_name?.apply {
            setText("")
        }

        findViewById<ImageView>(R.id.iv_specification_pic)?.apply {
            visibility = View.GONE
        }
    }

    class PicContainerClickListener(
        private val targetView: View,
        private val dialog: AddSpecificationDialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Time since the last accepted click on this view must exceed 600 ms. For example, if
            // the last click was at 1000 and this one is at 1500 (500 ms), it is ignored. A click
            // at 1700 (700 ms) runs and stores 1700.
            if (System.currentTimeMillis() - targetView.getLastClickTime() > 600) {
                targetView.setLastClickTime(System.currentTimeMillis())
                dialog.picClickCallback?.invoke()
            }
        }
    }
}
