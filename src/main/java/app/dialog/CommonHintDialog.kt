/*
 * Builds a centered hint dialog with a title, a message, one or two buttons and an optional
 * checkbox. Builder setters fill a shared Params object, and build() passes it to the private
 * constructor. The init block inflates the layout, applies the Params fields to the views, binds
 * the button handlers and sets the window width. Button taps report to Params.listener with
 * Params.tag and then dismiss. Callers then use show, dismiss, isCheckBoxChecked and the cancel
 * setters on the wrapper.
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
 * 通用提示弹窗
 */
class CommonHintDialog<T> private constructor(private val params: Params<T>) {
    private val dialog: Dialog = Dialog(params.context, R.style.NormalDialogStyle)
    /**
     * Declared above the init block, so its null initializer runs first and initViews then stores
     * the real view. Moved below init, it would reset the view to null.
     */
    private var checkBox: CheckBox? = null
    private fun initViews() {
        val view = LayoutInflater.from(params.context).inflate(R.layout.dialog_common_hint2, null)
        dialog.setContentView(view)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        val tvContent = view.findViewById<TextView>(R.id.tv_content)
        val tvNegativeText = view.findViewById<TextView>(R.id.tv_negative_text)
        val tvPositiveText = view.findViewById<TextView>(R.id.tv_positive_text)
        val viewVerticalDivider = view.findViewById<View>(R.id.view_vertical_divider)
        checkBox = view.findViewById<CheckBox>(R.id.v_check_box)
        // A null or blank title hides the title view, and the message is set to bold instead.
        if (params.title.isNullOrBlank()) {
            tvTitle.visibility = View.GONE
            tvContent.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        } else {
            tvTitle.text = params.title
            tvTitle.visibility = View.VISIBLE
        }
        tvContent.text = params.content
        tvContent.setTextColor(params.contentColor)
        // contentSize is applied in raw pixels, so values given to setContentSize must already be
        // pixels, like the px_26 default.
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, params.contentSize.toFloat())
        if (params.singleButton) {
            setupSingleButton(tvNegativeText, tvPositiveText, viewVerticalDivider, params)
        } else {
            setupDualButtons(tvNegativeText, tvPositiveText, viewVerticalDivider, params)
        }
        // The checkbox is made visible only for non-empty text; otherwise its visibility stays as
        // the layout defines it.
        if (!TextUtils.isEmpty(params.checkBoxText)) {
            checkBox?.visibility = View.VISIBLE
            checkBox?.text = params.checkBoxText
        }
        // Labels and colors are set after the button-mode setup, which changes only visibility,
        // backgrounds and constraints.
        tvNegativeText.text = params.negativeText
        tvNegativeText.setTextColor(params.negativeColor)
        tvPositiveText.text = params.positiveText
        tvPositiveText.setTextColor(params.positiveColor)
        bindButtons(view)
    }


    private fun setupDualButtons(negativeView: TextView, positiveView: TextView, dividerView: View, params: Params<T>) {
        negativeView.visibility = View.VISIBLE
        // INVISIBLE keeps the divider's space in the layout, unlike the GONE used in single-button
        // mode.
        dividerView.visibility = View.INVISIBLE
        positiveView.background = ContextCompat.getDrawable(params.context, R.drawable.shape_yellow_round)
        negativeView.background = ContextCompat.getDrawable(params.context, R.drawable.selector_gray_stroke_button)
    }


    private fun setupSingleButton(negativeView: TextView, positiveView: TextView, dividerView: View, params: Params<T>) {
        negativeView.visibility = View.GONE
        dividerView.visibility = View.GONE
        positiveView.background = ContextCompat.getDrawable(params.context, R.drawable.selector_gray_stroke_button)
        val layoutParams = positiveView.layoutParams as ConstraintLayout.LayoutParams
        // Sets the positive button's start constraint to the parent, then assigns the params back
        // so the view lays out again.
        layoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        positiveView.layoutParams = layoutParams
    }

    private fun bindButtons(view: View) {

        view.findViewById<View>(R.id.tv_negative_text).apply {
            setOnClickListener(NegativeClickListener(this, this@CommonHintDialog))
        }

        view.findViewById<View>(R.id.tv_positive_text).apply {
            setOnClickListener(PositiveClickListener(this, this@CommonHintDialog))
        }
    }

    val isCheckBoxChecked: Boolean
        get() {
            // False both when no checkbox was found and when it is unchecked.
            return checkBox?.isChecked == true
        }

    fun dismiss() {
        // Guarded, so calling this on a hidden dialog does nothing.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean): CommonHintDialog<T> {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
        return this
    }

    fun setCancelable(cancelable: Boolean): CommonHintDialog<T> {
        // Also sets cancel-on-touch-outside to the same value, so setCancelable(false) blocks
        // cancelling by the back key and by touching outside.
        dialog.setCanceledOnTouchOutside(cancelable)
        dialog.setCancelable(cancelable)
        return this
    }

    fun setOwnerActivity(activity: Activity): CommonHintDialog<T> {
        dialog.setOwnerActivity(activity)
        return this
    }

    fun show(): CommonHintDialog<T> {
        // When an owner activity is set and is finishing, show does nothing and returns the
        // wrapper unchanged.
        if (dialog.ownerActivity != null && dialog.ownerActivity!!.isFinishing) {
            return this
        }
        // Skipping a dialog that is already showing turns repeated show calls into no-ops.
        if (!dialog.isShowing) {
            dialog.show()
        }
        return this
    }

    fun setContent(content: String) {
        // Looks up the view in the live dialog, so the message can be replaced after build(); a
        // missing view is ignored.
        val tvContent = dialog.findViewById<TextView>(R.id.tv_content)
        tvContent?.text = content
    }

    class Params<T>(val context: Context) {
        var title: String? = null
        var content: CharSequence? = null
        /**
         * Defaults are read from resources when Params is created, which happens when a Builder is
         * constructed.
         */
        var contentSize: Int = context.resources.getDimensionPixelSize(R.dimen.px_26)
        var negativeColor: Int = context.resources.getColor(R.color.black)
        var positiveColor: Int = context.resources.getColor(R.color.white)
        var contentColor: Int = context.resources.getColor(R.color.text3)
        var negativeText: String = context.resources.getString(R.string.cancel)
        var positiveText: String = context.resources.getString(R.string.confirm)
        var singleButton = false
        var checkBoxText: String? = null
        /**
         * Passed unchanged to onClickNegative(tag) and to onClickPositive.
         */
        var tag: T? = null
        var listener: ButtonCallback<T>? = null
    }

    /**
     * Only onClickPositive must be implemented. Both negative overloads default to doing nothing,
     * and each accepted negative tap calls both, the no-argument one first.
     */
    interface ButtonCallback<T> {
        fun onClickNegative() {}
        fun onClickNegative(tag: T?) {}

        fun onClickPositive(tag: T?)

    }


    class NegativeClickListener<T>(private val view: View, private val hintDialog: CommonHintDialog<T>) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                // Callbacks run before dismissal. The 600 ms gate drops a second tap that comes,
                // for example, 300 ms after the first.
                hintDialog.params.listener?.onClickNegative()
                hintDialog.params.listener?.onClickNegative(hintDialog.params.tag)
                // Dismisses the inner Dialog directly, without the wrapper's isShowing check.
                hintDialog.dialog.dismiss()
            }
        }
    }

    class PositiveClickListener<T>(private val view: View, private val hintDialog: CommonHintDialog<T>) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                view.setLastClickTime(System.currentTimeMillis())
                hintDialog.params.listener?.onClickPositive(hintDialog.params.tag)
                hintDialog.dialog.dismiss()
            }
        }
    }

    init {
        initViews()
        if (dialog.window != null) {
            val params = dialog.window?.attributes
            // Runs after initViews. The width is the screen width minus px_200; for example, 1080
            // − 200 = 880 if px_200 resolves to 200 pixels.
            params?.width = ScreenUtils2.getScreenWidth(dialog.context) - dialog
                    .context.resources.getDimensionPixelOffset(R.dimen.px_200)
        }
    }

    /**
     * create and builder are aliases; all three return a new Builder through createBuilder.
     */
    companion object {
        fun <T> createBuilder(context: Context): Builder<T> {
            return Builder(context)
        }

        fun <T> create(context: Context): Builder<T> = createBuilder(context)

        fun <T> builder(context: Context): Builder<T> = createBuilder(context)
    }


    /**
     * Builder for the CommonHintDialog.
     * @param T type of a tag to be passed to the callback.
     */
    class Builder<T>(context: Context) {
        /**
         * Each Builder owns one Params, and build() hands over that same instance. Later
         * setListener or setTag calls still change what the buttons report, while view text is
         * fixed when build() runs.
         */
        protected val params: Params<T> = Params(context)
        fun setListener(listener: ButtonCallback<T>): Builder<T> {
            params.listener = listener
            return this
        }

        fun build(): CommonHintDialog<T> {
            return CommonHintDialog(params)
        }

        fun setSingleButton(singleButton: Boolean): Builder<T> {
            params.singleButton = singleButton
            return this
        }

        fun setCheckBoxText(checkBoxText: String): Builder<T> {
            params.checkBoxText = checkBoxText
            return this
        }

        fun setContent(content: String): Builder<T> {
            params.content = content
            return this
        }

        fun setContentSize(contentSize: Int): Builder<T> {
            params.contentSize = contentSize
            return this
        }

        fun setContentColor(@ColorInt contentColor: Int): Builder<T> {
            params.contentColor = contentColor
            return this
        }

        fun setTag(tag: T?): Builder<T> {
            params.tag = tag
            return this
        }

        fun setNegativeText(negativeText: String): Builder<T> {
            params.negativeText = negativeText
            return this
        }

        fun setNegativeColor(@ColorInt negativeColor: Int): Builder<T> {
            params.negativeColor = negativeColor
            return this
        }

        fun setPositiveText(positiveText: String): Builder<T> {
            params.positiveText = positiveText
            return this
        }

        fun setPositiveColor(@ColorInt positiveColor: Int): Builder<T> {
            params.positiveColor = positiveColor
            return this
        }

        fun setTitle(title: String): Builder<T> {
            params.title = title
            return this
        }

    }

}
