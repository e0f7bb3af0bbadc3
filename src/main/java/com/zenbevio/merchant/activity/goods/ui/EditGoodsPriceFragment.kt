package com.zenbevio.merchant.activity.goods.ui

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.databinding.ViewDataBinding
import app.activity.AppFragment
import app.callback.TextWatcherAdapter2
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.goods.dialog.EditSpecificationNameDialog
import com.zenbevio.merchant.bean.SpecificationItemBean

class EditGoodsPriceFragment : AppFragment<EditGoodsPriceViewModel, ViewDataBinding>() {

    companion object {
        const val KEY_DATA = "data"
        const val KEY_SUB_DATA = "sub_data"
        const val CODE_REQUEST = 1
    }

    private class MainSpecificationClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            // Taps on this view within 600 ms of the last accepted one are ignored. The time is
            // stored on the constructor's view, not on the clicked one.
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                // The dialog opens with the current name, or empty when none is set.
                val dialog = EditSpecificationNameDialog(fragment.context!!, fragment.viewModel.mainSpecificationName.value ?: "")
                dialog.setSubmitCallback {
                    fragment.viewModel.updateMainSpecificationName(it)
                }
                dialog.show()
            }

        }
    }

    private class SubSpecificationClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                val dialog = EditSpecificationNameDialog(fragment.context!!, fragment.viewModel.subSpecificationName.value ?: "")
                dialog.setSubmitCallback {
                    fragment.viewModel.updateSubSpecificationName(it)
                }
                dialog.show()
            }
        }
    }

    private class FirstActionClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                fragment.viewModel.onFirstAction()
            }
        }
    }

    private class ThirdActionClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                fragment.viewModel.onThirdAction()
            }
        }
    }

    private class SecondActionClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                fragment.viewModel.onSecondAction()
            }
        }
    }

    private class BatchSettingClickListener(private val view: View, private val fragment: EditGoodsPriceFragment) : View.OnClickListener {

        override fun onClick(v: View) {
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                // Needs more than one main entry. With a null, empty or one-item list it shows the
                // message and does not open the screen.
                if ((fragment.viewModel.mainSpecificationList.value?.size ?: 0) <= 1) {
                    fragment.showMessage("请添加至少一个主规格")
                    return
                }
                Intent().apply {
                    putExtra(KEY_DATA, fragment.viewModel.mainSpecificationList.value!!.toList() as ArrayList<SpecificationItemBean>)
                    // Sub data is attached only when the sub list has more than one entry.
                    // Otherwise the extra is left out.
                    if (fragment.viewModel.subSpecificationList.value != null && fragment.viewModel.subSpecificationList.value!!.size > 1) {
                        putExtra(KEY_SUB_DATA, fragment.viewModel.subSpecificationList.value?.toList() as ArrayList<SpecificationItemBean>)
                    }
                    // A new Intent has no component, so this always targets BatchSettingActivity.
                    if (component == null) {
                        setClass(fragment.context!!, BatchSettingActivity::class.java)
                    }
                }.apply {
                    fragment.startActivityForResult(this, CODE_REQUEST)
                }
            }
        }
    }

    /**
     * 价格输入校验：去掉开头的小数点和多余的前导零，最多保留两位小数
     */
    private class PriceInputWatcher(
        private val onValid: (String) -> Unit,
        private val onCorrected: (String) -> Unit
    ) : TextWatcherAdapter2() {

        /**
         * Cleans the typed price. A leading dot removes every dot (".5" becomes "5"), anything
         * past two decimals is cut ("12.345" becomes "12.34"), and leading zeros are stripped
         * ("0012" becomes "12"). "0.5" is kept as it is.
         */
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
            super.onTextChanged(charSequence, start, before, count)
            charSequence.toString().also {
                when {
                    TextUtils.isEmpty(it) -> onValid("")
                    // A lone dot cannot be salvaged and is cleared.
                    it == "." -> onCorrected("")
                    else -> {
                        var text = it
                        if (text.startsWith(".")) {
                            text = text.replace(".", "")
                        }

                        if (text.contains(".") && text.indexOf(".") < text.length - 3) {
                            text = text.substring(0, text.indexOf(".") + 3)
                        }

                        if (text.length > 1 && text.startsWith("0") && !text.startsWith("0.")) {
                            text = "^(0+)".toRegex().replaceFirst(text, "")
                        }

                        // Stripping an all-zero entry such as "000" leaves it empty, so it becomes
                        // "0".
                        if (TextUtils.isEmpty(text)) {
                            text = "0"
                        }

                        // onValid gets unchanged input and onCorrected gets the cleaned value, so
                        // only altered text goes to the correction path.
                        if (text == it) {
                            onValid(text)
                        } else {
                            onCorrected(text)
                        }
                    }
                }
            }
        }
    }

    /**
     * A callback that does nothing, for callers that need one.
     */
    object EmptyCallback : () -> Unit {
        override fun invoke() {

        }
    }
}
