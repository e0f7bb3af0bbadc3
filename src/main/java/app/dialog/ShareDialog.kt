/*
 * Bottom sheet for sharing a link or a poster, with optional actions to save the poster image or
 * to start a create action. onCreate sets the layout, makes a fresh Job that backs the dialog's
 * own main-thread coroutine scope, binds every button, and then shows the poster preview, the
 * poster buttons and the create button according to showSearchImage and callback. Each share and
 * save button goes through the same 600 ms click gate, and each share button first checks that
 * WeChat is installed before handing off to ShareHelper. Saving asks for storage permissions,
 * loads the poster as a bitmap with Glide and writes it through ImageSaver inside this scope.
 */
package app.dialog

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.base.permission.PermissionRequester
import app.util.ImageSaver
import app.util.ShareHelper
import app.util.ToastUtils
import app.util.TrackingUtils
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.showBottomParams
import com.zenbevio.commonlib.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

/**
 * @des 分享对话框
 */
class ShareDialog(
        context: Context,
        private val title: String,
        private val content: String,
        private val img: String,
        private val url: String,
        private val sharePoster: Boolean = false,
        private val showSearchImage: Boolean = false,
        private val posterUrl: String? = "",
        private val callback: ShareCallback? = null,
) : Dialog(context, R.style.AnimatorDialogStyle), CoroutineScope {

    /**
     * Created in onCreate and combined with Dispatchers.Main in coroutineContext; any launch
     * before onCreate would hit the uninitialized lateinit.
     */
    lateinit var job: Job

    /**
     * Set only when the caller passes callback; its presence is what makes the create button
     * appear.
     */
    interface ShareCallback {
        fun onCreateClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        // Must exist before any click can reach launch in the save path.
        job = Job()
        showBottomParams()
        bindButtons()

        showOptionalViews()
    }

    /**
     * Scans every installed package and matches the WeChat package name, ignoring case; an empty
     * package list gives false.
     */
    private fun checkWeChatInstalled(): Boolean {
        val pm = context.packageManager
        val packages = pm.getInstalledPackages(0)
        for (pi in packages) {
            if (pi.packageName.equals("com.tencent.mm", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    private fun bindButtons() {
        // Cancel and close dismiss straight away, without the click gate.
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        findViewById<android.widget.ImageView>(R.id.iv_close).setOnClickListener { dismiss() }
        findViewById<TextView>(R.id.tv_share_to_wechat).run {
            setOnClickListener {
                // A tap is acted on only if more than 600 ms have passed since the stored last
                // click time, and that time is updated before the work starts, so a second quick
                // tap is dropped.
                val currentTime = System.currentTimeMillis()
                //快速点击的点击间隔，可以自己设定
                if (currentTime - getLastClickTime() > 600) {
                    //记录点击时间 防止重复点击
                    setLastClickTime(System.currentTimeMillis())
                    //触发点击事件后的操作
                    TrackingUtils.trackEvent(TrackingUtils.wxApplets, "从访问小程序", "链接：$content")
                    // The tracking event is logged before this check, so it is recorded even when
                    // WeChat is missing.
                    if (!checkWeChatInstalled()) {
                        ToastUtils.showToast("请先安装微信")
                    } else {
                        // Passes the title, content, thumbnail img and link url, with sharePoster
                        // forwarded unchanged.
                        ShareHelper.shareToWeChat(
                                this@ShareDialog.context,
                                title,
                                content,
                                img,
                                url,
                                sharePoster)
                    }
                    // Runs after either branch, so the dialog also closes after the missing-app
                    // toast.
                    dismiss()
                }
            }
        }

        // Same flow as the first share button, but it calls shareToWeChatFriends and logs no
        // tracking event.
        findViewById<TextView>(R.id.tv_share_to_wechat_friends).run {
            setOnClickListener {
                val currentTime = System.currentTimeMillis()
                //快速点击的点击间隔，可以自己设定
                if (currentTime - getLastClickTime() > 600) {
                    //记录点击时间 防止重复点击
                    setLastClickTime(System.currentTimeMillis())
                    //触发点击事件后的操作
                    if (!checkWeChatInstalled()) {
                        ToastUtils.showToast("请先安装微信")
                    } else {
                        ShareHelper.shareToWeChatFriends(
                                this@ShareDialog.context,
                                title,
                                content,
                                img,
                                url,
                                sharePoster)
                    }
                    dismiss()
                }
            }
        }

        // Forwards the poster: posterUrl serves as both the image and the link, and the poster
        // flag is always true, whatever sharePoster holds.
        findViewById<TextView>(R.id.tv_share_to_wechat_send).run {
            setOnClickListener {
                val currentTime = System.currentTimeMillis()
                //快速点击的点击间隔，可以自己设定
                if (currentTime - getLastClickTime() > 600) {
                    //记录点击时间 防止重复点击
                    setLastClickTime(System.currentTimeMillis())
                    //触发点击事件后的操作
                    if (!checkWeChatInstalled()) {
                        ToastUtils.showToast("请先安装微信")
                    } else {
                        // 以下为转发图片代码
                        ShareHelper.shareToWeChat(
                                this@ShareDialog.context,
                                title,
                                content,
                                posterUrl!!,
                                posterUrl,
                                true)
                    }
                    dismiss()
                }
            }
        }

        // Does nothing when posterUrl is null or empty; otherwise it asks for external storage
        // read and write permission and goes on only in onGranted.
        findViewById<TextView>(R.id.tv_share_to_download).run {
            setOnClickListener {
                val currentTime = System.currentTimeMillis()
                //快速点击的点击间隔，可以自己设定
                if (currentTime - getLastClickTime() > 600) {
                    //记录点击时间 防止重复点击
                    setLastClickTime(System.currentTimeMillis())
                    //触发点击事件后的操作
                    // 下载图片到相册
                    posterUrl?.let {
                        if (!TextUtils.isEmpty(it)) {
                            PermissionRequester.requestPermissionsWithoutRationale(
                                    this@ShareDialog.context,
                                    arrayOf(
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                            Manifest.permission.READ_EXTERNAL_STORAGE),
                                    onGranted = object : () -> Unit {
                                        override fun invoke() {
                                            try {
                                                // Glide loads asynchronously and delivers the
                                                // decoded Bitmap to onResourceReady on the main
                                                // thread.
                                                Glide.with(this@ShareDialog.context)
                                                        .asBitmap()
                                                        .load(posterUrl)
                                                        .into(
                                                                object :
                                                                        SimpleTarget<Bitmap>() {
                                                                    override fun onResourceReady(
                                                                            bitmap: Bitmap,
                                                                            transition:
                                                                            Transition<in Bitmap>?
                                                                    ) {
                                                                        // launch runs in this dialog's scope, on
                                                                        // Dispatchers.Main under job; the file name is the
                                                                        // current millisecond count plus .jpg, so saves made
                                                                        // in different milliseconds get different names.
                                                                        launch {
                                                                            ImageSaver.saveImageToGallery(
                                                                                    bitmap,
                                                                                    this@ShareDialog.context,
                                                                                    "${System.currentTimeMillis()}.jpg"
                                                                            )
                                                                        }
                                                                    }
                                                                })
                                                // Runs as soon as the load is queued, so the dialog
                                                // is usually closing before the bitmap arrives; the
                                                // save still happens later through launch.
                                                dismiss()
                                            } catch (e: Exception) {
                                                // Catches only errors thrown while the load is being
                                                // started; failures inside Glide's callbacks never
                                                // reach this block.
                                                e.printStackTrace()
                                            }
                                        }
                                    })
                        }
                    }
                }
            }
        }
    }

    /**
     * Read on every launch, so touching it before onCreate throws, because job is lateinit.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Called after bindButtons, so the poster buttons already have listeners and only their
     * visibility changes here.
     */
    private fun showOptionalViews() {
        if (showSearchImage) {
            findViewById<android.widget.ImageView>(R.id.iv_search_img).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_share_to_wechat_send).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_share_to_download).visibility = View.VISIBLE
            // Fills the preview from the same posterUrl that the send and download buttons use.
            Glide.with(context).load(posterUrl)
                    .into(findViewById<android.widget.ImageView>(R.id.iv_search_img))
        }
        // callback is a private val, so after this null check it is used directly inside the
        // listener.
        if (callback != null) {
            findViewById<TextView>(R.id.tv_share_to_create).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_share_to_create).run {
                setOnClickListener {
                    //记录点击时间 防止重复点击
                    if (System.currentTimeMillis() - getLastClickTime() > 600) {
                        setLastClickTime(System.currentTimeMillis())
                        // Dismisses before calling onCreateClick, so the callback runs while the
                        // dialog is already closing.
                        dismiss()
                        callback.onCreateClick()
                    }
                }
            }
        }
    }
}
