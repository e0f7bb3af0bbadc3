package com.zenbevio.didong

import android.view.View
import app.util.getLastClickTime
import app.util.setLastClickTime
import com.zenbevio.commonlib.views.AutoScaleWidthImageView
import com.lukedeighton.wheelview.WheelView
import g.h.a.c

class PrevPageClickListener(val clickedView: View, val activity: MainActivity): View.OnClickListener {

    override fun onClick(v: View?) {
        // Clicks on clickedView within 600 ms of the last accepted one are ignored; the time is
        // recorded before acting.
        if (System.currentTimeMillis() - clickedView.getLastClickTime() > 600) {
            clickedView.setLastClickTime(System.currentTimeMillis())
            // With an empty list nothing changes, so the position never becomes -1.
            if (activity.menuItems.isNotEmpty()) {
                // Wraps backwards: with 5 items, position 0 goes to 4.
                if (activity.currentPosition == 0) {
                    activity.currentPosition = activity.menuItems.size - 1
                } else {
                    --activity.currentPosition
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
