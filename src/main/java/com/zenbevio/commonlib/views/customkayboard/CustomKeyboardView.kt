/*
 * Numeric keypad view that every constructor builds the same way. It inflates
 * layout_custom_keyboard and fills a three-column grid with twelve key labels. When a key is
 * tapped, its label text is passed to the listener set through setOnKeyListener.
 */
package com.zenbevio.commonlib.views.customkayboard

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.recyclerview.widget.GridLayoutManager
import com.zenbevio.commonlib.R
import kotlinx.android.synthetic.main.layout_custom_keyboard.view.*

/**
 * 数字键盘
 */
class CustomKeyboardView : LinearLayout {

    private var keyListener: ((String) -> Unit)? = null

    constructor(context: Context?) : super(context) {
        initViews(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews(context!!)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews(context!!)
    }

    fun setOnKeyListener(listener: (String) -> Unit) {
        keyListener = listener
    }

    private fun initViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.layout_custom_keyboard, this)

        view_keyboard_recycler.apply {
            layoutManager = GridLayoutManager(context, 3)
        }

        // Keys are 1 to 9, then the clear string, "0" and the delete string, so the last grid row
        // is clear, 0, delete. KeyboardAdapter relies on clear and delete sitting at positions 9
        // and 11.
        val keys = ArrayList<String>()
        for (i in 1..9) {
            keys.add(i.toString())
        }
        keys.add(context.resources.getString(R.string.clear))
        keys.add("0")
        keys.add(context.resources.getString(R.string.delete))
        val adapter = KeyboardAdapter(R.layout.item_keyboard, keys)
        view_keyboard_recycler.adapter = adapter

        setupListeners(adapter)
    }

    private fun setupListeners(adapter: KeyboardAdapter) {

        // 空点击事件，拦截键盘区域的点击
        setOnClickListener { }

        // The listener receives the label text itself, so clear and delete arrive as their
        // resource strings, not as separate codes.
        adapter.setOnItemClickListener { adapter, _, position ->
            keyListener?.invoke((adapter as KeyboardAdapter).data[position])
        }

    }

}
