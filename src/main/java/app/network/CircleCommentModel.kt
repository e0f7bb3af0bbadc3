/*
 * Plugs circle comments into the comment-view library's model types, with CommentItem as the
 * library's comment entry.
 */
package app.network

import com.jidcoo.android.widget.commentview.model.AbstractCommentModel
import com.jidcoo.android.widget.commentview.model.CommentEnable
import com.jidcoo.android.widget.commentview.model.ReplyEnable

class CircleCommentModel : AbstractCommentModel<CircleCommentModel.CommentItem>() {

    class CommentItem : CommentEnable() {
        override fun <T : ReplyEnable?> getReplies(): MutableList<T> {
            TODO("Not yet implemented")
        }
    }

    /**
     * Returns null, so callers get no list from this model.
     */
    override fun getComments(): MutableList<CommentItem>? {
        return null
    }
}
