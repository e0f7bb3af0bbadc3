/*
 * Moves the activity's wheel to the next menu item after a 600 ms debounce, wrapping from the last
 * item to the first. It then loads that item's banner into iv_tab_page with Glide and starts
 * tabAnimator.
 */
package com.zenbevio.didong

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_main.*

class NextPageClickListener(val clickedView: View, val activity: MainActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
            clickedView.setLastClickTime(System.currentTimeMillis())
            if (activity.menuItems.isNotEmpty()) {
                // With 3 items, position 2 wraps to 0; the >= also resets any position past the
                // end.
                if (activity.currentPosition >= activity.menuItems.size - 1) {
                    activity.currentPosition = 0
                } else {
                    ++activity.currentPosition
                }
                activity.wheelView.setSelected(activity.currentPosition)
                Glide.with(activity)
                    .load(activity.menuItems[activity.currentPosition].banner)
                    .into(activity.iv_tab_page)
                activity.tabAnimator.start()
            }
        }
    }
}
