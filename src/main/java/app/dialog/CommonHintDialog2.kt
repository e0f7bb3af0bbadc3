/*
 * Builds and shows a configurable hint dialog. A Builder fills one Config with the title, content,
 * colours, button mode, optional checkbox label, a data payload and a ClickListener, and build()
 * passes that Config to the private constructor. The constructor creates the Dialog, inflates and
 * styles the layout from the Config once, and sizes the window, so later edits to Config fields do
 * not reach views already built. Each button tap is debounced per view, reports the stored data to
 * the listener and then dismisses. The show and cancel methods return the same instance so setup
 * and display can be chained.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import app.util.ScreenUtils2
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.R

/**
 * 提示
 */
class CommonHintDialog2<T> private constructor(private val config: Config<T>) {

    /**
     * All four factory names delegate to create, so each call yields a fresh Builder holding a new
     * Config for the given context.
     */
    companion object DialogFactory {
        fun <T> builder(context: Context): Builder<T> = create(context)

        fun <T> newBuilder(context: Context): Builder<T> = create(context)

        fun <T> with(context: Context): Builder<T> = create(context)

        fun <T> newInstance(context: Context): Builder<T> = create(context)

        fun <T> create(context: Context): Builder<T> {
            return Builder(context)
        }
    }

    /**
     * Assigned first in init because initView, called next, needs the Dialog to set its content
     * view on.
     */
    private var dialog: Dialog

    /**
     * Set by initView; until then, or if the layout has no such view, isChecked reports false.
     */
    private var checkBox: CheckBox? = null

    init {
        dialog = Dialog(config.context, R.style.NormalDialogStyle)
        initView()
        val windowAttr = dialog.window?.attributes
        // Width is the screen width minus the px_200 dimension. For example, on a 1080-pixel
        // screen with px_200 resolving to 200 pixels, the dialog is 880 pixels wide.
        windowAttr?.width = ScreenUtils2.getScreenWidth(dialog.context) - dialog.context.resources.getDimensionPixelOffset(R.dimen.px_200)
    }

    private fun initView() {
        val view = LayoutInflater.from(config.context).inflate(R.layout.dialog_common_hint, null)
        dialog.setContentView(view)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvNegativeText = view.findViewById<TextView>(R.id.tv_negative_text)
        val tvPositiveText = view.findViewById<TextView>(R.id.tv_positive_text)
        val viewVerticalDivider = view.findViewById<View>(R.id.view_vertical_divider)
        checkBox = view.findViewById<CheckBox>(R.id.v_check_box)

        // With a null or blank title the title view becomes INVISIBLE, which keeps its space, and
        // the content switches to bold instead.
        if (config.title.isNullOrBlank()) {
            tvTitle.visibility = View.INVISIBLE
            tvContent.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            tvTitle.text = config.title
            tvTitle.visibility = View.VISIBLE
        }
        tvContent.text = config.content
        tvContent.setTextColor(config.contentColor)
        // The size is applied as raw pixels, which matches the getDimensionPixelSize default in
        // Config.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, config.contentSize.toFloat())

        if (config.singleButton) {
            setSingleButtonStyle(tvNegativeText, tvPositiveText, viewVerticalDivider, config)
        } else {
            setDoubleButtonStyle(tvNegativeText, tvPositiveText, viewVerticalDivider, config)
        }

        // TextUtils.isEmpty treats null as empty, so the checkbox is only made visible and
        // labelled when a non-empty label was set.
        if (!TextUtils.isEmpty(config.checkBoxText)) {
            checkBox?.visibility = View.VISIBLE
            checkBox?.text = config.checkBoxText
        }

        // Negative text and colour are applied even in single-button mode, where that view has
        // already been set to GONE.
        tvNegativeText.text = config.negativeText
        tvNegativeText.setTextColor(config.negativeColor)

        tvPositiveText.text = config.positiveText
        tvPositiveText.setTextColor(config.positiveColor)

        bindButtons(view)
    }

