/*
 * Lets a view be long-pressed, dragged across a root view and dropped, after which it snaps to the
 * left or right screen edge. The root view's drag listener and the long-press starter split the
 * work: the listener tracks the drag and places the view, while the starter begins the system
 * drag. startX and startY are captured by the listener, so they persist between drag events.
 */
package app.util

import android.content.Context
import android.os.Build
import android.view.DragEvent
import android.view.HapticFeedbackConstants
import android.view.View

object DragHelper {
    fun attachDragHandler(context: Context?, rootView: View, dragView: View) {
        // 初始坐标
        var startX = 0f
        var startY = 0f

        // A null context throws here because of the !!, even though the parameter is nullable.
        val screenWidth = ScreenUtils.getScreenWidth(context!!)
        val screenHeight = ScreenUtils.getScreenHeight(context)

        // 拖动监听器（直接设置在根视图）
        rootView.setOnDragListener { _, event ->
            when (event.action) {
                // On a 1080 px wide screen, a drop at x=700 is at or past 540, so the view goes to
                // 1080 minus 70 dp; a drop at x=300 puts it at -10.
                DragEvent.ACTION_DROP -> {
                    // 松手后吸附到屏幕左侧或右侧
                    startX = if (startX < screenWidth / 2) {
                        -10f
                    } else {
                        screenWidth.toFloat() - ScreenUtils.dpToPx(context, 70f)
                    }
                    // Only the bottom is clamped; a small or negative y is applied as is.
                    val maxY = screenHeight.toFloat() - ScreenUtils.dpToPx(context, 70f)
                    if (startY > maxY) {
                        startY = maxY
                    }
                    dragView.x = startX
                    dragView.y = startY
                }

                // These are the drag point's coordinates relative to rootView, not the dragged
                // view's top-left corner.
                DragEvent.ACTION_DRAG_LOCATION -> {
                    startX = event.x
                    startY = event.y
                }
            }
            // Returning true for every action, including ACTION_DRAG_STARTED, keeps the root view
            // receiving the later location and drop events.
            true
        }

        // 长按开始拖拽
        dragView.setOnLongClickListener(DragStarter)
    }

    /**
     * Holds no state, so a single instance can serve every dragged view.
     */
    object DragStarter : View.OnLongClickListener {
        override fun onLongClick(target: View): Boolean {
            val shadowBuilder = View.DragShadowBuilder(target)
            target.apply {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // No clip data or local state is passed, so the drop handler relies only on
                    // coordinates.
                    startDragAndDrop(null, shadowBuilder, null, 0)
                } else {
                    startDrag(null, shadowBuilder, null, 0)
                }
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING)
            }

            return true
        }
    }
}
