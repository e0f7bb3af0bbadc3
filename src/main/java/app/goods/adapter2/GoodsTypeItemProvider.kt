/*
 * Renders the leaf rows of a goods type node list, each showing a Sub's name, and broadcasts the
 * clicked Sub over EventBus.
 */
package app.goods.adapter2

import android.view.View
import android.widget.TextView
import app.event.SubItemEvent
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.Sub
import org.greenrobot.eventbus.EventBus

class GoodsTypeItemProvider : BaseNodeProvider() {

  override val itemViewType: Int
    get() = 2
  override val layoutId: Int
    get() = R.layout.mer_item_goods_type_item

  /**
   * The layout's root view must be a TextView, or this cast throws.
   */
  override fun convert(helper: BaseViewHolder, item: BaseNode) {
    (helper.itemView as TextView).text = (item as Sub).name
  }

  override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
    super.onClick(helper, view, data, position)
    // This posts on the default bus, so every registered SubItemEvent subscriber receives the
    // clicked Sub.
    EventBus.getDefault().post(SubItemEvent(data as Sub))
  }
}
