/*
 * Edits a goods detail page as a list of video, text and image blocks, each with its own layout by
 * item type. convert sends each holder to a per-type binder; the image and video binders switch
 * between an add prompt and the media. Typing in a text block writes into the focused row's bean
 * and sends a payload refresh, which the payload convert turns into a counter-only update. Clicks
 * on the registered child views go to whatever child click listener is set on the adapter.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsDetailItemBean
import com.zenbevio.commonlib.listener.AdapterTextWatcher
import com.bumptech.glide.Glide

class EditGoodsDetailAdapter(data: MutableList<GoodsDetailItemBean>? = null) :
    BaseMultiItemQuickAdapter<GoodsDetailItemBean, BaseViewHolder>(data) {

    companion object {
        const val TYPE_VIDEO = 1
        const val TYPE_TEXT = 2
        const val TYPE_IMAGE = 3
    }

    /**
     * Adapter position of the text row whose edit box last gained or lost focus; the watcher uses
     * it to find the bean to update.
     */
    private var focusedPosition = 0
    private var focusedTextId:Int = 0
    private var focusedText: EditText? = null

    init {
        addItemType(TYPE_VIDEO, R.layout.mer_item_edit_goods_detail_video)
        addItemType(TYPE_TEXT, R.layout.mer_item_edit_goods_detail_text)
        addItemType(TYPE_IMAGE, R.layout.mer_item_edit_goods_detail_image)

        addChildClickViewIds(R.id.view_move_top)
        addChildClickViewIds(R.id.view_move_bottom)
        addChildClickViewIds(R.id.tv_add_pic)
        addChildClickViewIds(R.id.tv_add_video)
        addChildClickViewIds(R.id.iv_goods_detail_pic)
        addChildClickViewIds(R.id.tv_remove)
        addChildClickViewIds(R.id.iv_goods_detail_video)
    }

    private fun convertImage(holder: BaseViewHolder, bean: GoodsDetailItemBean) {
        // Default image blocks hide the remove button.
        holder.setVisible(R.id.tv_remove, !bean.isDefault)
        if(bean.content.isNotBlank()) {
            holder.setGone(R.id.tv_add_pic, true).setVisible(R.id.iv_goods_detail_pic, true)
            Glide.with(context)
                .load(bean.content)
                .into(holder.getView<ImageView>(R.id.iv_goods_detail_pic))
        } else {
            holder.setVisible(R.id.tv_add_pic, true).setGone(R.id.iv_goods_detail_pic, true)
        }
    }

    private fun convertText(holder: BaseViewHolder, bean: GoodsDetailItemBean) {
        holder.setText(R.id.et_goods_detail_text, bean.content)
        if (TextUtils.isEmpty(bean.content)) {
            // The counter shows the text length out of 200; e.g. 35 characters gives 35/200.
            holder.setText(R.id.tv_text_count, "0/200")
        } else {
            holder.setText(R.id.tv_text_count, "${bean.content.length}/200")
        }
        bindTextWatcher(holder.getView(R.id.et_goods_detail_text), holder.adapterPosition)
    }

    private fun convertVideo(holder: BaseViewHolder, bean: GoodsDetailItemBean) {
        if(bean.content.isNotBlank()) {
            holder.setVisible(R.id.iv_goods_detail_video, true).setVisible(R.id.iv_play, true)
                .setGone(R.id.tv_add_video, true).setImageBitmap(R.id.iv_goods_detail_video, bean.bitmap)
        } else {
            holder.setGone(R.id.iv_goods_detail_video, true).setGone(R.id.iv_play, true).setVisible(
                R.id.tv_add_video,
                true
            )
        }
    }

    /**
     * Each edit box gets its own watcher object, but every watcher writes to the row in
     * focusedPosition, not to a row of its own.
     */
    private fun createTextWatcher(): AdapterTextWatcher {
        return object :AdapterTextWatcher(){
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val content = s.toString()
                // focusedPosition is an adapter position, but data excludes headers; e.g. with one
                // header, position 3 maps to data[2].
                val item = data[focusedPosition - headerLayoutCount]
                item.content = content
                item.inputCount = content.length
                // The payload routes the refresh to the payload convert, which updates only the
                // counter, so setText in convertText does not reset the box while the user types.
                notifyItemChanged(focusedPosition, 1)
            }
        }
    }

    private fun bindTextWatcher(text: EditText, position: Int) {
        // The tag is null only on a view's first bind. Then the watcher is stored under the view's
        // id and the focus listener is set; later binds only retag the view with the row it now
        // shows.
        if (text.tag == null) {
            text.tag = position
            text.setTag(text.id, createTextWatcher())
            text.onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                val tagPosition = v.tag as Int
                val editText = v as EditText
                focusedPosition = tagPosition
                // The watcher is attached only while the box has focus, so text set while binding
                // rows does not fire it.
                if (hasFocus) {
                    focusedText = editText
                    focusedTextId = editText.id
                    editText.addTextChangedListener(editText.getTag(editText.id) as AdapterTextWatcher)
                } else {
                    editText.removeTextChangedListener(editText.getTag(editText.id) as AdapterTextWatcher)
                }
            }
        } else {
            text.tag = position
        }
    }

    override fun convert(holder: BaseViewHolder, item: GoodsDetailItemBean) {
        when (holder.itemViewType) {
            TYPE_VIDEO -> {
                convertVideo(holder, item)
            }
            TYPE_TEXT -> {
                convertText(holder, item)
            }
            TYPE_IMAGE -> {
                convertImage(holder, item)
            }
        }
    }

    override fun convert(
        holder: BaseViewHolder,
        item: GoodsDetailItemBean,
        payloads: List<Any>
    ) {
        // Rows other than text ignore payloads and get a full bind.
        if (payloads.isEmpty() || holder.itemViewType != TYPE_TEXT) {
            super.convert(holder, item, payloads)
        } else {
            if (TextUtils.isEmpty(item.content)) {
                holder.setText(R.id.tv_text_count, "0/200")
            } else {
                holder.setText(R.id.tv_text_count, "${item.content.length}/200")
            }
        }
    }

    /**
     * 根据服务器路径刷新对应条目
     */
    fun refreshByServerPath(path: String) {
        // Only the first item with a matching serverPath is redrawn, at its index shifted by the
        // header count.
        for (i in data.indices) {
            val item = data[i]
            if (item.serverPath == path) {
                notifyItemChanged(i + headerLayoutCount)
                break
            }
        }
    }
}
