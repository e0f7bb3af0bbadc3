/*
 * Shows main comments, their replies and a third kind of row in one flattened node list.
 * getItemType maps each node's class to a type number, the three providers registered in init
 * render the rows, and convert adds bottom spacing after the last row.
 * findPreviousMainItemPosition walks back from a reply to find its main comment.
 */
package com.zenbevio.video.activity.common.adapter

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.CommentMainItemResponse
import com.zenbevio.video.bean.CommentSubResponse
import comment.provider.MainCommentProvider
import comment.provider.MoreCommentProvider
import comment.provider.SubCommentProvider

/**
 * <p>二级评论适配器</p>
 *
 */
class CommentAdapter(data: MutableList<BaseNode>? = null) :
    BaseNodeAdapter(data) {

    init {

        addNodeProvider(MainCommentProvider())
        addNodeProvider(SubCommentProvider())
        addNodeProvider(MoreCommentProvider())
    }

    /**
     * CommentMainItemResponse gives 1, CommentSubResponse gives 2, and any other node gives 3.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val item = data[position]

        return if (item is CommentMainItemResponse) {
            1
        } else if (item is CommentSubResponse) {
            2
        } else {
            3
        }
    }


    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        super.convert(holder, item)

        (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
            if (holder.adapterPosition == itemCount - 1) {
                context.resources.getDimensionPixelSize(R.dimen.px_88)
            } else {
                0
            }
    }

    /**
     * 查找指定被展开列表的二级Item的父item的position
     * @param currentPosition 当前指定被展开列表的二级Item的position
     */
    fun findPreviousMainItemPosition(currentPosition: Int): Int {
        // Scans backward from the row before currentPosition. Example: with [main, reply, reply,
        // more] and currentPosition 3, positions 2, 1 and 0 are checked and 0 is returned. -1
        // means no main comment comes before it, which also holds for a negative start.
        if (currentPosition == 0) {
            return -1
        }
        for (position in currentPosition - 1 downTo 0) {
            if (data[position] is CommentMainItemResponse) {
                return position
            }
        }
        return -1
    }
}
