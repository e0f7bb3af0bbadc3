/*
 * Shows a full-screen pager of media URLs, where each page is an image page except the one page at
 * the video index passed in. The user can page through the items, delete them and leave. The
 * launcher functions pack the list and indices into intent extras, and initView reads them, builds
 * the pages through loadFragments into the caching adapter and moves to the start page. Each page
 * change calls refreshIndicator, which updates the counter and pauses or resumes the shared video
 * player. Deleting posts a PhotoDeleteEvent, rebuilds every page and resets to the first page,
 * while leaving returns the current index as the activity result.
 */
package com.zenbevio.commonlib.views.preimg

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.app.SharedElementCallback
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import app.dialog.CommonHintDialog2
import app.util.getLastClickTime
import app.util.setLastClickTime
import cn.jzvd.Jzvd
import com.zenbevio.commonlib.R
import com.zenbevio.commonlib.base.CommonFragmentAdapter
import com.zenbevio.commonlib.base.FragmentCacheAdapter
import com.zenbevio.commonlib.base.PhotoViewPagerAdapter
import com.zenbevio.commonlib.base.SimpleBaseActivity
import com.luck.picture.lib.PhotoDeleteEvent
import kotlinx.android.synthetic.main.activity_image_preview.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ImageAndVideoPreviewActivity : SimpleBaseActivity() {
    private lateinit var vpAdapter: CommonFragmentAdapter
    private var photoPagerAdapter: PhotoViewPagerAdapter? = null
    private lateinit var fragmentCacheAdapter: FragmentCacheAdapter



    /**
     * Holds the URLs in page order and is edited in place on deletion. The counter total and the
     * shared-element keys are both read from it.
     */
    private lateinit var previewData: MutableList<String> //预览数据
    private var needTransfer: Boolean = false //是否要转场
    private lateinit var mPhotoDetailFragmentList: MutableList<Fragment>
    private var itemPosition: Int = 0
    private var initialPosition: Int = 0 //开始预览的位置
    private lateinit var pendingData: MutableList<String>

    /**
     * Both page building and the fragment casts compare page indices against this value, so it has
     * to stay in step with previewData after every deletion.
     */
    private var videoPosition = -1 // 第几个是视频，-1 时为图片预览

    private var mediaType: Int = 1 // 1 视频，2 图片

    private var flag:String = ""
    private var currentPosition = 0 // 滑动改变的位置

    /**
     * 显示删除对话框
     */
    private fun showDeleteConfirmDialog() {
        // The wording follows the page now showing: 1 for the video page, 2 for an image page.
        val message = when (if (vp_image_preview.currentItem == videoPosition) 1 else 2) {
            1 -> "视频将永远删除，无法找回"
            2 -> "图片将永远删除，无法找回"
            else -> "视频将永远删除，无法找回"
        }

        CommonHintDialog2.builder<String>(this)
            .setTitle("确认删除？")
            .setContent(message)
            .setPositiveText("确认")
            .setPositiveTextColor(resources.getColor(R.color.colorFFBA40))
            .setNegativeText("取消")
            .setNegativeTextColor(resources.getColor(R.color.color222222))
            .setClickListener(object : CommonHintDialog2.ClickListener<String> {
                // Deletion runs in this order: post the event with the URL, remove it, shift the
                // video index, rebuild all pages, then jump to the first page.
                override fun onClickPositive(bean: String?) {
                    // loadFragments adds every page again, so the adapter is emptied first to
                    // avoid keeping the old pages next to the new ones.
                    fragmentCacheAdapter!!.clear()
                    // If the current index is not inside the list, nothing is removed and only the
                    // empty check below runs.
                    if (previewData.size > vp_image_preview.currentItem){
                        EventBus.getDefault().post(PhotoDeleteEvent(previewData[vp_image_preview.currentItem]))
                        previewData.removeAt(vp_image_preview.currentItem)
                        // Pages after a removed one move down by one. For example, with the video
                        // at 1, deleting page 0 makes it 0, deleting page 1 makes it -1 so only
                        // image pages remain, and deleting page 2 leaves it at 1.
                        if (vp_image_preview.currentItem < videoPosition) videoPosition-- else if (vp_image_preview.currentItem == videoPosition) videoPosition = -1
                        loadFragments(previewData)
                        // Whichever page was removed, the pager goes back to page 0 and the
                        // counter is redrawn for it.
                        vp_image_preview.currentItem = 0
                        refreshIndicator(0)
                    }
                    // Once the last item is deleted the activity closes through finish alone, so
                    // onBackPressed and its result intent are not used on this path.
                    if (previewData.size == 0){
                        finish()
                    }
                }
            }).build().show()
    }

    /**
     * 刷新角标
     */
    @SuppressLint("SetTextI18n")
    private fun refreshIndicator(position: Int) {
        // The position is zero-based, so page 0 of 3 items shows 1/3.
        tv_indicator.text = "${position + 1}/${previewData.size}"
        // 视频预览处理
        if (videoPosition >= 0) {
            // Only the video page resumes the player, and every other page pauses it, so swiping
            // away from the video stops playback. The safe cast skips the player when it is null
            // or not a CustomVideo, for example before the video page has created one.
            if (videoPosition == position){
                val video = Jzvd.CURRENT_JZVD as? CustomVideo
                if (video != null){
                    video?.resumeAfterPause()
                }
            }else{
                val video = Jzvd.CURRENT_JZVD as? CustomVideo
                if (video != null){
                    video?.pauseForBackground()
                }
            }
        }
    }

    override fun getContentLayoutId(): Int {
        return R.layout.activity_image_preview
    }

    override fun initListener() {
        super.initListener()
        // Back taps go through the debounced listener below instead of calling onBackPressed
        // directly.
        iv_back.setOnClickListener(BackClickListener(iv_back,this))
        // The enter shared-element callback is installed only when a transition was requested. The
        // launchers in this class always send false for that flag.
        if (needTransfer && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setEnterSharedElementCallback(object : SharedElementCallback() {
                // Replaces whatever the framework mapped with a single entry for the page now
                // showing, so the return transition targets the current item, not the one the
                // preview started on.
                override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
                    sharedElements?.apply {
                        clear()
                        // The casts hold because loadFragments builds a VideoPreViewFragment
                        // exactly at videoPosition and an ImagePreViewFragment everywhere else.
                        val view = if (vp_image_preview.currentItem == videoPosition) {
                            (fragmentCacheAdapter.fragments[vp_image_preview.currentItem] as VideoPreViewFragment).getVideoContainer()
                        } else {
                            (fragmentCacheAdapter.fragments[vp_image_preview.currentItem] as ImagePreViewFragment).displayView
                        }
                        view?.apply {
                            // The key is the page's URL, so the calling screen must use the same
                            // string as the shared view's transition name.
                            sharedElements[previewData[vp_image_preview.currentItem]] = this
                        }
                    }
                }

            })

            }

            // This listener is added whether or not the transition is on, and keeps the counter
            // and video playback in step with the selected page.
            vp_image_preview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    refreshIndicator(position)
                }

            })
        }
        /**
         * 返回按钮点击事件，600 毫秒内的重复点击忽略
         */
        class BackClickListener(val view: View, val activity:ImageAndVideoPreviewActivity) : View.OnClickListener {
            /**
             * The last accepted time is stored on the view itself and updated only when a tap
             * passes, so taps within 600 ms of an accepted one never reach onBackPressed.
             */
            override fun onClick(v: View?) {
                if (System.currentTimeMillis() - view.getLastClickTime() > 600) {
                    view.setLastClickTime(System.currentTimeMillis())
                    activity.onBackPressed()
                }
            }
        }
        override fun initView() {
            super.initView()
            // Registration needs at least one @Subscribe method on this class, which
            // onFinishPhotoActivity provides.
            EventBus.getDefault().register(this)
            // Holds back the enter transition until it is explicitly started.
            postponeEnterTransition()
            val deleteIv = findViewById<TextView>(R.id.delete_iv)
            deleteIv.setOnClickListener {
                showDeleteConfirmDialog()
            }

            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            // These keys must match the ones written by buildIntent and buildIntentWithDelete, and
            // the defaults give an image-only preview starting at page 0 with no delete button.
            intent?.apply {
                initialPosition = getIntExtra("position",0)
                previewData = getStringArrayListExtra("data")
                needTransfer = getBooleanExtra("need_transfer",false)
                videoPosition = getIntExtra("video_position",-1)
                itemPosition = getIntExtra("item_position",0)
                if (getBooleanExtra("showDelete",false)){
                    deleteIv.visibility = View.VISIBLE
                }
                flag = getStringExtra("flag") ?: ""
            }

            // With nothing to show, the activity leaves at once through the normal back path and
            // sends position 0 as its result.
            if (previewData.isEmpty()){
                onBackPressed()
                return
            }


            // The adapter must exist before loadFragments, which adds the pages to it.
            fragmentCacheAdapter = FragmentCacheAdapter(supportFragmentManager)
            loadFragments(previewData)
            photoPagerAdapter = PhotoViewPagerAdapter(this, supportFragmentManager, mPhotoDetailFragmentList)

            vp_image_preview.apply {
                adapter = fragmentCacheAdapter
            }
            vp_image_preview.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {

                }

                override fun onPageSelected(position: Int) {
                    currentPosition  = position
                }

            })
            vp_image_preview.apply {
                // Set after the adapter is attached so that the start page exists when it is
                // selected.
                currentItem = initialPosition
            }
            // Keeping as many off-screen pages as there are items means every page, including the
            // video page, stays alive while the user swipes.
            vp_image_preview.offscreenPageLimit=previewData.size

            // Drawn directly because selecting the start page does not always raise
            // onPageSelected, for example when it is page 0.
            refreshIndicator(initialPosition)
        }

    /**
     * Replaces the whole fragment list each call. Only the page at the video index is built
     * as a video page.
     */
    fun loadFragments(mediaUrls: MutableList<String>) {
        // A fresh list is created on each call, so a rebuild after deletion starts from an empty
        // list.
        mPhotoDetailFragmentList = arrayListOf()
        mediaUrls.forEachIndexed { index, element ->

            val fragment: Fragment
            if (index == videoPosition) {
                mediaType = 1
                fragment = VideoPreViewFragment()
                Bundle().apply {
                    putString("data", element)
                    // The video page is told to run its own transition only when the activity is
                    // not doing a shared-element transition and the preview opens on the video.
                    // For example, needTransfer false with initialPosition 2 and videoPosition 2
                    // gives true.
                    putBoolean("need_transfer",!needTransfer && initialPosition == videoPosition)
                }.let { fragment.arguments = it }
            } else {
                mediaType = 2
                fragment = ImagePreViewFragment.newInstance(element)
            }

            // Pages are added with an empty title, in the same order as the URL list.
            fragmentCacheAdapter!!.addFragment(fragment, "")
        }
        fragmentCacheAdapter!!.notifyDataSetChanged()
    }



        /**
         * The result carries the page being shown, so after deletions it is the index in the
         * shortened list.
         */
        override fun onBackPressed() {
            Intent().apply {
                putExtra("position", vp_image_preview.currentItem)
            }.let {
                setResult(Activity.RESULT_OK,it)
            }
            // With a shared-element transition the activity returns through it, and otherwise it
            // closes with the slide-out animation.
            if (needTransfer){
                ActivityCompat.finishAfterTransition(this)
            }else{
                finish()
                overridePendingTransition(0, R.anim.img_pre_exit)
            }
        }



        /**
         * 类 ActivityLauncher
         */
        companion object ActivityLauncher {
            /**
             * @param context               上下文
             * @param data                  大图数据
             * @param needTransfer          共享元素转场
             * @param itemPosition          刷新列表位置
             * @param initialPosition       预览的位置
             * @param videoPosition         第几个是视频
             */
            private fun buildIntent(
                context: Context?, data:MutableList<String>, needTransfer: Boolean, initialPosition: Int,
                videoPosition: Int, itemPosition: Int
            )
                    : Intent {
                // The list is cast to ArrayList, so callers must pass an ArrayList or the launch
                // fails with a ClassCastException.
                return Intent(context, ImageAndVideoPreviewActivity::class.java).apply {
                    putStringArrayListExtra("data", data as ArrayList<String>)
                    putExtra("position", initialPosition)
                    putExtra("need_transfer", needTransfer)
                    putExtra("video_position", videoPosition)
                    putExtra("item_position",itemPosition)
                }
            }
            private fun buildIntentWithDelete(
                context: Context?, data: MutableList<String>, needTransfer: Boolean, initialPosition: Int,
                videoPosition: Int, itemPosition: Int, showDelete: Boolean
            )
                    : Intent {
                return Intent(context, ImageAndVideoPreviewActivity::class.java).apply {
                    putStringArrayListExtra("data", data as ArrayList<String>)
                    putExtra("position", initialPosition)
                    putExtra("need_transfer", needTransfer)
                    putExtra("video_position", videoPosition)
                    putExtra("item_position",itemPosition)
                    putExtra("showDelete",showDelete)
                }
            }
            fun start(
                activity: Activity,
                data: MutableList<String>,
                view: View,
                initialPosition: Int,
                videoPosition: Int = -1,
                itemPosition: Int = 0,
                requestCode:Int = 0,

                ) {
                // Always sends needTransfer false and an item position of 0, then plays the enter
                // animation in place of a shared-element transition, so the view and itemPosition
                // arguments are not sent on.
                activity.startActivityForResult(
                    buildIntent(
                        activity,
                        data,
                        false,
                        initialPosition,
                        videoPosition,
                        0
                    ),requestCode
                )
                activity.overridePendingTransition(R.anim.img_pre_enter,0)
            }
            fun startWithDelete(
                activity: Activity,
                data: MutableList<String>,
                view: View,
                initialPosition: Int,
                videoPosition: Int = -1,
                itemPosition: Int = 0,
                requestCode:Int = 0,
                showDelete: Boolean,

                ) {
                // Same launch as start, with the extra that decides whether the delete button is
                // shown.
                activity.startActivityForResult(
                    buildIntentWithDelete(
                        activity,
                        data,
                        false,
                        initialPosition,
                        videoPosition,
                        0,
                        showDelete
                    ),requestCode
                )
                activity.overridePendingTransition(R.anim.img_pre_enter,0)
            }
            fun startSimple(
                activity: Activity,
                data: MutableList<String>,
                initialPosition: Int,
                videoPosition: Int,
                requestCode:Int = 0,

                ) {
                activity.startActivityForResult(
                    buildIntent(
                        activity,
                        data,
                        false,
                        initialPosition,
                        videoPosition,
                        0
                    ),requestCode
                )
                // Opens with both animations turned off, unlike the other launchers.
                activity.overridePendingTransition(0,0)
            }


        }

    /**
     * Because this activity posts PhotoDeleteEvent itself when deleting, it also receives that
     * event here on the main thread, and the body does nothing with it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
        fun onFinishPhotoActivity(event: PhotoDeleteEvent) {

        }
}
