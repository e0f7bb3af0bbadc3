package com.zenbevio.didong

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.views.AutoScaleWidthImageView
import com.lukedeighton.wheelview.WheelView
import g.h.a.c

class NextPageClickListener(val clickedView: View, val activity: MainActivity): View.OnClickListener {
    override fun onClick(v: View?) {
        // Clicks on clickedView within 600 ms of the last accepted one are ignored.
        if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
            clickedView.setLastClickTime(System.currentTimeMillis())
            if (activity.menuItems.isNotEmpty()) {
                // Using >= also resets a position already past the end to 0; with 5 items,
                // position 4 goes to 0.
                if (activity.currentPosition >= activity.menuItems.size - 1) {
                    activity.currentPosition = 0
                } else {
                    ++activity.currentPosition
                }
                (activity.`_$_findCachedViewById`(R.id.wheelView) as WheelView).setSelected(activity.currentPosition)
                c.G(activity)
                    .a(activity.menuItems[activity.currentPosition].banner)
                    .j1(activity.`_$_findCachedViewById`(R.id.iv_tab_page) as AutoScaleWidthImageView)
                activity.tabAnimator.start()
            }
        }
    }
}
