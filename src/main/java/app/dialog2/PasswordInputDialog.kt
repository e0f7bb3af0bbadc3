/*
 * Collects a four-digit code in a full-screen dialog. Text typed into user_et_captcha reaches
 * onTextChanged, which compares its length with mDigits and calls addDigit or removeDigit; those
 * keep mDigits and the four digit boxes in step through updateDigitViews. When the fourth digit
 * arrives, the keyboard hides and the input listener gets the joined code. Tapping a box reopens
 * the keyboard, the countdown view fires the resend listener, and the hint text opens
 * CaptchaHintDialog. setPhone, clearInput and setCountdown look up views from the layout set in
 * onCreate, so they belong after the dialog has been created.
 */
package app.dialog2

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.callback.TextWatcherAdapter2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.usercenter.R
import java.util.regex.Pattern

class PasswordInputDialog(context: Context, themeResId: Int) :
    Dialog(context, themeResId) {
    /**
     * Stores the phone number after the primary constructor runs; onCreate later formats it into
     * the sent-code message.
     */
    constructor(context: Context, phone: String) : this(context,
        R.style.InputCaptchaDialogStyle) {
        mPhone = phone
    }

    /**
     * Holds the digits entered so far, in order, at most four, since addDigit refuses a fifth;
     * index i is shown in the i-th box.
     */
    private val mDigits = ArrayList<String>(4)
    private var mPhone: String? = null

    private fun getInputMethodManager(): InputMethodManager {
        return context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    }

    private fun hideKeyboard() {
        val imm = getInputMethodManager()
        // Uses the code field's window token to close the soft keyboard.
        imm.hideSoftInputFromWindow(findViewById<EditText>(R.id.user_et_captcha).windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_input_password)
        initWindow()
        initListener()
        // With no digits yet, this only clears the first box.
        updateDigitViews(false)
        showInputMethod()
        showPhone()
    }

    /**
     * Each click handler ignores a tap that comes within 600 ms of the last accepted tap on the
     * same view, using the time stored with setLastClickTime.
     */
    private fun initListener() {
        // Every text change, including the one made by clearInput, is routed through
        // onTextChanged.
        findViewById<EditText>(R.id.user_et_captcha).addTextChangedListener(object :
            TextWatcherAdapter2() {
            override fun afterTextChanged(s: Editable?) {
                onTextChanged(s)
            }
        })
        val user_tv_first_captcha = findViewById<TextView>(R.id.user_tv_first_captcha);
        user_tv_first_captcha.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(user_tv_first_captcha) > 600) {
                setLastClickTime(user_tv_first_captcha, System.currentTimeMillis())
                showInputMethod()
            }
        }
        val user_tv_second_captcha = findViewById<TextView>(R.id.user_tv_second_captcha);
        user_tv_second_captcha.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(user_tv_second_captcha) > 600) {
                setLastClickTime(user_tv_second_captcha, System.currentTimeMillis())
                showInputMethod()
            }
        }
        val user_tv_third_captcha = findViewById<TextView>(R.id.user_tv_third_captcha);
        user_tv_third_captcha.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(user_tv_third_captcha) > 600) {
                setLastClickTime(user_tv_third_captcha, System.currentTimeMillis())
                showInputMethod()
            }
        }
        val user_tv_fourth_captcha = findViewById<TextView>(R.id.user_tv_fourth_captcha);
        user_tv_fourth_captcha.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(user_tv_fourth_captcha) > 600) {
                setLastClickTime(user_tv_fourth_captcha, System.currentTimeMillis())
                showInputMethod()
            }
        }
        val user_tv_captcha_countdown = findViewById<TextView>(R.id.user_tv_captcha_countdown);
        user_tv_captcha_countdown.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(user_tv_captcha_countdown) > 600) {
                setLastClickTime(user_tv_captcha_countdown, System.currentTimeMillis())
                // Does nothing until setResendListener has been called.
                mResendListener?.invoke()
            }
        };
        val user_iv_back = findViewById<ImageView>(R.id.user_iv_back)
        user_iv_back.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(user_iv_back) > 600) {
                setLastClickTime(user_iv_back, System.currentTimeMillis())
                dismiss()
            }
        }
        val user_tv_get_captcha_hint = findViewById<TextView>(R.id.user_tv_get_captcha_hint)
        user_tv_get_captcha_hint.setOnClickListener {
            if (System.currentTimeMillis() - getLastClickTime(user_tv_get_captcha_hint) > 600) {
                setLastClickTime(user_tv_get_captcha_hint, System.currentTimeMillis())
                // Opens a new CaptchaHintDialog on each accepted tap.
                CaptchaHintDialog(context).show()
            }
        }
    }

    private fun showInputMethod() {
        // The field is made focusable and focused first, so showSoftInput has a focused view to
        // open the keyboard for.
        findViewById<EditText>(R.id.user_et_captcha).isFocusable = true
        findViewById<EditText>(R.id.user_et_captcha).requestFocus()
        getInputMethodManager().showSoftInput(
            findViewById(R.id.user_et_captcha),
            InputMethodManager.SHOW_FORCED
        )
    }

    private fun initWindow() {
        val window = window
        if (window != null) {
            // Shown as an application panel window in full-screen mode, filling the screen in both
            // dimensions.
            window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }

    /**
     * Replaces the number and redraws the message at once, so it needs the content view from
     * onCreate.
     */
    fun setPhone(phone: String) {
        mPhone = phone
        showPhone()
    }

    private fun showPhone() {
        val hiddePhone = findViewById<TextView>(R.id.user_tv_send_captcha_des)
        // The resource string is a format pattern that receives mPhone as its argument.
        hiddePhone.text =
            String.format(context.resources.getString(R.string.user_captcha_already_hint), mPhone)
    }

    /**
     * Appends one digit. Once the list reaches four, the keyboard hides and the listener gets the
     * four strings joined, e.g. 1, 2, 3, 4 gives 1234. The boxes refresh after the listener call,
     * so the fourth box is filled only after the listener returns.
     */
    private fun addDigit(newDigit: String) {
        if (mDigits.size >= 4) {
            return
        }
        mDigits.add(newDigit)
        if (mDigits.size == 4) {
            hideKeyboard()
            mInputListener?.invoke("" + mDigits[0] + mDigits[1] + mDigits[2] + mDigits[3])
        }
        updateDigitViews(true)
    }

    /**
     * Redraws only the boxes touched by the last change, chosen by mDigits.size: the box at index
     * size is cleared and, when add is true, the box at size - 1 gets the newest digit. Example:
     * adding a second digit makes size 2, so the third box is cleared and the second shows
     * mDigits[1]. On removal add is false, so only the removed digit's box is cleared; going from
     * 3 to 2 clears the third box.
     */
    private fun updateDigitViews(add: Boolean) {
        when (mDigits.size) {
            0 -> {
                val user_tv_first_captcha =
                    findViewById<TextView>(R.id.user_tv_first_captcha);
                updateDigitViews(user_tv_first_captcha)
            }
            1 -> {
                val user_tv_second_captcha =
                    findViewById<TextView>(R.id.user_tv_second_captcha);
                val user_tv_first_captcha =
                    findViewById<TextView>(R.id.user_tv_first_captcha);
                updateDigitViews(
                    user_tv_second_captcha,
                    add,
                    user_tv_first_captcha,
                    mDigits.get(0)
                )
            }
            2 -> {
                val user_tv_third_captcha = findViewById<TextView>(R.id.user_tv_third_captcha);
                val user_tv_second_captcha =
                    findViewById<TextView>(R.id.user_tv_second_captcha);
                updateDigitViews(
                    user_tv_third_captcha,
                    add,
                    user_tv_second_captcha,
                    mDigits.get(1)
                )
            }
            3 -> {
                val user_tv_fourth_captcha = findViewById<TextView>(R.id.user_tv_fourth_captcha);
                val user_tv_third_captcha = findViewById<TextView>(R.id.user_tv_third_captcha);
                updateDigitViews(
                    user_tv_fourth_captcha,
                    add,
                    user_tv_third_captcha,
                    mDigits.get(2)
                )
            }
            // There is no fifth box, so with four digits only the last box is filled.
            4 -> {
                val user_tv_fourth_captcha = findViewById<TextView>(R.id.user_tv_fourth_captcha);
                updateDigitViews(null, add, user_tv_fourth_captcha, mDigits.get(3))
            }
        }
    }

    /**
     * Drops only the newest digit and leaves an empty list as it is.
     */
    private fun removeDigit() {
        if (mDigits.size > 0) {
            mDigits.removeAt(mDigits.size - 1)
            updateDigitViews(false)
        }
    }

    private fun onTextChanged(editable: Editable?) {
        if (editable != null) {
            // Text shorter than the digit count removes one digit per callback, even if several
            // characters went at once.
            if (editable.length < mDigits.size) {
                removeDigit()
            } else if (editable.length - mDigits.size > 2) {
                // pasted text: take every digit character
                val pattern = Pattern.compile("[0-9]*")
                // The range is fixed at the start, so the loop scans from the first character not
                // yet taken to the end. Non-digits are skipped, and addDigit stops at four.
                // Example: with no digits, pasting 12a345 adds 1, 2, 3 and 4 and drops 5.
                for (i in mDigits.size until editable.length) {
                    val c: Char = editable.get(i);
                    val matches = pattern.matcher(Character.toString(c)).matches();
                    if (matches) {
                        addDigit(Character.toString(c));
                    }
                }
            } else if (editable.length > mDigits.size) {
                // A gain of one or two characters adds just the last character, without the digit
                // check the paste branch makes.
                addDigit(
                    editable.last().toString()
                )
            }
        }
    }

    /**
     * Clears emotyTextView and, only when update is true, writes newText into targetTextView; null
     * views are skipped.
     */
    private fun updateDigitViews(
        emotyTextView: TextView? = null,
        update: Boolean = false,
        targetTextView: TextView? = null,
        newText: String = ""
    ) {
        emotyTextView?.setText("")
        if (update && targetTextView != null) {
            targetTextView!!.setText(newText)
        }
    }

    /**
     * Receives the four-digit code as one string; while it is null, completing the code triggers
     * nothing.
     */
    private var mInputListener: ((String) -> Unit)? = null
    fun setInputListener(listener: (String) -> Unit) {
        //[*设置输入监听*]
        mInputListener = listener
    }

    private var mResendListener: (() -> Unit)? = null
    fun setResendListener(listener: () -> Unit) {
        //[*设置发送监听*]
        mResendListener = listener
    }

    /**
     * mDigits is emptied before the field's text is reset, so the resulting text callback sees
     * length 0 against 0 digits and changes nothing.
     */
    fun clearInput() {
        mDigits.clear()
        findViewById<TextView>(R.id.user_tv_first_captcha)?.setText("")
        findViewById<TextView>(R.id.user_tv_second_captcha)?.setText("")
        findViewById<TextView>(R.id.user_tv_third_captcha)?.setText("")
        findViewById<TextView>(R.id.user_tv_fourth_captcha)?.setText("")
        findViewById<EditText>(R.id.user_et_captcha)?.setText("")
    }

    /**
     * A countdown of exactly 0 shows an empty label; any other string is shown as given.
     */
    fun setCountdown(countdown: String) {
        //[*设置验证码倒计时*]
        if (countdown == "0") {
            findViewById<TextView>(R.id.user_tv_countdown).text = ""
        } else {
            findViewById<TextView>(R.id.user_tv_countdown).text = countdown
        }
    }

}
