/*
 * Declares view type 3 for a row whose layout is shown unchanged.
 */
package comment.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R

class MoreCommentProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 3
    override val layoutId: Int
        get() = R.layout.vo_item_more_comment

    /**
     * The node is not read, so any BaseNode works here.
     */
    override fun convert(helper: BaseViewHolder, item: BaseNode) {
    }
}
