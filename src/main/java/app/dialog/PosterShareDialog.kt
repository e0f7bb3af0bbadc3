/*
 * Shows a bottom dialog with a product poster (image, name, split price and a Base64 QR code) and
 * three actions: share to WeChat, share to Moments, and save to the gallery. Each action ignores
 * rapid repeat taps and checks storage permissions through AndPermission. It then runs the same
 * work either at once or inside the onGranted callback. The poster view is rendered to a bitmap
 * once, and the saved file's path is cached in posterPath so later actions reuse it. Gallery saves
 * run in coroutines on the main dispatcher under a Job created in onCreate.
 */
package app.dialog

import android.Manifest
import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.util.Base64
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.util.AppUtils
import app.util.ImageSaver
import app.util.ScreenUtils2
import app.util.ShareHelper
import app.util.ToastUtils
import app.util.ViewUtils
import app.util.formatTwoDecimals
import app.util.getLastClickTime
import app.util.setLastClickTime
import app.util.showBottomParams
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.utils.SpanUtils
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import kotlin.coroutines.CoroutineContext
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Acts as its own CoroutineScope, but the scope only works after onCreate has assigned job, since
 * coroutineContext reads that lateinit field.
 */
class PosterShareDialog(context: Context, private val shareBean: ShareBean) : Dialog(context, R.style.AnimatorDialogStyle), CoroutineScope {

