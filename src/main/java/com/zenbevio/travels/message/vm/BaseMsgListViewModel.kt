/*
 * Loads a date-grouped message list for a screen. refresh fetches all messages through the
 * subclass's request, saves them with MessageRepository, then fetches the first page, turns it
 * into section rows and publishes them on refreshLiveData. loadNextPage fetches the following page
 * index and posts its rows on pageLiveData, carrying over the last shown date so a group split
 * across pages gets no second header. toSections builds every row list: it adds a header row
 * whenever the formatted date changes, labelled "今天" for today, and puts the message rows after
 * it. page holds the last loaded index and is reset by each refresh.
 */
package com.zenbevio.travels.message.vm

import android.app.Application
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.viewModelScope
import app.util.formatTimestamp
import app.util.isToday
import app.travel.api.NoteApi
import app.travel.api.NoteApiProvider
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.MessageBean
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.R
import com.zenbevio.travels.bean.MessageSectionBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseMsgListViewModel(context: Application) : BaseViewModel(context) {

    val noteApi: NoteApi by lazy { NoteApiProvider.getNoteApi() }

    companion object {
        const val FIRST_PAGE = 0
        const val PAGE_SIZE = 20
    }

    /**
     * Index of the last page shown. loadNextPage asks for page + 1, so right after a refresh the
     * next request is for page 1.
     */
    var page = FIRST_PAGE

    val refreshLiveData by lazy {
        MutableLiveData<List<MessageSectionBean>>()
    }

    val pageLiveData by lazy {
        MutableLiveData<List<MessageSectionBean>>()
    }

    /**
     * 刷新
     */
    fun refresh(isShowLoadingView: Boolean = false) {
        launch(
            {
                // 首先获取所有消息并更新本地数据库
                val noteResponse = requestMessageResponse()
                // 如果成功获取到消息数据，更新本地数据库
                noteResponse?.data?.let {
                    MessageRepository.saveMessages(context, it)
                }

                // 转成分段数据：这里只关注是否接口成功与否
                val result = BaseResponse<MutableList<MessageBean>>(0, noteResponse?.msg, null)

                // 这里的类型是带分段信息的
                val sectionResponse = mapResponse(result)
                if (sectionResponse.data == null) {
                    sectionResponse.data = ArrayList()
                }
                // 如果有数据列表，加载首页数据，并加到sectionResponse.data的尾部
                if (sectionResponse.data != null) {
                    // 加载第一页数据
                    val pageData = requestMessages(FIRST_PAGE, PAGE_SIZE)
                    // 转成带分段信息的
                    val sectionBeans = toSections(null, pageData)
                    sectionResponse.data!!.addAll(sectionBeans)
                }
                // 最终留下的是带分段信息的所有信息
                sectionResponse
            },
            {
                // Resetting here keeps later loadNextPage calls counting from the page that
                // refresh just loaded.
                page = FIRST_PAGE
                if (it.code == 0) {
                    if (it.data.isNullOrEmpty()) {
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    } else {
                        refreshLiveData.value = it.data
                    }
                } else {
                    showErrorToast.value = it.msg
                }
            },
            {
                Log.i("BaseMsgListViewModel", it.toString())
            },
            isShowLoadingProgress = !isShowLoadingView,
            isShowLoadingView = isShowLoadingView
        )
    }

    /**
     * 加载更多
     */
    fun loadNextPage() {
        loadPage(page + 1)
    }

    abstract suspend fun requestMessageResponse(): BaseResponse<List<MessageBean>>?
    abstract suspend fun requestMessages(page: Int, pageSize: Int): List<MessageBean>?

    /**
     * 加载指定页
     */
    private fun loadPage(pageIndex: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                // 上一个section的日期
                val lastDate = if (page > FIRST_PAGE && pageLiveData.value?.lastOrNull()?.currDate != null) {
                    pageLiveData.value?.lastOrNull()?.currDate
                } else {
                    refreshLiveData.value?.lastOrNull()?.currDate
                }

                // 获取最新消息数据
                val resp = requestMessages(pageIndex, PAGE_SIZE)
                // 转成带分段信息的
                val result = toSections(lastDate, resp)
                // The page index advances only after requestMessages returns, so a failed load retries
                // the same index.
                page = pageIndex
                // postValue hands the rows to observers. Each page replaces pageLiveData's value
                // rather than adding to it, so observers must append.
                pageLiveData.postValue(result)
            }
        }
    }

    /**
     * 原始数据 -> 转成带分段信息的数据
     */
    private fun mapResponse(response: BaseResponse<MutableList<MessageBean>>): BaseResponse<MutableList<MessageSectionBean>> {
        return BaseResponse<MutableList<MessageSectionBean>>(response.code, response.msg, toSections(null, response.data))
    }

    /**
     * 原始数据根据时间分段，不相关的分段显示时间小标题
     */
    private fun toSections(lastDate: String?, messages: List<MessageBean>?) : MutableList<MessageSectionBean> {
        if (messages == null) {
            return ArrayList()
        }
        var prevDate = lastDate
        val dest = ArrayList<MessageSectionBean>()
        val orderTips = context.resources.getString(R.string.tra_msg_item_order_tips)
        for (i in 0 until messages.size) {
            // 将这里的订单号，统一替换下
            if (!TextUtils.isEmpty(messages[i].order_no)) {
                // This rewrites order_no on the passed message objects themselves, using the
                // string resource as the format, so holders of the same list see the formatted
                // value.
                messages[i].order_no = String.format(orderTips, messages[i].order_no)
            }

            // push_time is taken as seconds. For example, 1,700,000,000 becomes 1,700,000,000,000
            // ms before formatting.
            val pushTimeMillis = messages[i].push_time * 1000
            val date = pushTimeMillis.formatTimestamp()
            // Example with dates A, A, B and no lastDate: header A, message, message, header B,
            // message, which is five rows. If lastDate is A, the first header is skipped.
            if (prevDate != date) {
                if (date.isToday()) {
                    val sectionTips = "今天"
                    dest.add(MessageSectionBean(sectionTips))
                } else {
                    dest.add(MessageSectionBean(date))
                }
                prevDate = date
            }
            dest.add(MessageSectionBean(messages[i], date))
        }
        return dest
    }

    /**
     * 创建时显示加载状态并刷新
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        changeLoadTip(LoadingTip.STATUS_LOADING)
        refresh()
    }
}
