/*
 * A Dialog that, from every constructor, pins its window to the bottom of the screen at full width
 * and content height, with no decor padding and no vertical offset.
 */
package app.common.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.Gravity
import android.view.WindowManager

class BottomDialog : Dialog{
    /**
     * A null context fails at the !! with a NullPointerException before the dialog is built.
     */
    constructor(context: Context?):super(context!!){initWindow()}
    constructor(context: Context?,themeResId : Int):super(context!!, themeResId){initWindow()}
    constructor(context: Context?,cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?):super(context!!, cancelable, cancelListener){initWindow()}

    private fun initWindow() {
        window!!.run {
            setGravity(Gravity.BOTTOM)
            attributes.apply {
                decorView.setPadding(0, 0, 0, 0)
                width = WindowManager.LayoutParams.MATCH_PARENT
                height = WindowManager.LayoutParams.WRAP_CONTENT
                y = 0
                // Writing the edited params back through the window's attributes setter is what
                // applies them to the window.
                this@run.attributes = this
            }
        }
    }
    override fun show() {
        super.show()
    }
}
