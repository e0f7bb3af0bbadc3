/*
 * Loads a list of topics, picks the first one as the current topic and shows its paged items.
 * Selecting another topic reuses its cached items and page number when it has any, and otherwise
 * reloads from the first page. Paging comes from the base class, which calls fetchPage with the
 * current topicId and then replaceData or appendData. Those overrides keep both caches in step,
 * keyed by whatever topicId holds at that moment, so topicId must be set before each refresh.
 */
package com.zenbevio.video.activity.common.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.util.LruCache
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.zenbevio.commonlib.views.LoadingTip
import social.repository.TopicRepository
import com.zenbevio.commonlib.base.BaseLoadMoreViewModel
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.video.bean.TopicSortItemResponse

class TopicSortViewModel(context: Application) : BaseLoadMoreViewModel<TopicSortItemResponse>(context) {
    private val service by lazy { TopicRepository() }
    /**
     * An empty value means no topic has been chosen yet, and loadIfNeeded uses that to decide
     * between loading the topic list and refreshing the items.
     */
    private var topicId: String = ""

    /**
     * Android's LruCache counts entries by default, so at most five topics keep their items; older
     * ones are evicted and must be loaded again.
     */
    private val topicPageCache by lazy {
        LruCache<String, MutableList<TopicSortItemResponse>>(5)
    }

    /**
     * Mirrors topicPageCache with the same key and capacity. The two caches can evict different
     * keys, so either may hold an entry the other lacks.
     */
    private val topicPageNumberCache by lazy {
        LruCache<String, Int>(5)
    }

    private val sortListLiveData = MutableLiveData<List<TopicSortItemResponse>>()
    val sortList: LiveData<List<TopicSortItemResponse>> = sortListLiveData

    /**
     * 获取排序列表
     */
    private fun loadDefaultSort() {
        launch(
            {
                service.getTopicSortList()
            },
            {
                // A non-zero code means the request failed, so the base class shows the error
                // result.
                if (it.code == 0) {
                    val list = it.data?.list
                    if (!list.isNullOrEmpty()) {

                        // 先给个默认的topicId
                        topicId = list[0].topic_id

                        // 填充数据
                        sortListLiveData.value = list

                        // Runs only after topicId is set, so the first page is fetched for the
                        // default topic.
                        refresh()
                    } else {
                        // 空列表提示
                        changeLoadTip(LoadingTip.STATUS_EMPTY)
                    }
                } else {
                    showOtherResult(it)
                }
            }, isShowLoadingProgress = true
        )
    }

    /**
     * 选中topict
     */
    fun selectTopic(topicId: String) {
        this.topicId = topicId

        // 如果有缓存则直接使用
        val cacheList: List<TopicSortItemResponse>? = topicPageCache[topicId]
        // A missing or empty cache entry is treated the same, and the topic is loaded again from
        // scratch.
        if (cacheList.isNullOrEmpty()) {
            refresh()
        } else {
            dataList.value = topicPageCache[topicId]
            // Restores the page reached earlier, so the next load-more continues that topic
            // instead of the one left behind.
            pageIndex = topicPageNumberCache[topicId]
            // 显示内容
            changeLoadTip(LoadingTip.STATUS_HIDDEN)
        }
    }

    /**
     * 结束并返回结果集
     */
    fun finishWithResult(topicId: String, topicName: String) {
        val newIntent = Intent()
        newIntent.putExtra("id", topicId)
        newIntent.putExtra("name", topicName)
        finishActivityResult.value = Pair(Activity.RESULT_OK, newIntent)
    }

    /**
     * 具备topicId的话，加载列表
     */
    fun loadIfNeeded() {
        // Stays on the current topic if there is one, keeping the user's selection instead of
        // resetting to the first topic.
        if (topicId.isNotEmpty()) {
            refresh()
        } else {
            // 没有topicId 则加载排序列表
            loadDefaultSort()
        }
    }

    /**
     * Reads topicId when the request runs, so switching topics mid-request fetches the newer
     * topic.
     */
    override suspend fun fetchPage(page: Int, count: Int): BaseResponse<*> {
        return service.getTopicSortItems(topicId, page, count)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        // 加载默认话题
        loadDefaultSort()
    }

    override fun getPageSize(): Int =
        20

    /**
     * Adds the new page to the cached list only while that list is still in the cache. If it was
     * evicted, only the page number is stored, and selectTopic will then find no list and refresh.
     */
    override fun appendData(data: MutableList<TopicSortItemResponse>) {
        super.appendData(data)

        // 缓存数据
        topicPageCache[topicId]?.addAll(data)

        // 缓存页码
        topicPageNumberCache.put(topicId, pageIndex)
    }

    /**
     * Stores the list reference under the current topic, so later appendData calls grow this same
     * cached list.
     */
    override fun replaceData(list: MutableList<TopicSortItemResponse>?) {
        super.replaceData(list)

        // 缓存数据
        topicPageCache.put(topicId, list)

        // 缓存页码
        topicPageNumberCache.put(topicId, pageIndex)
    }
}
