package app.shared.live.player

import android.graphics.Rect
import androidx.annotation.IdRes
import androidx.recyclerview.widget.RecyclerView
import cn.jzvd.Jzvd

/**
 * Auto play in video lists: start the first fully visible player once scrolling stops, release the
 * playing one when it scrolls away.
 */
object VideoAutoPlay {

    /** Starts the first player (view [playerId]) in [first]..[last] that is shown in full and not playing yet. */
    @JvmStatic
    fun playVisibleVideo(rv: RecyclerView, @IdRes playerId: Int, first: Int, last: Int) {
        val layoutManager = rv.layoutManager ?: return
        for (position in first..last) {
            val player = layoutManager.findViewByPosition(position)?.findViewById<Jzvd>(playerId) ?: continue
            val visible = Rect()
            player.getLocalVisibleRect(visible)
            if (visible.top == 0 && visible.height() == player.height) {
                if (player.state != Jzvd.STATE_PLAYING && player.state != Jzvd.STATE_PREPARING) {
                    player.startButton.performClick()
                }
                return
            }
        }
    }

    /**
     * Releases the playing video when its list position leaves [first]..[last] or less than
     * [percent] of it is still visible; a full-screen one is left alone.
     */
    @JvmStatic
    fun playScrollingVideo(first: Int, last: Int, percent: Float) {
        val current = Jzvd.CURRENT_JZVD ?: return
        if (current.screen == Jzvd.SCREEN_FULLSCREEN) return
        val position = current.positionInList
        if (position < 0) return
        val visible = Rect()
        current.getLocalVisibleRect(visible)
        val shownEnough = current.height > 0 && visible.height() >= current.height * percent
        if (position < first || position > last || !shownEnough) {
            Jzvd.releaseAllVideos()
        }
    }
}
