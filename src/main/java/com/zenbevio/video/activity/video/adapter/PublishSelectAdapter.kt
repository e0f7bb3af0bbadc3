/*
 * Binds upload items into a draggable grid with three cell types, each with its own layout
 * registered in init: type 1 is the add cell, type 2 a video and type 3 an image. For types 2 and
 * 3, convert loads a preview into R.id.img, using the server path when present and the local path
 * otherwise. Taps on the delete icon are reported as child clicks.
 */
package com.zenbevio.video.activity.video.adapter

import android.text.TextUtils
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import app.upload.model.UploadItem
import app.util.GlideHelper

class PublishSelectAdapter() : BaseMultiItemQuickAdapter<UploadItem, BaseViewHolder>(null), DraggableModule {

    var deleteMode = false // 是否是删除模式

    init {
        // 1-添加，2-视频，3-图片
        addItemType(1, R.layout.vo_item_publish_select_add)
        addItemType(2, R.layout.vo_item_publish_select_video)
        addItemType(3, R.layout.vo_item_publish_select_img)
        addChildClickViewIds(R.id.iv_del)
    }

    override fun convert(holder: BaseViewHolder, item: UploadItem) {
        val ivImg = holder.getView<ImageView>(R.id.img)
        if (deleteMode) {
            // Only the true case touches iv_del. With deleteMode false, its visibility is left as
            // the layout or an earlier bind set it.
            holder.setGone(R.id.iv_del, true)
        }
        when (item.itemType) {
            2, 3 -> {
                // An empty or null serverPath falls back to localPath, for example for a picked
                // file that has no server path yet.
                val url = if (TextUtils.isEmpty(item.serverPath)) {
                    item.localPath
                } else {
                    item.serverPath
                }
                GlideHelper.withView(ivImg)
                    .load(url)
                    .into(ivImg!!)

            }
            else -> {

            }

        }
    }


}
