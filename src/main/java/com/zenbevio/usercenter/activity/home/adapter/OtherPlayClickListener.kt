/*
 * Routes a tap on an item of the other-play list to that item's target through Common.goTarget.
 */
package com.zenbevio.usercenter.activity.home.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.usercenter.bean.OtherPlay

class OtherPlayClickListener(private val recyclerView: RecyclerView) : OnItemClickListener {
    override fun onItemClick(
        adapter: BaseQuickAdapter<*, *>,
        view: View,
        position: Int
    ) {
        // The adapter must be a UserCenterOtherPlayAdapter or the cast throws. The item is read
        // from its data at the tapped position.
        val play: OtherPlay =
            (adapter as UserCenterOtherPlayAdapter).data.get(position)

        Common.instance.goTarget(
            recyclerView.context, play.type,
            play.url,
            "",
            play.app_id
        )
    }
}
