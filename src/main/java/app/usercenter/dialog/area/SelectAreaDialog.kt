/*
 * Shows a full-width bottom dialog that lists area codes in a RecyclerView. Tapping a row passes a
 * label built from that row's code and name to the listener set through setAreaListener, then
 * dismisses the dialog.
 */
package app.usercenter.dialog.area

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zenbevio.usercenter.R
import com.zenbevio.usercenter.bean.AreaCode
import com.zenbevio.usercenter.views.area.SelectAreaAdapter

import app.util.ScreenUtils2

/**

 * @Description: 选择国家地区弹框
 */
class SelectAreaDialog : Dialog {
    /*变量*/
    private lateinit var areas: MutableList<AreaCode>

    /**
     * Leaves areas unset, so onCreate would throw when building the adapter. The dialog must be
     * built with the list constructor.
     */
    constructor(context: Context, themeResId: Int) : super(context, themeResId) {

    }

    constructor(context: Context, data: MutableList<AreaCode>) : this(context, R.style.AnimatorDialogStyle) {
        this.areas = data
    }
    /*回调*/
    private var areaListener: ((area: String) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.user_dialog_select_area)
        initRecyclerView()
        initWindow()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.view_recycler_select_area).let {
            it.layoutManager = LinearLayoutManager(context)
            it.setHasFixedSize(true)
            val adapter = SelectAreaAdapter(R.layout.user_item_select_area, areas)
            it.adapter = adapter
            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.data[position]
                // For areaCode "1" and area "Canada" the listener receives "+1 Canada".
                areaListener?.invoke("+${item.areaCode} ${item.area}")
                this@SelectAreaDialog.dismiss()
            }
        }
    }

    /** 设置弹框宽高 */
    private fun initWindow() {
        window?.let {
            val attr = it.attributes
            attr.width = ScreenUtils2.getScreenWidth(it.context)
            // Height is 980/1624 of the screen: a 2000 px screen gives 1960000 / 1624 = 1206.9,
            // which is truncated to 1206 px.
            attr.height = ((ScreenUtils2.getScreenHeight(it.context) * 980).toFloat() / 1624).toInt()
            attr.gravity = Gravity.BOTTOM
        }
    }

    /** 设置选择地区监听 */
    fun setAreaListener(listener: (String) -> Unit) {
        this.areaListener = listener
    }
}
