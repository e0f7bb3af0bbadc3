/*
 * Wraps the circle and dropping calls of CircleRepository in a view model and publishes each
 * result through LiveData for a screen to observe. Each public action hands one repository call to
 * the inherited launch, together with a success handler. That handler keeps a result only when its
 * code is 0 and, for calls that return data, when data is non-null. The feed, a dynamic's detail,
 * its comments and replies, and share info each go to their own stream, while like, unlike and
 * delete publish only the id that was acted on. droppingData is also shared state: whether it
 * already holds a value decides how several calls report a failure.
 */
package com.zenbevio.travels.dropring.viewmodel

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.travels.bean.CicleDetailBean
import com.zenbevio.travels.bean.CicleDetailComList
import com.zenbevio.travels.bean.DroppingDataBean
import com.zenbevio.travels.bean.DroppingShareInfo
import travels.dropring.api.CircleRepository

class DropRingViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Read-only view of droppingData. Each LiveData getter below follows the same pattern and
     * returns its MutableLiveData backing field.
     */
    val data: LiveData<DroppingDataBean>
        get() {
            return droppingData
        }

    val likedDynamicIdLive: LiveData<String>
        get() {
            return likedDynamicId
        }
    val unlikedDynamicIdLive: LiveData<String>
        get() {
            return unlikedDynamicId
        }

    val deletedDynamicIdLive: LiveData<String>
        get() {
            return deletedDynamicId
        }

    val shareInfoLive: LiveData<DroppingShareInfo>
        get() {
            return shareInfo
        }

    val cicleDetailLive: LiveData<CicleDetailBean>
        get() {
            return cicleDetail
        }

    val commentListModelLive: LiveData<CicleDetailComList.ListModel>
        get() {
            return commentListModel
        }

    val commentListLive: LiveData<CicleDetailComList>
        get() {
            return commentList
        }

    val replyListLive: LiveData<CicleDetailComList>
        get() {
            return replyList
        }

    /**
     * Holds the last page of droppings that loaded successfully. Most failure branches check
     * whether it is non-null to choose between showOtherResult and the empty-state tip.
     */
    private val droppingData = MutableLiveData<DroppingDataBean>()
    val cicleDetail = MutableLiveData<CicleDetailBean>()
    val commentListModel = MutableLiveData<CicleDetailComList.ListModel>()
    val commentList = MutableLiveData<CicleDetailComList>()
    val replyList = MutableLiveData<CicleDetailComList>()

    /**
     * These three hold the dynamicId argument of the last successful like, unlike or delete, not
     * anything read from the response.
     */
    val likedDynamicId = MutableLiveData<String>()
    val unlikedDynamicId = MutableLiveData<String>()
    val deletedDynamicId = MutableLiveData<String>()
    val shareInfo = MutableLiveData<DroppingShareInfo>()

    /**
     * One repository, created with the view model and used by every load and action method below.
     */
    private val repository = CircleRepository()

    /**
     * Each successful page replaces droppingData rather than being appended, so observers receive
     * one page per update. pageSize is sent as a string and is "10" unless given.
     */
    fun loadDroppingList(page: String, pageSize: String = "10", isRefresh: Boolean = false) {
        launch(block = {
            repository.loadDroppingData(page, pageSize)
        }, success = {
            val data = it.data
            if (it.code == 0 && data != null) {
                droppingData.value = data
            } else {
                // Here a failure is reported through showOtherResult only once a list has been
                // shown. Before that it is silent.
                if (droppingData.value != null) {
                    showOtherResult(it)
                }
            }
        })
    }

    fun refreshDroppingList(page: String, pageSize: String = "10", isRefresh: Boolean = false,showLoading:Boolean = true) {
        launch(block = {
            repository.loadDroppingData(page, pageSize)
        }, success = {
            val data = it.data
            if (it.code == 0 && data != null) {
                droppingData.value = data
            } else {
                // Example: the first call returns code 1 while droppingData is still null, so the
                // load tip switches to STATUS_EMPTY. The same failure after a page has loaded goes
                // to showOtherResult instead.
                if (droppingData.value != null) {
                    showOtherResult(it)
                } else {
                    //一开始获取数据就是空数据，显示空布局
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            }
        },showLoading = showLoading)
    }

    fun loadUserDroppings(
        hisUserId: String,
        userId: String,
        page: String,
        isRefresh: Boolean = false,
        showLoading: Boolean = true
    ) {
        // Uses the same success and failure handling as refreshDroppingList but fetches by
        // hisUserId, userId and page. It writes into the same droppingData, so it and the feed
        // methods overwrite each other's results.
        launch(block = {
            repository.loadDroppingList(hisUserId, userId, page)
        }, success = {
            val data = it.data
            if (it.code == 0 && data != null) {
                droppingData.value = data
            } else {
                if (droppingData.value != null) {
                    showOtherResult(it)
                } else {
                    //一开始获取数据就是空数据，显示空布局
                    changeLoadTip(LoadingTip.STATUS_EMPTY)
                }
            }
        }, showLoading = showLoading)
    }


    /**
     * On success the returned comment model is published through commentListModel. The failure
     * branch checks droppingData, so on a screen that never loaded a feed the error is not shown.
     */
    fun sendReply(dynamicId: String, commentId: String = "", content: String) {
        launch(block = {
            repository.postCircleComment(dynamicId, commentId, content)
        }, success = {
            val data = it.data
            if (it.code == 0 && data != null) {
                commentListModel.value = data
            } else {
                if (droppingData.value != null) {
                    showOtherResult(it)
                }
            }
        })
    }

    /**
     * Passes isShowLoadingView = false to launch. A failed response leaves commentList unchanged.
     */
    fun loadCommentList(dynamicId: String, page: String) {
        launch(block = {
            repository.loadCircleComments(dynamicId, page)
        }, success = {
            val data = it.data
            if (it.code == 0 && data != null) {
                commentList.value = data
            } else {
                if (droppingData.value != null) {
                }
            }
        }, isShowLoadingView = false)
    }

    fun loadReplyList(dynamicId: String, commentId: String, page: String) {
        launch(block = {
            repository.loadCircleReplies(dynamicId, commentId, page)
        }, success = {
            val data = it.data
            if (it.code == 0 && data != null) {
                replyList.value = data
            } else {
                if (droppingData.value != null) {
                    showOtherResult(it)
                }
            }
        })
    }

    /**
     * Only the response code is checked. No data is read from the reply, and a failure publishes
     * nothing.
     */
    fun unlikeDynamic(dynamicId: String) {
        launch(block = {
            repository.unlikeCircle(dynamicId)
        }, success = {
            if (it.code == 0) {
                unlikedDynamicId.value = dynamicId
            }
        })
    }

    fun likeDynamic(dynamicId: String) {
        launch(block = {
            repository.likeCircle(dynamicId)
        }, success = {
            if (it.code == 0) {
                likedDynamicId.value = dynamicId
            }
        })
    }

    fun deleteDynamic(dynamicId: String) {
        launch(block = {
            repository.deleteCircle(dynamicId)
        }, success = {
            if (it.code == 0) {
                deletedDynamicId.value = dynamicId
            }
        })
    }


    /**
     * The result goes to cicleDetail. showLoading defaults to true and is forwarded unchanged to
     * launch.
     */
    fun loadCicleDetail(dynamicId: String, showLoading: Boolean = true) {
        launch(block = {
            repository.loadCircleDetail(dynamicId)
        }, success = {
            if (it.code == 0 && it.data != null) {
                cicleDetail.value = it.data
            } else {
                if (droppingData.value != null) {
                    showOtherResult(it)
                }
            }
        }, showLoading = showLoading)
    }


    /**
     * Here failures produce no effect at all: shareInfo updates only on code 0 with data, and no
     * result or tip is shown otherwise.
     */
    fun loadShareInfo(dynamicId: String) {
        launch(block = {
            repository.loadDroppingShareInfo(dynamicId)
        }, success = {
            val data = it.data
            if (it.code == 0 && data != null) {
                shareInfo.value = data
            }
        }, isShowLoadingView = false)
    }

    /**
     * Called when this object is added as an observer of a Lifecycle and that lifecycle reaches
     * ON_CREATE. The body is empty, so the event changes nothing.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
    }
}
