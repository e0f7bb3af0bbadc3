/*
 * Renders category title rows of a node list from GoodsCategoryBean items. A full bind shows the
 * name and snaps the arrow to its state. A click asks the adapter to toggle expansion, and the
 * payload rebind that follows animates the arrow.
 */
package app.goods.adapter2

import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import androidx.core.view.ViewCompat
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsCategoryBean

class GoodsCategoryTitleProvider : BaseNodeProvider() {

  override val itemViewType: Int
    get() = 1
  override val layoutId: Int
    get() = R.layout.mer_item_goods_type_title

  override fun convert(helper: BaseViewHolder, item: BaseNode) {

    helper.setText(R.id.tv_category_title, (item as GoodsCategoryBean).name)

    // A full bind does not animate, so recycled rows show the right angle at once.
    rotateIndicator(helper, item, false)
  }

  override fun convert(helper: BaseViewHolder, item: BaseNode, payloads: List<Any>) {

    // Only payload 1 starts the animated turn; any other payload leaves the row unchanged.
    payloads.forEach { payload ->
      if (payload is Int && payload == 1) {
        rotateIndicator(helper, item, true)
      }
    }
  }

  override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
    super.onClick(helper, view, data, position)
    // The final 1 is the parent payload, which matches the check in the payload convert overload.
    getAdapter()?.expandOrCollapse(position, true, true, 1)
  }

  private fun rotateIndicator(helper: BaseViewHolder, item: BaseNode, animate: Boolean) {
    val item = item as GoodsCategoryBean
    val ivNext = helper.getView<ImageView>(R.id.iv_next)

    // Expanded turns the arrow to -90 degrees and collapsed to 90; the animated path takes 200 ms
    // with deceleration.
    when {
      item.isExpanded -> {
        if (animate) {
          ViewCompat.animate(ivNext)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .rotation(-90.0f)
            .start()
        } else {
          ivNext.rotation = -90F
        }
      }

      else -> {
        if (animate) {
          ViewCompat.animate(ivNext)
            .setDuration(200)
            .setInterpolator(DecelerateInterpolator())
            .rotation(90.0f)
            .start()
        } else {
          ivNext.rotation = 90F
        }
      }
    }
  }
}
