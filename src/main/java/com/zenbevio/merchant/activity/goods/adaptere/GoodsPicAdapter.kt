/*
 * Holds the editable media grid for a goods form: picture items, an empty slot for adding
 * pictures, and video items or an empty video slot, each type with its own layout. Pictures are
 * kept in front of the empty picture slot, new videos go before the last element, and the picture
 * slot is removed once five pictures exist and restored after one is deleted. Upload progress for
 * a video is pushed through a payload so only its progress view is refreshed. Delete clicks are
 * handled by the adapter itself, and dragging uses GoodsPicDragModule.
 */
package com.zenbevio.merchant.activity.goods.adaptere

import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide
import app.util.MediaPathUtils
import app.image.transform.DimenBitmapTransform
import app.goods.drag.GoodsPicDragModule
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.commonlib.views.UploadProgressView
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.SelectGoodsPicBean
import com.luck.picture.lib.entity.LocalMedia
import java.util.ArrayList

class GoodsPicAdapter @JvmOverloads constructor(data: MutableList<SelectGoodsPicBean>? = null) :
    BaseMultiItemQuickAdapter<SelectGoodsPicBean, BaseViewHolder>(data), DraggableModule,
    OnItemChildClickListener {

    companion object {
        /**
         * These values are the beans' itemType and choose the layout registered in init; the two
         * empty types are placeholder slots rather than media.
         */
        const val TYPE_EMPTY_PIC = 1        // 空图片类型
        const val TYPE_EMPTY_VIDEO = 2      // 空视频类型
        const val TYPE_PIC = 3              // 图片类型
        const val TYPE_VIDEO = 4            // 视频类型
    }

    /**
     * 图片最大数量
     */
    private val maxCount = 5

    init {
        // Step1
        addItemType(TYPE_EMPTY_PIC, R.layout.mer_item_edit_goods_pic_empty)
        addItemType(TYPE_EMPTY_VIDEO, R.layout.mer_item_edit_goods_video_empty)
        addItemType(TYPE_PIC, R.layout.mer_item_edit_goods_pic)
        addItemType(TYPE_VIDEO, R.layout.mer_item_edit_goods_video)
        // Step2
        addChildClickViewIds(R.id.iv_delete)
        // Step3
        setOnItemChildClickListener(this)
    }

    /**
     * 添加拖拽模块
     */
    override fun addDraggableModule(baseQuickAdapter: BaseQuickAdapter<*, *>): BaseDraggableModule {
        return GoodsPicDragModule(baseQuickAdapter)
    }

    /**
     * 将Pic添加到空布局之前，以便于每次更新都在固定的位置
     * @param list List<SelectGoodsPicBean> 需要添加的图片数据
     */
    private fun addPicsBeforeEmpty(list: List<SelectGoodsPicBean>) {
        // Inserts the whole list at the index of the first empty picture slot, which pushes the
        // slot after the new pictures; if there is no slot, nothing is added.
        for (i in 0 until itemCount) {
            val type = getItemViewType(i)
            if (type == TYPE_EMPTY_PIC) {
                addData(i, list)
                break
            }
        }
    }

    /**
     * 如果不存在空图片布局就添加一个(这个方法在用户删除了图片之后执行)
     */
    private fun addEmptyPicIfNeeded() {
        var havePicEmpty: Boolean = false
        for (element in data) {
            if (element.itemType == TYPE_EMPTY_PIC) {
                havePicEmpty = true
                break
            }
        }

        if (!havePicEmpty) {
            // Inserts before the last item; for example, with four pictures and a video slot at
            // index 4, the new empty picture lands at index 4 and the video slot moves to 5.
            addData(itemCount - 1, SelectGoodsPicBean("", TYPE_EMPTY_PIC))
        }
    }

    /**
     * 删除空图片布局
     */
    private fun removeEmptyPic() {
        for ((index, selectGoodsPicBean) in data.withIndex()) {
            if (selectGoodsPicBean.itemType == TYPE_EMPTY_PIC) {
                // The loop stops right after the removal, so the list is never iterated after it
                // has changed.
                data.remove(selectGoodsPicBean)
                notifyItemRemoved(index)
                break
            }
        }
    }

    /**
     * 删除空视频布局
     */
    private fun removeEmptyVideo() {
        for ((index, selectGoodsPicBean) in data.withIndex()) {
            if (selectGoodsPicBean.itemType == TYPE_EMPTY_VIDEO) {
                data.remove(selectGoodsPicBean)
                notifyItemRemoved(index)
                break
            }
        }
    }

    /**
     * 获取剩余数量
     */
    fun getRemainingCount(): Int {
        var count: Int = 0
        for (element in data) {
            if (element.itemType == TYPE_PIC) {
                count++
            }
        }
        // For example, three pictures give 5 - 3 = 2 slots left.
        return maxCount - count
    }

    override fun convert(holder: BaseViewHolder, item: SelectGoodsPicBean) {
        when (holder.itemViewType) {
            TYPE_PIC -> {
                // A new rounded transform is built on each bind of a picture row.
                Glide.with(context)
                    .asDrawable()
                    .transform(
                        DimenBitmapTransform(
                            context,
                            R.dimen.common_rounded_dimen
                        )
                    )
                    .load(item.path)
                    .into(holder.getView<ImageView>(R.id.iv_goods_pic))
            }
            TYPE_VIDEO -> {
                Glide.with(context)
                    .asDrawable()
                    .transform(DimenBitmapTransform(context, R.dimen.common_rounded_dimen))
                    .load(item.bitmap)
                    .into(holder.getView<ImageView>(R.id.iv_video))

                holder.getView<UploadProgressView>(R.id.view_progress)
                    .updateProgress(item.progress / 100f, item.status)
            }
        }
    }

    override fun convert(holder: BaseViewHolder, item: SelectGoodsPicBean, payloads: List<Any>) {
        // A non-empty payload, as sent by notifyVideoChanged, refreshes only the progress view and
        // leaves the thumbnail alone.
        if (payloads.isNotEmpty()) {
            // 更新上传进度
            holder.getView<UploadProgressView>(R.id.view_progress)
                .updateProgress(item.progress / 100f, item.status)
        } else {
            super.convert(holder, item, payloads)
        }
    }

    /**
     * 根据旧(原始)path, 更新新path
     */
    fun updatePath(originPath: String, path: String) {
        // Only the first video item is examined: its path is replaced if it matches originPath,
        // and the loop stops there either way.
        for (element in data) {
            if (element.itemType != TYPE_VIDEO) {
                continue
            }

            if (element.path == originPath) {
                element.path = path
            }
            break
        }
    }

    /**
     * 设置选择图片的数据
     */
    fun setSelectedPics(result: List<LocalMedia>) {
        val pics: MutableList<SelectGoodsPicBean> = ArrayList()
        for (item in result) {
            pics.add(SelectGoodsPicBean(MediaPathUtils.getAdapterPath(item), TYPE_PIC))
        }

        val pictureCount = getRemainingCount() // 剩余可添加的图片数目
        // With 2 slots left: 4 selected pictures insert only the first 2 and remove the empty
        // slot; 1 inserts it and keeps the slot; exactly 2 insert both and remove the slot, since
        // the limit is then reached.
        if (pics.size > pictureCount) {
            // 超出数量
            addPicsBeforeEmpty(pics.subList(0, pictureCount))
            removeEmptyPic()
        } else if (pics.size < pictureCount) {
            // 小于最大数量
            addPicsBeforeEmpty(pics)
        } else {
            // 正好等于最大数量
            addPicsBeforeEmpty(pics)
            removeEmptyPic()
        }
    }

    /**
     * 新增视频
     */
    fun addVideo(result: SelectGoodsPicBean) {
        // 这里务必在倒数第2的位置上添加视频，因为倒数最后是用于添加视频的数据
        addData(data.size - 1, result)
        // Removes the empty video slot after inserting the video, so a video and the add-video
        // slot are not both shown.
        removeEmptyVideo()
    }

    /**
     * 通知对应视频刷新上传进度
     */
    fun notifyVideoChanged(path: String) {
        data.forEachIndexed { position, selectGoodsPicBean ->
            if (selectGoodsPicBean.itemType != TYPE_VIDEO) {
                return@forEachIndexed
            }

            if (path != selectGoodsPicBean.path) {
                return@forEachIndexed
            }

            // Payload 0 routes the bind to the payload convert, which updates progress only; the
            // return stops at the first matching video.
            notifyItemChanged(position, 0)
            return
        }
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (getItemViewType(position)) {
            TYPE_PIC -> {
                // 删除当前图片
                data.remove(getItem(position))
                notifyItemRemoved(position)
                addEmptyPicIfNeeded()
            }
            TYPE_VIDEO -> {
                // 删除当前视频
                data[position].bitmap = null
                // A video is not removed; the item is turned into the empty video slot in place,
                // and notifyItemChanged rebinds it with the empty layout.
                data[position].itemType = TYPE_EMPTY_VIDEO
                notifyItemChanged(position)
            }
        }
    }
}
