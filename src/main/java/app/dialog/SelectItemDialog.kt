/*
 * Shows a bottom-anchored dialog with a title and a vertical list of strings, and reports the
 * chosen string to the caller. onCreate builds SelectItemAdapter over a copy of the list and only
 * then wires the clicks. A row tap selects the row, passes its text to the listener from
 * setOnSelectListener and closes the dialog.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.showBottomParams
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.views.SelectItemAdapter

class SelectItemDialog(context: android.content.Context,
                       private val title: String ,
                       private val data: List<String>) : Dialog(context, R.style.AnimatorDialogStyle) {
    /**
     * Assigned inside onCreate; because it is lateinit, reading it before the RecyclerView block
     * has run throws.
     */
    private lateinit var mSelectItemAdapter: SelectItemAdapter
    /**
     * Stays null until setOnSelectListener is called; while it is null, picking a row still
     * selects it and dismisses, but nobody is told.
     */
    private var mListener: ((String) -> Unit)? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_select_item_data)
        showBottomParams()

        findViewById<TextView>(R.id.tv_title).text = title

        // bindClickListeners must stay after this block, since it reads mSelectItemAdapter.
        findViewById<RecyclerView>(R.id.recycler_select_item_data)?.run {
            layoutManager = LinearLayoutManager(context)
            mSelectItemAdapter = SelectItemAdapter(data.toMutableList())
            adapter = mSelectItemAdapter
        }

        bindClickListeners()
    }


    private fun bindClickListeners() {
        findViewById<TextView>(R.id.tv_cancel).run {
            setOnClickListener {
                // A cancel tap counts only if more than 600 ms have passed since getLastClickTime;
                // with the last time at 1000, a tap at 1500 is dropped and a tap at 1700 closes
                // the dialog.
                val currentTime = System.currentTimeMillis()
                //快速点击的点击间隔，可以自己设定
                if (currentTime - getLastClickTime() > 600) {
                    //记录点击时间 防止重复点击
                    setLastClickTime(System.currentTimeMillis())
                    //触发点击事件后的操作
                    dismiss()
                }

            }
        }

        mSelectItemAdapter.apply {
            setOnItemClickListener { baseQuickAdapter, view, position ->
                //点击事件逻辑代码块
                mSelectItemAdapter.setSelectedPosition(position)
                // Reads the adapter's own list, which began as a copy of data, so position indexes
                // exactly what the row shows.
                mListener?.invoke(mSelectItemAdapter.data[position])
                dismiss()
            }
            // Taps on a row's child views follow the same steps as row taps: select, notify,
            // dismiss.
            setOnItemChildClickListener(object: OnItemChildClickListener{
                override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                    mSelectItemAdapter.apply { setSelectedPosition(position) }
                    mListener?.invoke(mSelectItemAdapter.data[position])
                    dismiss()
                }
            })
        }
    }


    /**
     * May be called before or after show, since the listener is looked up only when a row is
     * tapped.
     */
    fun setOnSelectListener(listener: (String) -> Unit) {
        mListener = listener
    }


}
