/*
 * Holds the same lookups as CommentViewHolder plus the view_line divider, but as a plain class
 * outside the library's ViewHolder. A missing id throws during construction.
 */
package travels.dropring.comment

import android.view.View
import android.widget.TextView
import com.zenbevio.travels.R
import com.zenbevio.travels.view.StretchyCommentTextView
import com.makeramen.roundedimageview.RoundedImageView

class ReplyViewHolder(view: View) {
    var avatar: RoundedImageView = view.findViewById(R.id.iv_avatar)
    var userName: TextView = view.findViewById(R.id.user)
    var contentView: StretchyCommentTextView = view.findViewById(R.id.content)
    var meLabel: TextView = view.findViewById(R.id.iv_me)
    var timeText: TextView = view.findViewById(R.id.iv_time)
    var divider: View = view.findViewById(R.id.view_line)
}
