/*
 * Shows a bottom action sheet with cancel and one of two actions, and reports the choice through a
 * single Int callback. onCreate inflates the layout, applies the starting visibility from
 * showCollect, calls showBottomParams, and then wires the three click listeners. setCollectMode
 * can switch the visible action afterwards. Each listener drops clicks closer than 600 ms apart
 * and dismisses the dialog before it runs the callback.
 */
package travels.dropring.comment

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.showBottomParams
import com.zenbevio.travels.R

/**
 * Only one of delete (ll_sc) and report (ll_jb) is shown at a time. The listener gets 2 for
 * delete, 1 for report and nothing for cancel.
 */
class MoreDataDialog(
    context: Context,
    // 是否显示删除
    val showCollect: Boolean
) :
    Dialog(
        context,
        R.style.AnimatorDialogStyle
    ) {

    /**
     * Stays null until setOnItemSelectListener is called, so an earlier choice only dismisses the
     * dialog.
     */
    private var onSelectListener: ((Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tra_more_data_dialog)
        // When showCollect is false, both rows keep whatever visibility the layout gives them.
        if (showCollect) {
            findViewById<LinearLayout>(R.id.ll_jb)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_sc)?.visibility = View.VISIBLE
        }
        showBottomParams()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        // These lookups are not null-safe, so the layout must contain all three ids or binding
        // throws.
        val cancelView = findViewById<TextView>(R.id.tv_cancel)
        cancelView.setOnClickListener(CancelClickListener(cancelView, this))
        val collectView = findViewById<LinearLayout>(R.id.ll_sc)
        collectView.setOnClickListener(CollectClickListener(collectView, this))
        val reportView = findViewById<LinearLayout>(R.id.ll_jb)
        reportView.setOnClickListener(ReportClickListener(reportView, this))
    }

    /**
     * Before onCreate has set the layout, the lookups return null and the safe calls skip them.
     */
    fun setCollectMode(isCollected: Boolean) {
        if (isCollected) {
            findViewById<LinearLayout>(R.id.ll_sc)?.visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.ll_jb)?.visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_sc)?.visibility = View.GONE
            findViewById<LinearLayout>(R.id.ll_jb)?.visibility = View.VISIBLE
        }
    }

    fun setOnItemSelectListener(listener: (Int) -> Unit) {
        onSelectListener = listener
    }

    class CancelClickListener(private val view: View, private val dialog: MoreDataDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // Ignore repeated clicks within 600 ms
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                dialog.dismiss()
            }
        }
    }

    class CollectClickListener(private val view: View, private val dialog: MoreDataDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            // With a last click at 1000 ms, a click at 1500 ms gives 500 and is dropped, while one
            // at 1700 ms gives 700 and passes.
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                dialog.dismiss()
                // The callback runs after dismiss, so by then the dialog is already dismissed.
                dialog.onSelectListener?.invoke(2)
            }
        }
    }

    class ReportClickListener(private val view: View, private val dialog: MoreDataDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            if (System.currentTimeMillis() - getLastClickTime(view) > 600) {
                setLastClickTime(view, System.currentTimeMillis())
                dialog.dismiss()
                // The same order holds here: dismiss first, then the callback with 1.
                dialog.onSelectListener?.invoke(1)
            }
        }
    }
}
