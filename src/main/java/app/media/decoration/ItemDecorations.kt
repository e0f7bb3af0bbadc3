package app.media.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Spacing decorations for lists.
 */
object ItemDecorations {

    /** Puts space pixels on each side whose flag is true (left, right, top, bottom) of every item. */
    @JvmStatic
    fun create(space: Int, left: Boolean, right: Boolean, top: Boolean, bottom: Boolean): RecyclerView.ItemDecoration =
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(if (left) space else 0, if (top) space else 0, if (right) space else 0, if (bottom) space else 0)
            }
        }
}
