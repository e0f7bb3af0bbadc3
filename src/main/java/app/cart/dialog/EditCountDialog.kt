/*
 * Shows a dialog where the user edits a cart item's quantity. Typed values are clamped to 1..999,
 * and a changed count is reported through countListener. bindItem stores the item and fills the
 * field; because the views may not exist yet, onCreate applies the stored item again. The confirm
 * and cancel buttons are debounced separately, and dismissing clears the item, so bindItem must
 * run again before the next confirm.
 */
package app.cart.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.callback.TextWatcherAdapter2
import app.util.ScreenUtils2
import app.util.getInputText
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.CartItem

class EditCountDialog(context: Context) : Dialog(context, R.style.NormalDialogStyle) {

    /**
     * Set just before a programmatic rewrite so the watcher ignores the change that the rewrite
     * causes; handling that change clears it again.
     */
    private var suppressTextChange = false
    private var cartItem: CartItem? = null
    private var countListener: ((CartItem, Int) -> Unit)? = null

    fun setCountListener(listener: (CartItem, Int) -> Unit) {
        countListener = listener
    }

    /**
     * Before onCreate the field is not inflated yet, so these safe calls do nothing and onCreate
     * fills the field instead.
     */
    fun bindItem(item: CartItem) {
        cartItem = item
        findViewById<EditText>(R.id.et_edit_count)?.setText(item.quantity.toString())
        findViewById<EditText>(R.id.et_edit_count)?.selectAll()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mall_dialog_edit_goods_count)
        adjustWindowWidth()
        bindListeners()
        cartItem?.let { item ->
            findViewById<EditText>(R.id.et_edit_count).setText(item.quantity.toString())
            findViewById<EditText>(R.id.et_edit_count).selectAll()
        }
    }

    private fun adjustWindowWidth() {
        val window = window
        val params = window?.attributes
        params?.width = ScreenUtils2.getScreenWidth(context)
    }

    private fun bindListeners() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(CancelClickListener(findViewById<TextView>(R.id.tv_cancel), this))
        findViewById<TextView>(R.id.tv_confirm).setOnClickListener(ConfirmClickListener(findViewById<TextView>(R.id.tv_confirm), this))
        findViewById<EditText>(R.id.et_edit_count).addTextChangedListener(object : TextWatcherAdapter2() {
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Skip the change made by setEditText below
                if (suppressTextChange) {
                    suppressTextChange = false
                    return
                }
                val inputText = s.toString()
                // An empty field is allowed while typing; the confirm handler deals with it.
                if (inputText.isBlank()) return
                val countValue = inputText.toInt()
                // Clamps the typed value: 0 becomes 1 and 1200 becomes 999, while 5 stays as
                // typed.
                if (countValue == 0) {
                    suppressTextChange = true
                    setEditText("1")
                } else if (countValue > 999) {
                    suppressTextChange = true
                    setEditText("999")
                }
            }
        })
        // After a dismiss, confirm needs a fresh bindItem because it reads cartItem with !!.
        setOnDismissListener { cartItem = null }
    }

    private fun setEditText(value: String) {
        findViewById<EditText>(R.id.et_edit_count).setText(value)
        // Moves the cursor to the end of the new text.
        findViewById<EditText>(R.id.et_edit_count).setSelection(value.length)
    }

    class CancelClickListener(private val view: View, private val dialog: EditCountDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Ignores a click that comes within 600 ms of the last accepted click on this view.
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                dialog.dismiss()
            }
        }
    }

    class ConfirmClickListener(private val view: View, private val dialog: EditCountDialog) : View.OnClickListener {
        override fun onClick(v: View?) {
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                val newCount = getInputText(dialog.findViewById(R.id.et_edit_count))
                if (newCount.isNotBlank()) {
                    // An unchanged count dismisses the dialog without calling the listener.
                    if (newCount.toInt() != dialog.cartItem!!.quantity) {
                        dialog.countListener?.invoke(dialog.cartItem!!, newCount.toInt())
                    }
                    dialog.dismiss()
                } else {
                    // A blank field reports 0 and leaves the dialog open.
                    dialog.countListener?.invoke(dialog.cartItem!!, 0)
                }
            }
        }
    }
}