    /**
     * Path of the saved poster file. It is null until savePosterBitmap succeeds, and after that
     * every share and download reuses this same file.
     */
    private var posterPath: String? = null
    lateinit var job: Job
    /**
     * Storage permissions, spread as varargs into both the hasPermissions check and the runtime
     * request of every action.
     */
    var permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)

    /**
     * Coroutines started with launch run on the main thread as children of job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share_poster)

        // Must come before any launch, because reading coroutineContext before job is assigned
        // throws UninitializedPropertyAccessException.
        job = Job()
        showBottomParams(this)

        bindContent()
        bindShareButtons()
    }

    private fun bindContent() {
        setCanceledOnTouchOutside(true)

        val ivGoodsIcon = findViewById<ImageView>(R.id.iv_search_img)

        // Image height is the screen width minus 90dp; e.g. 1080px at density 3 gives 1080 - 270 =
        // 810px. The cast below requires the image's layout params to be LinearLayout ones.
        val w = ScreenUtils2.getScreenWidth(context) - ScreenUtils2.dp2px(context, 90f)
        val params = ivGoodsIcon.layoutParams as LinearLayout.LayoutParams
        params.height = w

        Glide.with(context).load(shareBean.goodsImg).into(findViewById(R.id.iv_search_img))
        val tvGoodsTitle = findViewById<TextView>(R.id.tv_goods_name)
        tvGoodsTitle.text = shareBean.goodsName

        val vRoot = findViewById<RelativeLayout>(R.id.v_root)
        // Tapping the root layout closes the dialog, in addition to setCanceledOnTouchOutside
        // above.
        vRoot.setOnClickListener { dismiss() }

        val formatPrice = formatTwoDecimals(shareBean.price)
        // The price needs a decimal point to be split into integer and fraction. Without one the
        // method returns here, so neither the price text nor the QR code below is set.
        if (!formatPrice.contains(".")) {
            return
        }

        // Example: "12.50" splits into ["12", "50"] and shows as ¥ at size 12, 12 at size 23 and
        // .50 at size 13. Any parts after a second dot are not shown.
        val array = formatPrice.split(".")

        val tvPrice = findViewById<TextView>(R.id.tv_price)
        SpanUtils.with(tvPrice)
                .append("¥")
                .setFontSize(12, true)
                .append(array[0])
                .setFontSize(23, true)
                .append(".${array[1]}")
                .setFontSize(13, true)
                .create()

        // qrCordImg must be Base64 text: Base64.decode throws IllegalArgumentException on
        // malformed input. decodeByteArray returns null for bytes that are not an image, which
        // leaves the ImageView empty.
        val decode = Base64.decode(shareBean.qrCordImg, Base64.DEFAULT)
        val bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.size)
        val ivQrCode = findViewById<ImageView>(R.id.iv_qr_code)
        ivQrCode.setImageBitmap(bitmap)
    }

    private fun bindShareButtons() {
        val shareToWechat = findViewById<TextView>(R.id.tv_share_to_wechat)
        shareToWechat.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Drops taps within 600 ms of the last accepted tap on this view; e.g. a second
                // tap 400 ms later is ignored, while one 700 ms later runs. The time is stored
                // before the work, so repeats are blocked while it runs.
                if (System.currentTimeMillis() - getLastClickTime(shareToWechat) > 600) {
                    setLastClickTime(shareToWechat, System.currentTimeMillis())
                    // WeChat must be installed before anything is saved or requested. Otherwise
                    // only a toast shows and the dialog stays open.
                    if (!isWechatInstalled()) {
                        ToastUtils.showToast("请先安装微信")
                    } else {
                        // If the permissions are held, the poster is saved and shared at once. Otherwise
                        // the same save-and-share runs in the onGranted callback, and the
                        // onDenied callback shows a toast.
                        if (AndPermission.hasPermissions(context, *permissions)) {
                            savePosterBitmap()
                            // Sharing happens only if the save produced a path, which is passed in
                            // two argument positions of the share call.
                            posterPath?.apply {
                                ShareHelper.actions.shareToWechat(context, "样例商城", "样例商城", this, this, true)
                            }
                        } else {
                            AndPermission.with(context).runtime().permission(*permissions).onGranted(object : Action<MutableList<String>> {
                                override fun onAction(data: MutableList<String>?) {
                                    savePosterBitmap()
                                    posterPath?.apply {
                                        ShareHelper.actions.shareToWechat(context, "样例商城", "样例商城", this, this, true)
                                    }
                                }
                            }).onDenied(WechatDenyPermissionCallback.instance).start()
                        }
                        // Runs right after the request is started, so on the request path the
                        // dialog closes before the user answers. The granted callback still
                        // captures views from this dialog.
                        dismiss()
                    }
                }
            }
        })

        // Same flow as the WeChat button, but it shares to Moments and uses
        // MomentsDenyPermissionCallback on denial.
        val shareToWechatFriends = findViewById<TextView>(R.id.tv_share_to_wechat_friends)
        shareToWechatFriends.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - getLastClickTime(shareToWechatFriends) > 600) {
                    setLastClickTime(shareToWechatFriends, System.currentTimeMillis())
                    if (!isWechatInstalled()) {
                        ToastUtils.showToast("请先安装微信")
                    } else {
                        if (AndPermission.hasPermissions(context, *permissions)) {
                            savePosterBitmap()
                            posterPath?.apply {
                                ShareHelper.actions.shareToMoments(context, "样例商城", "样例商城", this, this, true)
                            }
                        } else {
                            AndPermission.with(context).runtime().permission(*permissions).onGranted(object : Action<MutableList<String>> {
                                override fun onAction(data: MutableList<String>?) {
                                    savePosterBitmap()
                                    posterPath?.apply {
                                        ShareHelper.actions.shareToMoments(context, "样例商城", "样例商城", this, this, true)
                                    }
                                }
                            }).onDenied(MomentsDenyPermissionCallback.instance).start()
                        }
                        dismiss()
                    }
                }
            }
        })

        // Saves the poster to the gallery; unlike the share buttons, no WeChat check is made.
        val shareToDownload = findViewById<TextView>(R.id.tv_share_to_download)
        shareToDownload.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - getLastClickTime(shareToDownload) > 600) {
                    setLastClickTime(shareToDownload, System.currentTimeMillis())
                    if (AndPermission.hasPermissions(context, *permissions)) {
                        savePosterBitmap()
                        posterPath?.apply {
                            // The poster file is read back through Glide as a Bitmap, then handed
                            // to ImageSaver in a main-dispatcher coroutine under a new timestamp
                            // file name.
                            Glide.with(context)
                                    .asBitmap()
                                    .load(this)
                                    .into(object : SimpleTarget<Bitmap>() {
                                        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                            launch {
                                                ImageSaver.saveImageToGallery(resource, context, "${System.currentTimeMillis()}.jpg")
                                            }
                                        }
                                    })
                            // Dismisses only when a path exists, so a failed save keeps the dialog
                            // open.
                            dismiss()
                        }
                    } else {
                        AndPermission.with(context).runtime().permission(*permissions).onGranted(object : Action<MutableList<String>> {
                            override fun onAction(data: MutableList<String>?) {
                                savePosterBitmap()
                                posterPath?.apply {
                                    Glide.with(context)
                                            .asBitmap()
                                            .load(this)
                                            .into(object : SimpleTarget<Bitmap>() {
                                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                                    launch {
                                                        ImageSaver.saveImageToGallery(resource, context, "${System.currentTimeMillis()}.jpg")
                                                    }
                                                }
                                            })
                                    dismiss()
                                }
                            }
                        }).onDenied(object : Action<MutableList<String>> {
                            override fun onAction(data: MutableList<String>?) {
                                ToastUtils.showToast("拒绝权限后，请在系统设置中重新开启权限")
                                dismiss()
                            }
                        }).start()
                    }
                }
            }
        })
    }

    /**
     * 判断是否安装微信
     */
    private fun isWechatInstalled(): Boolean {
        // Scans every package from getInstalledPackages, comparing names case-insensitively
        // against the WeChat package name, and returns false if none matches.
        val packageManager = context.packageManager
        val pinfo = packageManager.getInstalledPackages(0)
        for (i in pinfo.indices) {
            if (pinfo[i].packageName.equals("com.tencent.mm", ignoreCase = true)) {
                return true
            }
        }
        return false
    }

    private fun savePosterBitmap() {
        // Caches the file: once posterPath is set, later calls skip rendering, so all actions in
        // this dialog share one file. If the save returned null, the next call tries again.
        if (posterPath != null)
            return
        val viewBitmap = ViewUtils.getViewBitmap(findViewById<LinearLayout>(R.id.ll_poster))
        // Captures ll_poster as currently laid out and saves it through the application context
        // under a "shopapp" prefix plus the current milliseconds.
        posterPath = ImageSaver.saveBitmapToFile(viewBitmap, AppUtils.getApp(), "shopapp" + System.currentTimeMillis())
    }

    interface ShareCallback {
        fun onComplete()
    }
}
