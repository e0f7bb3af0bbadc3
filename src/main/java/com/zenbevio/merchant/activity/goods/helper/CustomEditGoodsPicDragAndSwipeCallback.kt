/*
 * Blocks drag and swipe for list items whose view type is 1 or 2 by giving them no movement flags,
 * while all other items get the flags of the base drag-and-swipe callback.
 */
package com.zenbevio.merchant.activity.goods.helper

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.dragswipe.DragAndSwipeCallback
import com.chad.library.adapter.base.module.BaseDraggableModule

class CustomEditGoodsPicDragAndSwipeCallback(draggableModule: BaseDraggableModule) : DragAndSwipeCallback(draggableModule){
    /**
     * 判断拖动item的viewType
     */
    private fun isFixedType(viewHolder: RecyclerView.ViewHolder): Boolean {
        val itemViewType = viewHolder.itemViewType
        return itemViewType == 1 || itemViewType == 2
    }


    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        //判断是否是固定类型的item
        if (isFixedType(viewHolder)) {
            //标记不可拖动
            return makeMovementFlags(0, 0)
        }
        //默认去处理其他正常item的拖动和侧滑
        return super.getMovementFlags(recyclerView, viewHolder)
    }
}
