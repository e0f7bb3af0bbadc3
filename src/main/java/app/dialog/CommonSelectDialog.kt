/*
 * Shows a list of strings in a full-width dialog anchored to the bottom and reports the tapped
 * row's index through an IntCallback. The data constructor stores the list, but views are created
 * only in onCreate. onCreate sets the layout, fills a CommonSelectAdapter and then resizes the
 * window. Selecting a row does not dismiss the dialog itself.
 */
package app.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.views.CommonSelectAdapter
import app.callback.IntCallback
import app.util.ScreenUtils2

class CommonSelectDialog : Dialog {
    private var callback: IntCallback? = null
    /**
     * Set only by the two-argument data constructor. Showing a dialog built with just a theme id
     * reaches initRecyclerView with this uninitialized and throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var items: List<String>

    constructor(context: Context, data: List<String>) : this(context, R.style.AnimatorDialogStyle) {
        this.items = data
    }

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    private fun bindItemClick(adapter: CommonSelectAdapter) {
        // The position matches the index in items; with no callback set, taps do nothing.
        adapter.setOnItemClickListener { _, _, position ->
            callback?.onIndex(position)
        }
    }

    private fun setBottomWindow() {
        this.window?.let {
            it.attributes.width = ScreenUtils2.getScreenWidth(it.context)
            it.attributes.gravity = Gravity.BOTTOM
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recycler_view_common_select).layoutManager = LinearLayoutManager(context)
        val adapter = CommonSelectAdapter()

        findViewById<RecyclerView>(R.id.recycler_view_common_select).adapter = adapter
        // The list is copied into a mutable list because the adapter is given its own list to
        // hold.
        adapter.setNewInstance(items.toMutableList())
        bindItemClick(adapter)
    }

    fun setCallback(callback: IntCallback) {
        this.callback = callback
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_common_select)
        initRecyclerView()
        // Window attributes are adjusted after the content is set, inside onCreate.
        setBottomWindow()
    }
}
