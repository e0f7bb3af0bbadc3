/*
 * Turns an AppBarLayout's offset callbacks into three overridable offset hooks and one abstract
 * state callback.
 */
package app.dialog

import com.google.android.material.appbar.AppBarLayout
import kotlin.math.abs

/**
 * Reports an AppBarLayout's offset on every change and its state (expanded, collapsed or in between)
 * when that state changes.
 */
abstract class AppBarLayoutHelper : AppBarLayout.OnOffsetChangedListener {

    enum class ExpandState { EXPANDED, COLLAPSED, IDLE }

    /**
     * Starting at IDLE means a first offset of 0 or full collapse is reported, while an in-between
     * first offset reports nothing.
     */
    private var currentState = ExpandState.IDLE

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        onOffset(verticalOffset)
        onOffsetChanged(verticalOffset)
        onVerticalOffsetChanged(verticalOffset)
        // Offset 0 is expanded. An offset whose size reaches the scroll range is collapsed, e.g.
        // -300 with range 300. A null layout never counts as collapsed.
        val state = when {
            verticalOffset == 0 -> ExpandState.EXPANDED
            appBarLayout != null && abs(verticalOffset) >= appBarLayout.totalScrollRange -> ExpandState.COLLAPSED
            else -> ExpandState.IDLE
        }
        // Only a change fires onStateChanged, so many offsets in one state report once.
        if (state != currentState) {
            currentState = state
            onStateChanged(appBarLayout, state)
        }
    }

    open fun onOffset(i: Int) {}

    open fun onOffsetChanged(verticalOffset: Int) {}

    open fun onVerticalOffsetChanged(i: Int) {}

    abstract fun onStateChanged(appBarLayout: AppBarLayout?, state: ExpandState?)
}
