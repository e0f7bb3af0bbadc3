/*
 * Provides a form-submission view model that publishes a Boolean outcome through LiveData.
 * submitInput first checks the argument count against the subclass's requirement, then stores the
 * result of validateInputs in result. commitResult is the same object under another name.
 * isValidPassword is a helper for subclasses that shows a toast when the check fails.
 */
package com.zenbevio.commonlib.base

import android.app.Application
import androidx.lifecycle.MutableLiveData
import app.util.Logger
import com.zenbevio.commonlib.R
import java.util.regex.Pattern

/**
 * 提交页面的ViewModel
 */
abstract class CommitViewModel(context: Application) : BaseViewModel(context) {

    // 提交结果
    val result = MutableLiveData<Boolean>(false)

    // 提交结果（与result为同一个对象）
    val commitResult: MutableLiveData<Boolean> = result

    /**
     * 校验输入，子类实现
     */
    abstract fun validateInputs(inputs: Array<out String>): Boolean

    /**
     * 获取校验所需要的入参数量
     */
    abstract fun getRequiredInputCount(): Int

    /**
     * 密码的规则校验，8到20个字符，可包含字母、数字及_~@#$^
     */
    fun isValidPassword(password: String): Boolean {
        val p =
            Pattern.compile("[0-9a-zA-Z_~@#$^]{8,20}")
        val m = p.matcher(password)
        // matches() requires the whole string to fit, so "abc12345" passes while a 7-character
        // string or one containing a space fails.
        return if (m.matches()) {
            true
        } else {
            showToast(R.string.password_rule)
            false
        }
    }


    /**
     * 验证输入条件，校验结果写入result
     */
    fun submitInput(vararg input: String) {
        // With too few inputs, this logs and leaves result unchanged; extra inputs are accepted.
        if (input.size < getRequiredInputCount()) {
            Logger.e(msg = getString(R.string.input_params_error))
            return
        }
        result.value = (validateInputs(input))
    }
}
