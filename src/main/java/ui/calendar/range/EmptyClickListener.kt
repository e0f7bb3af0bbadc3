/*
 * No-op click listener that stops taps from reaching enclosing views.
 */
package ui.calendar.range

import android.view.View

/**
 * 空白点击事件, 用于拦截点击事件向外扩散
 *
 */

object EmptyClickListener : View.OnClickListener {

    override fun onClick(v: View) {
    }
}
