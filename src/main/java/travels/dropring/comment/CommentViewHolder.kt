/*
 * Caches the views of one comment row, found by id once in the constructor. The fields are
 * non-null, so a layout missing any of these ids makes construction throw.
 */
package travels.dropring.comment

import android.view.View
import android.widget.TextView
import com.zenbevio.travels.R
import com.zenbevio.travels.view.StretchyCommentTextView
import com.jidcoo.android.widget.commentview.view.ViewHolder
import com.makeramen.roundedimageview.RoundedImageView

class CommentViewHolder(view: View) : ViewHolder(view) {
    var avatar: RoundedImageView = view.findViewById(R.id.iv_avatar)
    var userName: TextView = view.findViewById(R.id.user)
    var contentView: StretchyCommentTextView = view.findViewById(R.id.content)
    var meLabel: TextView = view.findViewById(R.id.iv_me)
    var timeText: TextView = view.findViewById(R.id.iv_time)
}