    private fun bindButtons(view: View) {
        val tvNegativeText = view.findViewById<View>(R.id.tv_negative_text)
        tvNegativeText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // A tap counts only if more than 600 ms have passed since the last accepted tap on
                // this view. For example, with an accepted tap at 1000 ms, a tap at 1500 ms is
                // ignored (500 ≤ 600), while one at 1700 ms goes through.
                if (System.currentTimeMillis() - tvNegativeText.getLastClickTime() > 600) {
                    tvNegativeText.setLastClickTime(System.currentTimeMillis())
                    // Both negative overloads are called in turn, the no-argument one first. Both
                    // have empty default bodies, so a listener can override either one.
                    config.listener?.onClickNegative()
                    config.listener?.onClickNegative(config.data)
                    // The dialog is dismissed after the callback, so the listener runs while it is
                    // still showing.
                    dialog.dismiss()
                }
            }

        })
        val tvPositiveText = view.findViewById<View>(R.id.tv_positive_text)
        tvPositiveText.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (System.currentTimeMillis() - tvPositiveText.getLastClickTime() > 600) {
                    tvPositiveText.setLastClickTime(System.currentTimeMillis())
                    // Only the data-carrying positive callback exists, and it is the one method
                    // every ClickListener must implement.
                    config.listener?.onClickPositive(config.data)
                    dialog.dismiss()
                }
            }
        })
    }

    /**
     * 双按钮布局
     */
    private fun setDoubleButtonStyle(tvNegativeText: TextView, tvPositiveText: TextView, vDivider: View, config: Config<T>) {
        tvNegativeText.visibility = View.VISIBLE
        vDivider.visibility = View.VISIBLE

        tvPositiveText.background = ContextCompat.getDrawable(config.context, R.drawable.selector_positive_white_bg)
        tvNegativeText.background = ContextCompat.getDrawable(config.context, R.drawable.selector_nevative_white_bg)
    }

    /**
     * 单按钮布局
     */
    private fun setSingleButtonStyle(tvNegativeText: TextView, tvPositiveText: TextView, vVerticalDivider: View, config: Config<T>) {
        tvNegativeText.visibility = View.GONE
        vVerticalDivider.visibility = View.GONE
        tvPositiveText.background = ContextCompat.getDrawable(config.context, R.drawable.selector_white_bottom_rounded_bg)
        // This cast throws ClassCastException unless the button's parent is a ConstraintLayout.
        // Anchoring its start to the parent lets it stretch across the space left by the hidden
        // negative button and divider.
        val layoutParams = tvPositiveText.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        tvPositiveText.layoutParams = layoutParams
    }

    /**
     * 是否勾选了CheckBox CheckBox默认不可见
     */
    fun isChecked(): Boolean {
        // A null checkBox compares unequal to true, so it counts as unchecked.
        return checkBox?.isChecked == true
    }

    fun dismiss() {
        // The isShowing check makes repeated calls harmless.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun setCanceledOnTouchOutside(cancel: Boolean): CommonHintDialog2<T> {
        dialog.setCanceledOnTouchOutside(cancel)
        return this
    }

    fun cancelable(cancel: Boolean): CommonHintDialog2<T> = setCancelable(cancel)

    fun setOutsideCancelable(cancel: Boolean): CommonHintDialog2<T> = setCanceledOnTouchOutside(cancel)

    fun showDialog(): CommonHintDialog2<T> = show()

    /**
     * Unlike setCanceledOnTouchOutside, this sets both outside-touch cancelling and back-key
     * cancelling to the same value.
     */
    fun setCancelable(cancel: Boolean): CommonHintDialog2<T> {
        dialog.setCanceledOnTouchOutside(cancel)
        dialog.setCancelable(cancel)
        return this
    }

    fun setOwnerActivity(activity: Activity): CommonHintDialog2<T> {
        dialog.setOwnerActivity(activity)
        return this
    }

    fun show(): CommonHintDialog2<T> {
        // The owner activity is only checked when one is present. Showing over a finishing
        // activity is skipped, and the instance is still returned so chains do not break.
        val ownerActivity = dialog.ownerActivity
        ownerActivity?.let {
            if (it.isFinishing) return this
        }

        // The isShowing check prevents a second show call on an already visible dialog.
        if (!dialog.isShowing) {
            dialog.show()
        }
        return this
    }

    /**
     * Defaults are read from resources when the Config is created. The same context is later used
     * for inflation, the dialog itself and the button drawables.
     */
    class Config<T> constructor(val context: Context) {
        var title: String? = null
        var content: CharSequence? = null
        var contentSize: Int = context.resources.getDimensionPixelSize(R.dimen.px_26)
        var negativeText: String = context.resources.getString(R.string.cancel)
        var positiveText: String = context.resources.getString(R.string.confirm)
        var negativeColor: Int = context.resources.getColor(R.color.color17191D)
        var positiveColor: Int = context.resources.getColor(R.color.color1087FF)
        var contentColor: Int = context.resources.getColor(R.color.text3)
        var singleButton: Boolean = false
        var checkBoxText: String? = null

        /**
         * Handed back unchanged to the data callbacks; it stays null unless setData was called.
         */
        var data: T? = null
        var listener: ClickListener<T>? = null
    }

    class Builder<T> constructor(context: Context) {
        /**
         * The setters mutate this instance directly, and build passes the same object on without
         * copying.
         */
        val config: Config<T> = Config(context)

        fun setTitle(title: String): Builder<T> {
            config.title = title
            return this
        }

        fun setContent(content: String): Builder<T> {
            config.content = content
            return this
        }

        fun setNegativeText(negativeText: String): Builder<T> {
            config.negativeText = negativeText
            return this
        }

        fun setContentSize(size: Int): Builder<T> {
            config.contentSize = size
            return this
        }

        fun setContentColor(@ColorInt color: Int): Builder<T> {
            config.contentColor = color
            return this
        }

        fun setNegativeColor(@ColorInt color: Int): Builder<T> {
            config.negativeColor = color
            return this
        }

        fun setPositiveText(positiveText: String): Builder<T> {
            config.positiveText = positiveText
            return this
        }

        fun setPositiveColor(@ColorInt color: Int): Builder<T> {
            config.positiveColor = color
            return this
        }

        fun setSingleButton(singleButton: Boolean): Builder<T> {
            config.singleButton = singleButton
            return this
        }

        fun setListener(listener: ClickListener<T>): Builder<T> {
            config.listener = listener
            return this
        }

        fun setData(data: T): Builder<T> {
            config.data = data
            return this
        }

        fun setCheckBoxText(checkBoxText: String): Builder<T> {
            config.checkBoxText = checkBoxText
            return this
        }

        /**
         * These methods are aliases that forward to the matching setter.
         */
        fun content(content: String): Builder<T> = setContent(content)

        fun setMessage(content: String): Builder<T> = setContent(content)

        fun listener(listener: ClickListener<T>): Builder<T> = setListener(listener)

        fun setClickListener(listener: ClickListener<T>): Builder<T> = setListener(listener)

        fun setPositiveTextColor(@ColorInt color: Int): Builder<T> = setPositiveColor(color)

        fun setNegativeTextColor(@ColorInt color: Int): Builder<T> = setNegativeColor(color)

        fun setConfirmText(positiveText: String): Builder<T> = setPositiveText(positiveText)

        fun setCheckBoxVisible(singleButton: Boolean): Builder<T> = setSingleButton(singleButton)

        /**
         * Each call creates a new dialog from the same shared Config.
         */
        fun build(): CommonHintDialog2<T> {
            return CommonHintDialog2(config)
        }

    }

    /**
     * Updates the content view of an existing dialog directly through a lookup, leaving
     * config.content unchanged. The safe call makes a missing view a no-op.
     */
    fun setContent(content: String) {
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        tvContent?.text = content
    }

    /**
     * Only onClickPositive lacks a default body, so it is the single required override.
     */
    interface ClickListener<T> {

        /**
         * 带有本次提示信息的弹窗，带有参数的回调
         */
        fun onClickNegative(data: T?) {
        }

        fun onClickNegative() {
        }

        fun onClickPositive(data: T?)
    }
}
