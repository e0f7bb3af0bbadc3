/*
 * Shows a draggable grid of picked media and maps each MediaItem's itemType to a layout. Types 1
 * and 2 share the add-button layout, 3 uses the video layout and 4 the image layout. Taps on the
 * delete icon are reported as child clicks.
 */
package com.zenbevio.travels.homepage.adapter

import android.text.TextUtils
import android.widget.ImageView
import app.media.item.MediaItem
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.travels.R

class HomePageSelectAdapter : BaseMultiItemQuickAdapter<MediaItem, BaseViewHolder>(), DraggableModule {
    init {
        addItemType(1, R.layout.tra_item_homepage_select_add)
        addItemType(2, R.layout.tra_item_homepage_select_add)
        addItemType(3, R.layout.tra_item_homepage_select_video)
        addItemType(4, R.layout.tra_item_homepage_select_img)
        addChildClickViewIds(R.id.iv_del)
    }

    override fun convert(holder: BaseViewHolder, item: MediaItem) {

        var iv: ImageView = holder.getView(R.id.img)
        // Types 1 and 2 show fixed upload icons, video for 1 and general for 2. Types 3 and 4 load
        // serverPath when it is set and fall back to localPath, so an item shows its local file
        // until a server path exists.
        when (item.itemType) {
            1 -> {
                iv.setImageResource(R.mipmap.tra_upload_file_video)
            }
            2 -> {
                iv.setImageResource(R.mipmap.tra_upload_file)
            }
            3,4 -> {
                Glide.with(iv)
                        .load(if (TextUtils.isEmpty(item.serverPath)) item.localPath else item.serverPath)
                        .into(iv)
            }

        }

    }


}
