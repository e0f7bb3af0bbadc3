/*
 * A base AndroidViewModel that runs network requests in coroutines and reports their outcome to
 * the screen through LiveData. A request enters through launch, which raises the loading flags,
 * then runs the request on the IO dispatcher inside handle. After that it switches to Main for the
 * success, error and complete callbacks. Successful responses pass through processResponse, which
 * sets the page state from the response code and reacts to known codes with logout, navigation,
 * confirm dialogs or toasts before calling the caller's success. Toasts, refresh, finish and start
 * signals are single-event LiveData for the screen to observe, while the two loading states are
 * held privately and exposed read-only.
 */
package com.zenbevio.commonlib.base

import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.PersonProfileBean
import com.zenbevio.commonlib.utils.SingleEventLiveData
import g.m.b.network.ApiException
import app.util.UtilApi
import app.navigation.Navigator
import app.util.ActivityStack
import app.util.ConfirmDialogManager
import app.util.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the Application, so getString and the Navigator calls work without an Activity reference.
 */
open class BaseViewModel(val context: Application) : AndroidViewModel(context),
        LifecycleObserver {
    /**
     * Page state as an int: launch sets 0 when a request starts and 2 when it fails,
     * processResponse sets 3 for code 0 and 1 for any other code, and changeLoadTip can set any
     * value.
     */
    private val _isShowLoadingView = MutableLiveData(0)
    val isShowLoadingView: LiveData<Int> = _isShowLoadingView

    /**
     * True while a progress indicator should show; launch sets it before the request and clears it
     * in both the success and error paths when isShowLoadingProgress was passed.
     */
    private val _isShowLoadingProgress = MutableLiveData(false)
    val isShowLoadingProgress: LiveData<Boolean> = _isShowLoadingProgress
     //显示提示信息
    val showToast = SingleEventLiveData<Any>()

     //显示错误提示信息
    val showErrorToast = SingleEventLiveData<Any>()

     //显示成功提示信息
    val showSuccessToast = SingleEventLiveData<Any>()

     //刷新完成
    val refreshComplete = SingleEventLiveData<Boolean>()

     //关闭Activity
    val finishActivity = SingleEventLiveData<Boolean>()
     //关闭Activity返回数据
    val finishActivityResult = SingleEventLiveData<Pair<Int, Intent>>()
     //打开Activity
    val startActivity = SingleEventLiveData<Intent>()
     //打开Activity返回数据
    val startActivityForResult = SingleEventLiveData<Pair<Int, Intent>>()


     //接收传入的Intent，默认不处理
    open fun receiveIntent(intent: Intent?) {}


    /**
     * The write goes through viewModelScope and withContext(Main), so any thread may call this,
     * but the value changes after the call returns, not during it.
     */
    fun changeLoadTip(loadTip: Int) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                _isShowLoadingView.value = loadTip
            }
        }
    }

    fun getString(@StringRes id: Int): String {
        return context.getString(id)
    }

    //在viewModelScope中启动协程执行block
    private fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        // The job is cancelled when the ViewModel is cleared, which also drops pending success,
        // error and complete callbacks.
        return viewModelScope.launch { block() }
    }


    /**
     * 网络请求实现
     *
     * @param requestBlock: 进行网络请求的方法
     * @param success: 请求成功的逻辑
     * @param error: 请求失败的逻辑
     * @param complete: 请求完成的逻辑
     */
    suspend fun <T> handle(
        requestBlock: suspend CoroutineScope.() -> BaseResponse<T>,
        success: suspend CoroutineScope.(BaseResponse<T>) -> Unit,
        error: suspend CoroutineScope.(ApiException) -> Unit,
        complete: suspend CoroutineScope.() -> Unit
    ) {
        // Gives the callbacks a CoroutineScope receiver; handle returns only after any coroutines
        // they launch in that scope have finished.
        coroutineScope {
            try {
                // Exceptions from the request and from the success callback both land in the
                // catch, so a success callback that throws also triggers error.
                success(requestBlock())
            } catch (e: Throwable) {
                Logger.errorTag(msg = "request error: ${e.message}")
                // UtilApi turns any Throwable into the ApiException that the error callback
                // receives.
                error(UtilApi.handleException(e))
            } finally {
                // Runs after either branch, so complete fires once per request whether it
                // succeeded or failed.
                complete()
            }
        }
    }

    /**
     * 启动协程处理网络请求
     *
     * @param requestBlock: 进行网络请求的方法
     * @param success: 请求成功的逻辑
     * @param error: 请求失败的逻辑
     * @param complete: 请求完成的逻辑
     * @param isShowLoadingProgress: Boolean 是否显示加载进度条, 该值为true的的时候, 会显示加载进度条
     * @param isShowLoadingView: Boolean 是否显示loadingView, 该值为true的时候, 会显示加载中Page, 根据请求结果改变状态
     * @param isShowState: Boolean 是否显示提示信息, 根据请求结果展示 msg
     * @param isShowMsg: Boolean 请求结束时是否结束刷新状态
     *
     */
    fun <T> launch(
        requestBlock: suspend CoroutineScope.() -> BaseResponse<T>,
        success: (suspend CoroutineScope.(BaseResponse<T>) -> Unit)? = null,
        error: (suspend CoroutineScope.(ApiException) -> Unit)? = null,
        complete: (suspend CoroutineScope.() -> Unit)? = null,
        isShowLoadingProgress: Boolean = false,
        isShowLoadingView: Boolean = false,
        isShowState: Boolean = true,
        isShowMsg: Boolean = false
    ): Job {
            //开启加载动画
            if (isShowLoadingView) {
                // These writes use setValue, so with either flag set launch must be called on the
                // main thread. The loading view takes precedence: if both flags are true only the
                // page state is set here, yet success and error still clear the progress flag.
                _isShowLoadingView.value = 0
            } else if (isShowLoadingProgress) {
                _isShowLoadingProgress.value = true
            }
            return launchUI {
                // Wraps the request so it runs on IO, while handle and its callbacks stay on
                // viewModelScope's dispatcher.
                val requestFunction: suspend CoroutineScope.() -> BaseResponse<T> = {
                    withContext(Dispatchers.IO) { requestBlock() }
                }
                // The success path passes isShowLoadingView as processResponse's showState and
                // isShowState as its isShowMsg, so the first decides the page state and the second
                // decides the code-based toasts.
                handle(requestFunction,
                        success = {
                            withContext(Dispatchers.Main) {
                                // Every LiveData write in these callbacks happens inside
                                // withContext(Main), which keeps the setValue calls on the main
                                // thread.
                                if (isShowLoadingProgress) {
                                    _isShowLoadingProgress.value = false
                                }
                                //结束刷新状态或加载进度
                                if (isShowMsg) {
                                    // In both the success and error paths, isShowMsg drives
                                    // refreshComplete with false.
                                    refreshComplete.value = false
                                }
                                //处理返回结果
                                processResponse(this, isShowLoadingView, success, it, isShowState)
                            }
                        },
                        error = {
                            withContext(Dispatchers.Main) {
                                // On failure the order is: page state 2, a toast with the
                                // ApiException's errorMsg, clearing progress, ending refresh, and
                                // only then the caller's error callback.
                                if (isShowLoadingView) {
                                    //显示加载失败状态
                                    _isShowLoadingView.value = 2
                                }
                                //显示异常提示信息
                                if (isShowState) {
                                    showToast.postValue(it.errorMsg)
                                }

                                //结束刷新状态或加载进度
                                if (isShowLoadingProgress) {
                                    _isShowLoadingProgress.value = false
                                }
                                //结束刷新状态或加载进度
                                if (isShowMsg) {
                                    refreshComplete.value = false
                                }
                                error?.invoke(this, it)
                            }
                        },
                        complete = {
                            withContext(Dispatchers.Main) {
                                // Runs after success or error, on Main; the short form of launch
                                // never passes a complete callback.
                                complete?.invoke(this)
                            }
                        }
                )
            }
    }

    /**
     * Short form of launch: the success callback may come last (as a trailing lambda),
     * showLoading shows the loading dialog and isRefresh ends the refresh state; the other flags
     * are the long form's.
     */
    fun <T> launch(
        block: suspend CoroutineScope.() -> BaseResponse<T>,
        error: (suspend CoroutineScope.(ApiException) -> Unit)? = null,
        showLoading: Boolean = false,
        isRefresh: Boolean = false,
        isShowLoadingView: Boolean = false,
        isShowState: Boolean = true,
        success: suspend CoroutineScope.(BaseResponse<T>) -> Unit
    ): Job = launch(block, success, error, isShowLoadingProgress = showLoading, isShowLoadingView = isShowLoadingView,
        isShowState = isShowState, isShowMsg = isRefresh)

    /**
     * 处理返回结果
     *
     */
    suspend fun <T> processResponse(
        coroutineScope: CoroutineScope,
        showState: Boolean,
        success: (suspend CoroutineScope.(data: BaseResponse<T>) -> Unit)?,
        result: BaseResponse<T>,
        isShowMsg: Boolean
    ) {
        // Example: code 0 with showState gives page state 3; code 4002 gives 1, then logout and
        // the login screen.
        if (showState) {
            //显示完成状态
            if (result.code == 0) {
                _isShowLoadingView.value = 3
            } else {
                _isShowLoadingView.value = 1
            }
        }
        //处理常规错误码
        when (result.code) {
            // Codes not listed fall to else and only reach success.
            400 -> {
                if (isShowMsg) {
                    showToast(R.string.server_error)
                }
            }

            // Logs out only if a user is logged in; the toast depends on isShowMsg either way.
            4001 -> {
                //如果是登录状态  则退出登录，未登录状态不退出登录
                if (Common.getInstance().checkIsLogin()) {
                    Common.getInstance().logout()
                }
                if (isShowMsg) {
                    showToast(R.string.server_error)
                }
            }

            // Unlike 4001, this logs out without checking login state and opens the login screen
            // regardless of isShowMsg.
            4002 -> {
                Common.getInstance().logout()
                Navigator.openLoginThrottled(context)
            }

            4501 -> {
                // The dialog attaches to the current top activity from ActivityStack; only
                // onConfirm is overridden, so cancelling does nothing beyond closing.
                ConfirmDialogManager.getInstance(ActivityStack.getInstance().topActivity)
                        .showConfirm("请先申请通过导游认证", "确定", "取消")
                        .setCallback(object : ConfirmDialogManager.ConfirmCallback {
                            override fun onConfirm() {
                                Navigator.openButlerCertification(context)
                            }

                        })
            }

            //引导完善个人信息
            4502, 4512 -> {
                ConfirmDialogManager.getInstance(ActivityStack.getInstance().topActivity)
                        .showConfirm("请先完善个人信息", "去完善", "取消")
                        .setCallback(object : ConfirmDialogManager.ConfirmCallback {
                            override fun onConfirm() {
                                // The profile passed to the edit screen has zero and empty fields
                                // except the housekeeper and guide flags, which are copied from
                                // Common.
                                Navigator.openHomePageEdit(
                                        context,
                                        PersonProfileBean(
                                                0, "0", "", 0, arrayListOf(), "", "", "", arrayListOf(),
                                                "", "", 0L, 0L, 0, "", "",
                                                Common.getInstance().is_housekeeper,
                                                Common.getInstance().is_guide,
                                                arrayListOf()
                                        )
                                )
                            }

                        })
            }

            //提示返回的msg
            4504 -> {
                // This message is shown whatever isShowMsg is.
                showToast(result.msg.toString())
            }

            //去提示升级
            4503, 4505 -> {
                // Confirming the upgrade prompt opens the web activity with the Application
                // context.
                ConfirmDialogManager.getInstance(ActivityStack.getInstance().topActivity)
                        .showConfirm(
                                "您还未获得套餐二权益，请先升级权益后再操作",
                                "去升级",
                                "取消"
                        )
                        .setCallback(
                                object : ConfirmDialogManager.ConfirmCallback {
                                    override fun onConfirm() {
                                        Navigator.openWebActivity(context)
                                    }
                                }
                        )

            }
            4000, 4005 -> {
                //返回原始错误提示
                if (isShowMsg) {
                    // The server's own msg is shown only when isShowMsg is true.
                    showToast(result.msg.toString())
                }
            }
            else -> {
            }
        }
        // Success is called for every code, including the handled error codes above, after their
        // dialogs or toasts are requested, so callers must check result.code themselves.
        success?.invoke(coroutineScope, result)
    }

    fun showLoadProgress(loading: Boolean) {
        // Like changeLoadTip, the update is moved to Main and may land after this method returns.
        viewModelScope.launch {
            withContext(Dispatchers.Main) {
                _isShowLoadingProgress.value = loading
            }

        }
    }

    fun showToast(msg: String) {
        // Uses setValue, so callers must be on the main thread; processResponse meets this because
        // it runs inside withContext(Main).
        this.showToast.value = msg
    }

    fun showToast(@StringRes id: Int) {
        // Resolves the resource through the Application before posting the text.
        showToast(getString(id))
    }

    fun showErrorToast(msg: String) {
        showErrorToast.value = msg
    }

    fun showErrorToast(@StringRes id: Int) {
        showErrorToast(getString(id))
    }

    fun showSuccessToast(msg: String) {
        showSuccessToast.value = msg
    }

    fun showSuccessToast(@StringRes id: Int) {
        showSuccessToast(getString(id))
    }

    /**
     * A null response or an empty msg shows the server_error string as an error toast; any other
     * msg shows as a plain toast.
     */
    public fun showOtherResult(data: BaseResponse<*>?) {
        if (data == null || TextUtils.isEmpty(data.msg)) {
            showErrorToast(R.string.server_error)
        } else {
            // The non-null assertion holds because the isEmpty check above already rejected a null
            // msg.
            showToast(data.msg!!)
        }

    }

}
