/*
 * Dialog for editing a specification name, starting from the name given to the constructor. Four
 * preset tabs write their string resource into the field. A text watcher then selects whichever
 * tab's string exactly equals the field text, so the tab highlight follows both taps and typing.
 * Confirm sends non-empty text to submitCallback and closes. Cancel and every other close hide the
 * keyboard.
 */
package app.goods.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import app.callback.TextWatcherAdapter2
import app.util.getInputText
import app.util.hideKeyboard
import app.util.setOnSingleClickListener
import app.util.setSelectionEnd
import app.util.showBottomParams
import app.util.ToastUtils
import com.zenbevio.merchant.R
import kotlinx.android.synthetic.main.mer_dialog_edit_specification_name.*

/**
 *编辑规格弹窗
 */
class EditSpecificationNameDialog(context: Context, private val specificationName: String) :
        Dialog(context, R.style.AnimatorDialogStyle), View.OnClickListener {

    private var submitCallback: ((String) -> Unit)? = null

    fun setOnSubmitListener(listener: (String) -> Unit) {
        submitCallback = listener
    }

    // The initial text is set before bindViews adds the watcher, so the watcher does not see it.
    // updateTabSelection is therefore called directly to highlight the tab for the starting name.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mer_dialog_edit_specification_name)
        showBottomParams(this)
        et_specification_name.setText(specificationName)
        et_specification_name.setSelectionEnd()
        updateTabSelection()
        bindViews()
    }

    private fun bindViews() {
        // Runs on every edit. If the field equals the color string, only tv_color is selected;
        // adding one more character clears all four tabs.
        et_specification_name.addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                updateTabSelection()
            }
        })

        tv_style.setOnSingleClickListener(this)
        tv_color.setOnSingleClickListener(this)
        tv_size.setOnSingleClickListener(this)
        tv_model.setOnSingleClickListener(this)
        tv_cancel.setOnSingleClickListener(this)
        tv_confirm.setOnSingleClickListener(this)
    }

    // Each tab only sets the text. The watcher then selects the matching tab, so these branches
    // never touch isSelected directly.
    override fun onClick(click: View?) {
        when (click?.id) {
            R.id.tv_style -> {
                fillSpecificationName(R.string.mer_specification_name_style)
            }

            R.id.tv_color -> {
                fillSpecificationName(R.string.mer_specification_name_color)
            }

            R.id.tv_size -> {
                fillSpecificationName(R.string.mer_specification_name_size)
            }

            R.id.tv_model -> {
                fillSpecificationName(R.string.mer_specification_name_model)
            }

            R.id.tv_cancel -> {
                dismiss()
            }

            R.id.tv_confirm -> {
                // Empty input shows the hint toast and keeps the dialog open; otherwise the text
                // is sent and the dialog closes.
                if (TextUtils.isEmpty(et_specification_name.getInputText())) {
                    ToastUtils.showToast(resolveString(R.string.mer_set_specification_name_hint))
                } else {
                    submitCallback?.invoke(et_specification_name.getInputText())
                    dismiss()
                }
            }
        }
    }

    // Moves the cursor to the end so typing continues after the preset word.
    private fun fillSpecificationName(stringRes: Int) {
        et_specification_name.setText(resolveString(stringRes))
        et_specification_name.setSelectionEnd()
    }

    private fun resolveString(stringId: Int): String {
        return context.resources.getString(stringId)
    }


    // Compares the field text against freshly resolved strings on each call. The first exact match
    // wins, and any other text clears every tab.
    private fun updateTabSelection() {
        val inputText = et_specification_name.getInputText()
        when {
            inputText == resolveString(R.string.mer_specification_name_style) -> {
                setTabSelected(style = true)
            }

            inputText == resolveString(R.string.mer_specification_name_color) -> {
                setTabSelected(color = true)
            }

            inputText == resolveString(R.string.mer_specification_name_size) -> {
                setTabSelected(size = true)
            }

            inputText == resolveString(R.string.mer_specification_name_model) -> {
                setTabSelected(model = true)
            }

            else -> {
                setTabSelected()
            }
        }
    }

    // All flags default to false, so passing one true flag selects exactly that tab and calling
    // with no arguments clears all four.
    private fun setTabSelected(style: Boolean = false, color: Boolean = false, size: Boolean = false, model: Boolean = false) {
        tv_style.isSelected = style
        tv_color.isSelected = color
        tv_size.isSelected = size
        tv_model.isSelected = model
    }

    override fun dismiss() {
        hideKeyboard(context, et_specification_name?.windowToken)
        super.dismiss()
    }
}
