package travels.dropring.comment

import android.content.Context
import com.jidcoo.android.widget.commentview.view.ViewStyleConfigurator

/**
 * Looks of the comment list on the circle detail screen: the "more replies" row and a thin
 * light-grey divider.
 */
class CommentViewStyleConfigurator(context: Context) : ViewStyleConfigurator() {
    init {
        lmv_showText = "展开更多回复"
        lmv_loading_showText = "加载中..."
        dividerColor = "#F2F2F2"
        dividerHeight = Math.max(1, (0.5f * context.resources.displayMetrics.density).toInt())
    }
}
