/*
 * Shows one video full screen, either by borrowing the Jzvd player that is already current
 * elsewhere or by building its own CustomVideo. On the container's first pre-draw, initView moves
 * a current player into this fragment's container and records its old parent's size and window
 * position for an optional move animation. Without a current player, it creates one, makes it
 * current and loads a decoded frame as its poster. The fields carry state from initView to
 * onDestroy, which puts a borrowed player back in its old parent or releases a player this
 * fragment built.
 */
package com.zenbevio.commonlib.views.preimg

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import cn.jzvd.Jzvd
import cn.jzvd.JzvdStd
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.base.SimpleBaseFragment
import app.util.GlideHelper
import app.util.ScreenUtils2
import app.util.ViewUtils
import app.anim.ViewMoveAnimator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class VideoPreViewFragment : SimpleBaseFragment() {

    /**
     * Original parent of a borrowed player; set only in the borrowed case, used by onDestroy to
     * reattach it, then cleared.
     */
    private var previewContainer: ViewGroup? = null

    /**
     * Set only when this fragment builds its own player; onStop pauses it.
     */
    private var videoView: CustomVideo? = null

    private var previewActive: Boolean = false

    /**
     * Stays null unless a player was borrowed, so onDestroy restores the scale type only in that
     * case.
     */
    private var posterScaleType: ImageView.ScaleType? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_preview;
    }

    override fun initView() {
        super.initView()

        val url = arguments?.getString("data")
        // Null when there are no arguments, so the transfer animation runs only on an explicit
        // true.
        val needTransfer = arguments?.getBoolean("need_transfer")

        val container = getVideoContainer() as LinearLayout

        val videoContainer = this.requireView().findViewById<LinearLayout>(R.id.ll_video_container)

        // Waiting for pre-draw means measured sizes and window positions are real; the listener
        // removes itself first so the setup runs once.
        videoContainer.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                videoContainer.viewTreeObserver.removeOnPreDrawListener(this)
                val current = Jzvd.CURRENT_JZVD as? JzvdStd
                if (current != null) {
                    var previewParent: ViewAttr? = null

                    // previewParent stays null when the player has no ViewGroup parent and is
                    // passed to the animator as null.
                    if (current.parent is ViewGroup) {
                        previewContainer = current.parent as ViewGroup
                        previewParent = ViewAttr()
                        previewParent.height = previewContainer!!.measuredHeight
                        previewParent.width = previewContainer!!.measuredWidth
                        val location = ViewUtils.getLocationForWindow(previewContainer!!)
                        previewParent.posX = location[0]
                        previewParent.posY = location[1]
                    }


                    if (current is CustomVideo) {
                        current.setIsPreviewScreen(true)
                        current.setOnClickPosterListener {
                            activity?.onBackPressed()
                        }
                    }
                    val parent = current.parent as? ViewGroup
                    // A view can have only one parent, so it must be detached before the addView
                    // below.
                    parent?.removeView(current)

                    container.layoutParams.height = ScreenUtils2.getScreenHeight(requireContext())

                    // Target of the animation: a full-screen rectangle at the container's window x
                    // and y 0.
                    val previewItem = ViewAttr()
                    previewItem.posX = ViewUtils.getLocationForWindow(container)[0]
                    previewItem.posY = 0
                    previewItem.width = ScreenUtils2.getScreenWidth(requireContext())
                    previewItem.height = ScreenUtils2.getScreenHeight(requireContext())

                    container.addView(current, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))

                    // Remember the poster's scale type so it can be restored in onDestroy.
                    posterScaleType = current.posterImageView.scaleType
                    current.posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER

                    if (needTransfer == true) {
                        container?.let {
                            ViewMoveAnimator(it, previewParent, previewItem, 250)
                                    .startAnimation()
                        }
                        // A borrowed player that was paused resumes here, and only in the transfer
                        // case.
                        if (current.state == Jzvd.STATE_PAUSE) {
                            Jzvd.goOnPlayOnResume()
                        }
                    }

                } else {
                    // This branch builds a player owned by this fragment. previewActive limits the
                    // Jzvd.releaseAllVideos() call in onDestroy to that case.
                    previewActive = true
                    videoView = CustomVideo(requireContext()).apply {
                        // Registering it as CURRENT_JZVD lets loadPreviewFrame and onDestroy find
                        // this player through Jzvd.
                        setUp(url, "", Jzvd.SCREEN_NORMAL)
                        Jzvd.setCurrentJzvd(this)
                        setIsPreviewScreen(true)
                        setOnClickPosterListener {
                            activity?.onBackPressed()
                        }
                        posterImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    }

                    loadPreviewFrame(url)

                    container.addView(videoView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
                return true
            }
        })
    }

    /**
     * Decodes one frame on the IO dispatcher, then sets it as the current player's poster on the
     * main thread; null or empty input returns at once.
     */
    fun loadPreviewFrame(videoUrl: String?) {
        if (TextUtils.isEmpty(videoUrl)) return

        lifecycleScope.launch {
            val frameBitmap = withContext(Dispatchers.IO) {
                var bitmap: android.graphics.Bitmap? = null
                val retriever = MediaMetadataRetriever()
                try {
                    // A URL containing "http" uses the overload with a header map, while a local
                    // path such as "/sdcard/a.mp4" uses the plain path overload.
                    if (videoUrl!!.contains("http")) {
                        retriever.setDataSource(videoUrl, HashMap<String, String>())
                    } else {
                        retriever.setDataSource(videoUrl)
                    }
                    bitmap = retriever.getFrameAtTime()
                } catch (e: Exception) {
                    // Leave the bitmap null when no frame can be read.
                } finally {
                    // release is in finally so the retriever is freed even when decoding fails;
                    // its own errors are ignored.
                    try {
                        retriever.release()
                    } catch (e: Exception) {
                    }
                }
                bitmap
            }

            withContext(Dispatchers.Main) {
                // Skips the poster when the activity is gone or finishing or no player is current;
                // the cast below expects a CustomVideo.
                if (activity == null || activity!!.isFinishing || Jzvd.CURRENT_JZVD == null) return@withContext

                GlideHelper.withContext(requireContext())
                    .load(frameBitmap)
                    .into((Jzvd.CURRENT_JZVD as CustomVideo).posterImageView)
            }
        }
    }

    /**
     * Returns null until the fragment's view exists; initView casts the result, so it runs only
     * after view creation.
     */
    fun getVideoContainer(): View? {
        return this@VideoPreViewFragment.view?.findViewById<LinearLayout>(R.id.ll_video_container)
    }

    override fun onDestroy() {
        super.onDestroy()
        posterScaleType?.let {
            (Jzvd.CURRENT_JZVD as? JzvdStd)?.posterImageView?.scaleType = it
        }
        // Releases players only when this fragment built its own.
        if (previewActive && Jzvd.CURRENT_JZVD != null) {
            Jzvd.releaseAllVideos()
        }
        if (previewContainer != null) {
            (Jzvd.CURRENT_JZVD as? JzvdStd)?.apply {
                val parent = this.parent as? ViewGroup

                parent?.removeView(this)
                // A borrowed player is detached from this fragment's container and put back in its
                // original parent.
                previewContainer!!.addView(this)
                if (this is CustomVideo) {
                    setIsPreviewScreen(false)
                    restoreFromPreview()
                }
            }
        }

        previewContainer = null
    }

    override fun onStop() {
        super.onStop()
        // Only a player built here is paused; a borrowed player is left alone.
        videoView?.pauseForBackground()
    }

}
