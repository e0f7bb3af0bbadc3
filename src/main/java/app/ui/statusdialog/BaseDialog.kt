package app.ui.statusdialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.zenbevio.travels.R

/**
 * A dialog built from a layout: the constructor inflates the layout, puts it in a Dialog with the
 * theme and hands the view to initView/initViews, so subclasses' init blocks find their views set.
 * Subclasses name the layout with getLayoutId() or layoutId(), the theme with getTheme() or styleId().
 */
abstract class BaseDialog(val context: Context) {

    val dialog: Dialog

    init {
        val view = LayoutInflater.from(context).inflate(getLayoutId(), null)
        dialog = Dialog(context, getTheme())
        dialog.setContentView(view)
        initView(view)
        initViews(view)
    }

    open fun getLayoutId(): Int = layoutId()

    open fun layoutId(): Int = 0

    open fun getTheme(): Int = styleId()

    open fun styleId(): Int = R.style.NormalDialogStyle

    open fun initView(view: View) {}

    open fun initViews(view: View) {}

    /** True while the dialog is showing. */
    val isShowing: Boolean
        get() = dialog.isShowing

    open fun show() = dialog.show()

    fun showMe() = show()

    open fun dismiss() = dialog.dismiss()
}
