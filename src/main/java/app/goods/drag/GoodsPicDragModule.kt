/*
 * Installs a custom drag-and-swipe callback into the draggable module when the module is
 * constructed.
 */
package app.goods.drag

import androidx.recyclerview.widget.ItemTouchHelper
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.BaseDraggableModule
import com.zenbevio.merchant.activity.goods.helper.CustomEditGoodsPicDragAndSwipeCallback

/**
 * 商品编辑拖动模块，重写设置CustomEditGoodsPicDragAndSwipeCallback
 */
class GoodsPicDragModule(baseQuickAdapter: BaseQuickAdapter<*, *>) :
    BaseDraggableModule(baseQuickAdapter) {
    init {
        itemTouchHelperCallback = CustomEditGoodsPicDragAndSwipeCallback(this)
        // The helper is rebuilt after the callback is set, because ItemTouchHelper receives its
        // callback only through its constructor.
        itemTouchHelper = ItemTouchHelper(itemTouchHelperCallback)
    }
}
