/*
 * Drives an editable, reorderable list of route detail blocks, where each bean's type picks a
 * text, picture or video layout. convert binds each row and wires buttons that move it up or down
 * through swapItems or remove it, and text edits write straight back into data. Picture and video
 * rows pass adding, previewing and playing to the OnItemActionListener. Video taps go through
 * VideoClickListener, which reads the same callback. Recycled holders get their listeners replaced
 * on every bind.
 */
package com.zenbevio.travels.resourceManager.adapter

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.util.GlideHelper
import app.image.transform.DimenBitmapTransform
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.RouteServiceDetailsBean

/**
 * callback is internal so that VideoClickListener can call it through the adapter.
 */
class DetailsEditAdapter(
    data: MutableList<RouteServiceDetailsBean>,
    internal var callback: OnItemActionListener
) :
    BaseMultiItemQuickAdapter<RouteServiceDetailsBean, BaseViewHolder>(data), DraggableModule {

    /**
     * Type values matched against each bean's type: init registers one layout per value, and
     * convert branches on the same values.
     */
    companion object {
        const val TYPE_TEXT = 3
        const val TYPE_PIC = 4
        const val TYPE_VIDEO = 5
    }

    interface OnItemActionListener {
        fun onPicAdd(position: Int)
        fun onPicPreview(path: String)
        fun onVideoAdd(position: Int)
        fun onVideoPlay(path: String)
    }

    init {
        addItemType(TYPE_TEXT, R.layout.tra_item_layout_text)
        addItemType(TYPE_PIC, R.layout.tra_item_layout_pic)
        addItemType(TYPE_VIDEO, R.layout.tra_item_layout_video)
    }

    /**
     * Moves one item by removing it and reinserting it at the target index. It then reports both
     * the move and a change over every row between the two indices, so those rows rebind.
     */
    private fun swapItems(fromPosition: Int, toPosition: Int) {
        val item = data.removeAt(fromPosition)
        data.add(toPosition, item)
        notifyItemMoved(fromPosition, toPosition)
        // Start is the smaller index and both ends count, so a move from 3 to 2 gives start 2 and
        // count 2.
        notifyItemRangeChanged(fromPosition.coerceAtMost(toPosition), Math.abs(fromPosition - toPosition) + 1)
    }

    override fun convert(holder: BaseViewHolder, item: RouteServiceDetailsBean) {
        when (holder.itemViewType) {
            TYPE_TEXT -> {
                // A recycled holder still carries the watcher from its previous bind, tagged under
                // the field's id; removing it keeps one watcher per field instead of adding
                // another on each bind.
                val editText = holder.getView<EditText>(R.id.tra_add_et)
                (editText.getTag(R.id.tra_add_et) as? TextWatcher)?.let { editText.removeTextChangedListener(it) }
                val watcher = object :
                    TextWatcher {
                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable?) {
                        holder.setText(R.id.tra_add_num, s?.length.toString() + "/200")
                        // The target item is looked up by the holder's position at edit time, so
                        // it follows moves and removals rather than staying fixed to the item
                        // bound here.
                        data[holder.layoutPosition].content = s.toString()
                    }
                }
                editText.addTextChangedListener(watcher)
                editText.setTag(R.id.tra_add_et, watcher)
                // Set after the watcher is attached, so afterTextChanged runs once now, filling
                // the counter from the stored content and writing that same content back.
                holder.setText(R.id.tra_add_et, data[holder.layoutPosition].content)
                holder.getView<ImageView>(R.id.tra_up_tv).setOnClickListener {
                    // Positions are read at click time, so they reflect earlier moves; up is
                    // ignored on the first row, and down is ignored on the last.
                    if (holder.layoutPosition > 0) {
                        swapItems(holder.layoutPosition, holder.layoutPosition - 1)
                    }
                }
                holder.getView<ImageView>(R.id.tra_down_tv).setOnClickListener {
                    if (holder.layoutPosition != data.size - 1) {
                        swapItems(holder.layoutPosition, holder.layoutPosition + 1)
                    }
                }
                holder.getView<TextView>(R.id.tra_remonve_text).setOnClickListener {
                    // Removes the first item equal to the bound one and notifies at the holder's
                    // current position; later rows shift up.
                    data.remove(item)
                    notifyItemRemoved(holder.layoutPosition)
                }
            }

            TYPE_PIC -> {
                holder.getView<ImageView>(R.id.tra_up_tv).setOnClickListener {
                    if (holder.layoutPosition > 0) {
                        swapItems(holder.layoutPosition, holder.layoutPosition - 1)
                    }
                }
                holder.getView<ImageView>(R.id.tra_down_tv).setOnClickListener {
                    if (holder.layoutPosition != data.size - 1) {
                        swapItems(holder.layoutPosition, holder.layoutPosition + 1)
                    }
                }
                GlideHelper.withContext(context).asBitmap().transform(DimenBitmapTransform(context, R.dimen.px_0))
                    .error(R.mipmap.tra_upload_file).load(item.thumb_url).skipMemoryCache(false)
                    .into(holder.getView<ImageView>(R.id.tra_img))
                holder.getView<LinearLayout>(R.id.imag_ll).setOnClickListener {
                    // An empty thumb_url means there is no picture yet, so the tap asks the host
                    // to add one at this position; otherwise it previews the existing picture.
                    if (TextUtils.isEmpty(item.thumb_url)) {
                        callback?.onPicAdd(holder.layoutPosition)
                    } else {
                        callback.onPicPreview(item.thumb_url)
                    }
                }
                holder.getView<TextView>(R.id.tra_remonve_text).setOnClickListener {
                    data.remove(item)
                    notifyItemRemoved(holder.layoutPosition)
                }
            }

            TYPE_VIDEO -> {
                holder.getView<ImageView>(R.id.tra_up_tv).setOnClickListener {
                    if (holder.layoutPosition > 0) {
                        swapItems(holder.layoutPosition, holder.layoutPosition - 1)
                    }
                }
                holder.getView<ImageView>(R.id.tra_down_tv).setOnClickListener {
                    if (holder.layoutPosition != data.size - 1) {
                        swapItems(holder.layoutPosition, holder.layoutPosition + 1)
                    }
                }
                // A fresh VideoClickListener on each bind holds the current item and handles both
                // the debounce and the choice between adding and playing.
                holder.getView<View>(R.id.tra_video).setOnClickListener(
                    VideoClickListener(
                        holder.getView(R.id.tra_video),
                        this,
                        item
                    )
                )
                // Both branches are set because recycled rows keep the previous visibility; the
                // play icon shows only once a thumbnail exists.
                if (TextUtils.isEmpty(item.thumb_url)) {
                    holder.getView<ImageView>(R.id.tra_play_video).visibility = View.GONE
                } else {
                    holder.getView<ImageView>(R.id.tra_play_video).visibility = View.VISIBLE
                }
                GlideHelper.withContext(context).asBitmap().transform(DimenBitmapTransform(context, R.dimen.px_0))
                    .load(item.thumb_url).skipMemoryCache(false).error(R.mipmap.tra_upload_file_video)
                    .into(holder.getView<ImageView>(R.id.tra_video))

                holder.getView<TextView>(R.id.tra_remonve_text).setOnClickListener {
                    data.remove(item)
                    notifyItemRemoved(holder.layoutPosition)
                }
            }
        }
    }

}
