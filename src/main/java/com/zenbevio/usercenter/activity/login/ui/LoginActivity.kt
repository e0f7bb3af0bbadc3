/*
 * Hosts two login screens, code login and password login, as fragments inside one container, and
 * plays a muted looping-asset video on a SurfaceView behind them. Only one fragment is shown at a
 * time, and currentTag records which one. The media player is created off the main thread in
 * initView. Playback starts through startVideoPlayback, which can be called either by the surface
 * callback or by initView, whichever finds both the player and a valid surface. Once the first
 * frame advances, revealBackground makes the view background transparent so the video shows
 * through.
 */
package com.zenbevio.usercenter.activity.login.ui

import android.media.MediaPlayer
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Route
import com.zenbevio.commonlib.base.BaseFragment
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.zenbevio.usercenter.R
import app.api.upload.UploadApi
import app.util.ScreenUtils2
import app.util.destroy
import app.util.prepareAssetPlayback
import kotlinx.android.synthetic.main.user_activity_login.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Route(path = "/user/login")
class LoginActivity : SimpleBaseActivity(), UploadApi {

    //验证码登录，密码登录tag
    val captchaTag = "captcha_tag"
    val passwordTag = "password_tag"

    //当前在显示的fragment
    var currentTag = ""
    /**
     * Stays null until the IO block in initView creates it, so every use must tolerate null.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Set true once playback setup has begun, so the second of the two possible triggers does not
     * prepare the asset again.
     */
    private var videoReady = false

