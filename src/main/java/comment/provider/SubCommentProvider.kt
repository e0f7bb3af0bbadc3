/*
 * Renders a reply node as view type 2, filling the same three text views as the top-level comment
 * row, but from a CommentSubResponse and its own layout.
 */
package comment.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.CommentSubResponse

class SubCommentProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 2
    override val layoutId: Int
        get() = R.layout.vo_item_sub_comment

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Nodes of view type 2 must be CommentSubResponse, or this cast throws.
        val response = item as CommentSubResponse
        helper.setText(R.id.tv_user_name, response.user_name)
            .setText(R.id.tv_comment,response.comment_content)
            .setText(R.id.tv_comment_time,response.comment_time)
    }
}
