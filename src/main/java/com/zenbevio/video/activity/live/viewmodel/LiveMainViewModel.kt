/*
 * Pages through live rooms, either the whole list or the rooms for one id read from a Bundle, and
 * subscribes to live notices. restoreFromBundle sets liveId before calling refresh, so the first
 * page request already uses that id.
 */
package com.zenbevio.video.activity.live.viewmodel

import android.app.Application
import android.os.Bundle
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.event.RefreshLiveListEvent
import com.zenbevio.video.R
import live.room.repository.LiveRoomRepository
import org.greenrobot.eventbus.EventBus

class LiveMainViewModel(context: Application) : BaseLoadMoreViewModel<Any>(context) {

    private val service by lazy {
        LiveRoomRepository()
    }

    var liveId: String? = null

    val messageLiveData = MutableLiveData<Pair<Int, String>>()

    fun subscribeLive(liveId: String, subscribe: Int) {
        launch({ service.subscribeLiveNotice(liveId) }, {

            // A code of 0 counts as success; any other response goes to showOtherResult.
            if (it.code == 0) {

                showSuccessToast(R.string.live_subscribe_success)

                // Posts the subscribed id with true so that subscribers of the event can update
                // their lists.
                EventBus.getDefault().post(RefreshLiveListEvent(liveId, true))
            } else {
                showOtherResult(it)
            }
        }, isShowLoadingProgress = true)
    }


    // Loads the rooms of the selected id when one is set, otherwise the full list.
    override suspend fun fetchPage(pageNo: Int, pageSize: Int): BaseResponse<*> {
        // isEmpty treats null and "" alike, so the non-null assertion below only runs with a
        // non-empty id.
        return if (TextUtils.isEmpty(liveId)) {
            service.getLiveRoomList(pageNo, pageSize)
        } else {
            service.getUserLiveRoomList(liveId!!, pageNo, pageSize)
        }
    }

    fun restoreFromBundle(bundle: Bundle?) {
        if (bundle != null) {
            liveId = bundle.getString("id")
        }
        // Runs even when bundle is null, and then loads the full room list.
        refresh()
    }

    override fun getPageSize(): Int {
        return 20
    }
}