    /**
     * Handles the surface coming and going after playback has begun.
     */
    private val surfaceCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            // When playback was already set up, a recreated surface only resumes a paused player
            // whose position is past zero. Otherwise, playback setup is attempted here.
            if (videoReady) {
                mediaPlayer?.let { player ->
                    if (player.currentPosition > 0 && !player.isPlaying) {
                        player.start()
                    }
                }
                return
            }
            startVideoPlayback()
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            if (videoReady) {
                // Rebinds the player to the holder after size or format changes, but only once
                // setup has begun.
                mediaPlayer?.setDisplay(holder)
            }
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            if (mediaPlayer?.isPlaying == true) {
                mediaPlayer!!.pause()
            }
        }
    }

    override fun getContentLayoutId(): Int = R.layout.user_activity_login

    /**
     * 显示验证码登录页面
     */
    fun showCaptchaLogin() {
        // Returns early when the code fragment is already current, so repeated calls commit
        // nothing.
        if (captchaTag == currentTag) return
        val transaction = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag(captchaTag)
        if (fragment == null) {
            fragment = CaptchaLoginFragment.newInstance()
            // The fragment is added only the first time; later calls reuse the instance found by
            // tag and just show it.
            transaction.add(R.id.fl_root_view, fragment!!, captchaTag)
        }
        if (currentTag != null) {
            // On the first call currentTag is empty, so the lookup falls back to the password tag,
            // which hides that fragment if one exists.
            supportFragmentManager.findFragmentByTag(currentTag.ifEmpty { passwordTag })?.let {
                transaction.hide(it)
            }
        }
        transaction.show(fragment!!)
        transaction.commitAllowingStateLoss()
        currentTag = captchaTag
    }

    /**
     * 显示密码登录页面
     */
    fun showPasswordLogin() {
        if (passwordTag == currentTag) return
        val transaction = supportFragmentManager.beginTransaction()
        var fragment = supportFragmentManager.findFragmentByTag(passwordTag)
        if (fragment == null) {
            fragment = PasswordLoginFragment.newInstance()
            transaction.add(R.id.fl_root_view, fragment!!, passwordTag)
        }
        if (currentTag != null){
            supportFragmentManager.findFragmentByTag(currentTag)?.let {
                transaction.hide(it)
            }
        }
        transaction.show(fragment!!)
        transaction.commitAllowingStateLoss()
        currentTag = passwordTag
    }

    override fun initListener() {
        super.initListener()
        sv_background.holder.addCallback(surfaceCallback)
    }

    override fun initView() {
        super.initView()

        // 默认显示验证码登录页面
        showCaptchaLogin()

        // Player setup runs on the IO dispatcher; the code after withContext resumes on the
        // lifecycle scope's main dispatcher.
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                mediaPlayer = MediaPlayer()
                mediaPlayer!!.setVolume(0f, 0f)
                // Each reported video size change triggers a resize of the surface view to the
                // video's proportions.
                mediaPlayer?.setOnVideoSizeChangedListener { _, _, _ ->
                    adjustSurfaceSize()
                }
                mediaPlayer!!.setOnPreparedListener {
                    mediaPlayer?.start()
                    revealBackground()
                }
            }
            // Covers the case where surfaceCreated ran before the player existed. There,
            // startVideoPlayback returned without setting videoReady, so playback is started here
            // instead.
            if (!videoReady && sv_background.holder.surface?.isValid == true) {
                startVideoPlayback()
            }
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Every touch is first passed to the current fragment if it is a BaseFragment; normal
        // dispatch then always follows, regardless of what the fragment does.
        supportFragmentManager.findFragmentByTag(currentTag)?.let {
            if (it is BaseFragment<*>) {
                it.handleTouchEvent(ev)
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * 调整 SurfaceView 大小，使视频按原比例铺满屏幕
     */
    private fun adjustSurfaceSize() {
        mediaPlayer?.let { player ->
            val videoWidth = player.videoWidth
            val videoHeight = player.videoHeight
            
            val screenWidth = ScreenUtils2.getScreenWidth(this)
            val screenHeight = ScreenUtils2.getScreenHeight(this)
            
            val videoAspectRatio = videoWidth.toFloat() / videoHeight.toFloat()
            val screenAspectRatio = screenWidth.toFloat() / screenHeight.toFloat()
            
            // Only one dimension is changed, and equal ratios leave the layout untouched. Example:
            // a 1920x1080 video on a 1080x2340 screen gives 1.78 > 0.46, so the width becomes
            // 1920*2340/1080 = 4160 while the height stays as laid out.
            if (videoAspectRatio > screenAspectRatio) {
                // 视频比屏幕更宽，按屏幕高度计算宽度
                val newWidth = videoWidth.toFloat() * screenHeight.toFloat() / videoHeight.toFloat()
                val layoutParams = sv_background.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.width = newWidth.toInt()
                sv_background.layoutParams = layoutParams
            } else if (videoAspectRatio < screenAspectRatio) {
                // 视频比屏幕更高，按屏幕宽度计算高度
                val newHeight = screenWidth.toFloat() * videoHeight.toFloat() / videoWidth.toFloat()
                val layoutParams = sv_background.layoutParams as ViewGroup.MarginLayoutParams
                layoutParams.height = newHeight.toInt()
                sv_background.layoutParams = layoutParams
            }
        }
    }

    private fun startVideoPlayback() {
        lifecycleScope.launch {
            // Returns without marking the video ready if the player is not created yet, so a later
            // trigger can still start playback.
            val player = mediaPlayer ?: return@launch
            videoReady = true
            player.prepareAssetPlayback(
                sv_background.holder,
                resources,
                "area/login_back.mp4",
                true
            )
        }
    }

    private fun revealBackground() {
        lifecycleScope.launch {
            withContext(Dispatchers.IO) {
                // Polls every 10 ms off the main thread until the player reports a position other
                // than zero, meaning a frame has actually played.
                while (mediaPlayer?.currentPosition == 0) {
                    delay(10L)
                }
            }
            // The background color is cleared on the main thread only after that wait, so the view
            // keeps its color until the video has a frame to show.
            withContext(Dispatchers.Main) {
                sv_background.setBackgroundColor(
                    ContextCompat.getColor(this@LoginActivity, R.color.transparent)
                )
            }
        }
    }

    /**
     * 显示当前fragment
     */
    fun showCurrentFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(currentTag)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.show(fragment!!)
        transaction.commitAllowingStateLoss()
    }

    /**
     * 隐藏当前fragment
     */
    fun hideCurrentFragment() {
        val fragment = supportFragmentManager.findFragmentByTag(currentTag)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.hide(fragment!!)
        transaction.commitAllowingStateLoss()
    }

    override fun onBackPressed() {
        supportFragmentManager.findFragmentByTag(captchaTag)?.let {
            // The default back behaviour runs only when the code-login fragment exists and its
            // hideSafeKeyboard returns false.
            val hide = (it as CaptchaLoginFragment).hideSafeKeyboard()
            if (!hide) {
                //验证码登录页面未处理返回时才执行默认返回
                super.onBackPressed()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is released before the surface callback is removed.
        mediaPlayer?.destroy()
        sv_background.holder.removeCallback(surfaceCallback)
    }
}
