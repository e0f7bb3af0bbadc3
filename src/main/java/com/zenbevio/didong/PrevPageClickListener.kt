/*
 * Moves the activity's wheel to the previous menu item after a 600 ms debounce, wrapping from the
 * first item to the last. It then loads that item's banner into iv_tab_page with Glide and starts
 * tabAnimator.
 */
package com.zenbevio.didong

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.activity_main.*

class PrevPageClickListener(val clickedView: View, val activity: MainActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
            clickedView.setLastClickTime(System.currentTimeMillis())
            if (activity.menuItems.isNotEmpty()) {
                // With 3 items, position 0 wraps to 2; only an exact 0 wraps, unlike the >= check
                // used when moving forward.
                if (activity.currentPosition == 0) {
                    activity.currentPosition = activity.menuItems.size - 1
                } else {
                    --activity.currentPosition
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
