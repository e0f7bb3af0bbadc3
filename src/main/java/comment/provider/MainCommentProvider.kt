/*
 * Renders a top-level comment node as view type 1, filling the user name, comment text and time
 * views of its layout from a CommentMainItemResponse.
 */
package comment.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.zenbevio.video.R
import com.zenbevio.video.bean.CommentMainItemResponse

class MainCommentProvider : BaseNodeProvider() {
    override val itemViewType: Int
        get() = 1
    override val layoutId: Int
        get() = R.layout.vo_item_main_comment

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        // Nodes given view type 1 must be CommentMainItemResponse, or this cast throws
        // ClassCastException.
        val response = item as CommentMainItemResponse
        helper.setText(R.id.tv_user_name, response.user_name)
            .setText(R.id.tv_comment,response.comment_content)
            .setText(R.id.tv_comment_time,response.comment_time)
    }
}
