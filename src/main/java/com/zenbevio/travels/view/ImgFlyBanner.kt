/*
 * Shows a row of local pictures, or of remote pictures and videos, in a ViewPager, with a text
 * counter for the current page and the total. A caller passes a list to setImages (local mode) or
 * setImagesUrl (URL mode). Each setter sets isUrlMode, stores its list and calls setupViewPager,
 * which attaches ImagePagerAdapter and pageChangeListener. The adapter builds each page from the
 * list for the active mode. For a remote video it reads a frame on a worker thread to size the
 * player, and tapping a remote picture opens a full-screen viewer. Each page change updates the
 * counter, releases all Jzvd players and notifies OnItemChangeListener.
 */
package com.zenbevio.travels.view

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Message
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import app.util.ScreenUtils
import app.media.ImageLoader
import app.media.VideoThumbnail

import cn.jzvd.Jzvd
import com.lxj.xpopup.XPopup

import com.zenbevio.commonlib.views.preimg.CustomVideo
import com.zenbevio.travels.R
import com.zenbevio.travels.serviceManager.bean.ImageBean

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import java.math.BigDecimal

/**
 * 动态图banner 最外层Relayout，内层是viewpager
 */
class ImgFlyBanner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * The SCROLL_* values equal ViewPager's scroll-state constants, and the *_VALUE ones equal
     * ViewGroup.LayoutParams MATCH_PARENT and WRAP_CONTENT.
     */
    companion object {
        const val MSG_LOOP = 1000
        const val SCROLL_IDLE = 0
        const val SCROLL_DRAGGING = 1//手指拖动
        const val SCROLL_SETTLING = 2//特殊的状态，当前该状态

        const val MATCH_PARENT_VALUE = -1
        const val WRAP_CONTENT_VALUE = -2//摆放的时候包裹子控件
        const val WRAP_CONTENT_VALUE_2 = -2

        /**将dp值转化为像素值
         * @param context
         * @param dp
         * @return
         */
        fun dp2px(context: Context, dp: Int): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel: 7dp at density 1.5 is
            // 10.5, plus 0.5 gives 11.
            var scale = context.getResources().getDisplayMetrics().density
            return (dp * scale + 0.5f).toInt()
        }
    }


    /**
     * Set in initAttrs from the constructor's context; the adapter later casts it to Activity to
     * reach the UI thread.
     */
    private lateinit var mContext: Context
    /**
     * Only the list that matches isUrlMode is read, and once a setter has run, that list must be
     * non-null, since every read uses !!.
     */
    private var images: List<ImageBean>? = null
    private var imageUrls: List<ImageBean>? = null

    private var isUrlMode: Boolean = false

    /**
     * Becomes true after either setter and is never cleared here; dispatchTouchEvent checks it.
     */
    private var dataSet: Boolean = false
    /**
     * stopAutoPlay does nothing unless this is true.
     */
    private var isPlaying: Boolean = false

    /**
     * Page index the Handler moves to; only the Handler changes it, so swipes do not update it.
     */
    private var currentPosition: Int = 0
    private var onItemChangeListener: OnItemChangeListener? = null


    private val autoPlayable = true
    /**
     * Milliseconds between two automatic page steps.
     */
    private val delayTime = 2000

    //轮播图中点的数量
    private var totalCount = 0

    /**
     * setPointsIsVisible changes its visibility only when it is non-null.
     */
    private var pointsLayout: LinearLayout? = null
    private var viewPager: ViewPager? = null

    /**
     * tvPointNum holds the 1-based current page and tvPointAllNum holds "/" followed by the total.
     */
    private var tvPointNum: TextView? = null
    private var tvPointAllNum: TextView? = null
    private var onItemClickListener: OnItemClickListener2? = null


    /**
     * Both this value and pointsVisible are read from the tra_FlyBanner XML attributes in
     * initAttrs, with these values as defaults.
     */
    private var pointBackground = R.drawable.tra_shape_point_bg
    private var pointsVisible = true
    //布局参数
    private var layoutParams: RelativeLayout.LayoutParams? = null

    /**
     * Kotlin runs property initializers and init blocks in textual order, so handler, pagerAdapter
     * and pageChangeListener are still null here; initAttrs and setLayout must not touch them.
     */
    init {
        //ImgFlyBanner的三个参数的构造方法中，并没有保存传递过来的上下文对象，而是选择调用initAttrs()方法对自定义属性进行读取和初始化操作，并且在这个方法中也对mContext成员变量进行了赋值。


        initAttrs(context, attrs)
    }

    /**
     * Inflates the counter-and-pager layout with no parent, adds it as a child and keeps its two
     * counter views and the ViewPager for later calls.
     */
    private fun setLayout(context: Context) {
        //当flybanner滑动到尽头的时候，不再显示滑动到尽头的阴影
        setOverScrollMode(View.OVER_SCROLL_NEVER)
        val view = View.inflate(context, R.layout.tra_point_item, null)
        tvPointNum = view.findViewById(R.id.tvPointNum)
        tvPointAllNum = view.findViewById(R.id.tvPointAllNum)
        viewPager = view.findViewById(R.id.vpBanner)
        addView(view)
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // The typed array is recycled once both attributes are read, and setLayout runs last so
        // the child views exist before any setter is called.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.tra_FlyBanner)
        pointsVisible = typedArray.getBoolean(R.styleable.tra_FlyBanner_tra_points_visibility, true)
        pointBackground = typedArray.getResourceId(
            R.styleable.tra_FlyBanner_tra_points_container_background,
            R.drawable.tra_shape_point_bg
        )
        typedArray.recycle()
        mContext = context

        setLayout(context)
    }

    /**
     * 点数校准
     */
    private fun showInitialPoints() {
        updatePoints(0)
    }

    /**
     * 初始化ViewPager，将轮播图需要展示的view和小圆点设置到ViewPager中去，并设置小圆点坐标位置
     */
    private fun setupViewPager() {

        // setImagesUrl has already written the counters before setting dataSet, so this step only
        // applies to local images.
        if (!isUrlMode) {
            showInitialPoints()
        }

        // Assigning the adapter again, even the same instance, makes ViewPager drop its current
        // pages and build new ones from the list now stored.
        viewPager!!.adapter = pagerAdapter
        // The listener is removed before it is added, so it stays registered once across
        // setImages or setImagesUrl calls.
        viewPager!!.removeOnPageChangeListener(pageChangeListener)
        viewPager!!.addOnPageChangeListener(pageChangeListener)
        viewPager!!.setCurrentItem(0, false) //默认定位到第一页
    }

    /**
     * 更新小圆点位置，点击总数与当前选择
     * @param position 需要选中的小圆点的位置
     */
    private fun updatePoints(position: Int) {
        // Throws if the list for the active mode was never set. The position is 0-based but shown
        // 1-based: with five items, index 2 shows "3" and "/5".
        totalCount = if (isUrlMode) imageUrls!!.size else images!!.size
        //初始化全部点击数
        tvPointAllNum?.text = "/" + totalCount
        //初始化当前选中位置
        tvPointNum?.text = (position + 1).toString()
    }

    /**
     * A press calls stopAutoPlay only while no data has been set, and every event still goes on to
     * super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (autoPlayable && !dataSet && ev.action == MotionEvent.ACTION_DOWN) stopAutoPlay()
        return super.dispatchTouchEvent(ev)
    }

    override fun onDisplayHint(hint: Int) {
        super.onDisplayHint(hint)
        //暂时没用到，需实现VISIBLE和GONE的切换，才需要进行自动轮播状态判断
    }

    /**
     * 设置资源集合
     */
    fun setImages(images: List<ImageBean>) {
        // Local mode is chosen before setupViewPager, so that updatePoints and getCount read
        // images.
        this.isUrlMode = false
        this.images = images
        dataSet = true
        setupViewPager()
    }

    /**
     * 设置网络资源集合
     */
    fun setImagesUrl(urls: List<ImageBean>) {
        // Writes "1" and "/size" directly; with an empty list the counter reads 1 over 0.
        this.isUrlMode = true
        this.imageUrls = urls
        dataSet = true
        //初始化全部点击数
        tvPointAllNum?.text = "/" + urls.size
        //初始化当前选中位置
        tvPointNum?.text = "1"


        setupViewPager();


    }

    /**
     * 改变小圆点或文字动画
     */
    interface OnItemChangeListener {
        fun onItemChanged(position: Int)
    }

    fun setOnItemChangeListener(listener: OnItemChangeListener?) {
        onItemChangeListener = listener
    }

    fun setOnItemClickListener(listener: OnItemClickListener2?) {
        this.onItemClickListener = listener
    }

    interface OnItemClickListener2 {
        fun onItemClick(position: Int)
    }

    /**
     * 设置小圆点指示器和描述文字是否可见
     */
    fun setPointsIsVisible(isVisible: Boolean) {
        pointsLayout?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * 停止自动轮播
     */
    fun stopAutoPlay() {
        // Clears the flag and removes any pending MSG_LOOP, which is the only thing that keeps the
        // loop going.
        if (autoPlayable && isPlaying) {
            isPlaying = false
            handler.removeMessages(MSG_LOOP)
        }
    }

    /**
     * The no-argument Handler runs on the looper of the thread that builds the view. Each MSG_LOOP
     * moves to the next index and posts the next message delayTime later.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            currentPosition++

            viewPager!!.setCurrentItem(currentPosition)
            sendEmptyMessageDelayed(MSG_LOOP, delayTime.toLong())
        }
    }


    /**
     * viewPager适配器
     */
    inner class ImagePagerAdapter : PagerAdapter() {

        /**
         * Every page removal releases all Jzvd players and resets the display type to ADAPTER, so
         * a video on a dropped page stops with it.
         */
        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            Jzvd.releaseAllVideos()
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)


            container.removeView(`object` as View)
        }

        override fun getCount(): Int {
            // The list for the current mode is counted and must already be set.
            return if (isUrlMode) imageUrls!!.size else images!!.size
        }

        /**
         * A remote item of type "2" shows the video container, any other remote item loads its url
         * into the ImageView with Glide, and a local item uses localUrl as a drawable resource id.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {

            val itemView = View.inflate(container.context, R.layout.tra_img_fly_banner_item, null)
            val imageview: ImageView = itemView.findViewById(R.id.ivImage)
            imageview.scaleType = ImageView.ScaleType.CENTER_CROP

            // The video view is looked up as nullable, so every later use goes through ?.
            val videoView: CustomVideo? = itemView.findViewById(R.id.custom_vidwo)
            val videoLayout: RelativeLayout = itemView.findViewById(R.id.custom_vidwo_rl)

            // Both sizes are in pixels and are computed before the thread starts, for the video
            // sizing below.
            val screenWidth = ScreenUtils.getScreenWidth(mContext).toFloat()
            val portraitHeight = dp2px(mContext, 375).toFloat()
            if (isUrlMode) {
                val item: ImageBean = imageUrls!!.get(getRealPosition(position))
                val url = item.url
                if (item.type == "2") {
                    videoLayout.visibility = View.VISIBLE
                    imageview.visibility = View.INVISIBLE

                    // The frame is read on a new thread. If it comes back null, the page keeps an
                    // unsized container with no video source.
                    Thread(object : Runnable {
                        override fun run() {

                            val videoThumbnail = VideoThumbnail.getInstance()
                            val bitmap = videoThumbnail.getVideoFrame(imageUrls!![position].url) ?: return

                            (mContext as Activity).runOnUiThread(object : Runnable {
                                // The runOnUiThread call above needs mContext to be an Activity;
                                // otherwise the cast throws on the worker thread.
                                override fun run() {
                                    videoLayout.visibility=View.VISIBLE
                                    val layoutParams = videoView?.getLayoutParams()

                                    val height: Float
                                    val width: Float
                                    // A portrait frame gets a fixed height of 375dp in pixels and
                                    // a width scaled by the height/width ratio rounded to 6
                                    // places. For example, with a 1080x1920 frame at density 3 the
                                    // ratio is 1.777778, so the height is 1125 and the width about
                                    // 632. The frame must have a non-zero width, or this throws
                                    // on the UI thread.
                                    if (bitmap!!.height > bitmap!!.width) {
                                        val ratio = BigDecimal(bitmap!!.height.toLong())
                                            .divide(
                                                BigDecimal(
                                                    bitmap!!.width.toLong()
                                                ), 6, BigDecimal.ROUND_HALF_UP
                                            ).toFloat()

                                        height = portraitHeight
                                        width = height / ratio
                                    } else if (bitmap!!.height == bitmap!!.width) {
                                        // A square frame uses the screen width for both sides.
                                        height = ScreenUtils.getScreenWidth(mContext).toFloat()
                                        width = height
                                    } else {
                                        // A landscape frame fills the screen width. A 1920x1080
                                        // frame has ratio 0.5625, so on a 1080px screen the height
                                        // is 607.5, stored as 607.
                                        val ratio = BigDecimal(bitmap!!.height.toLong())
                                            .divide(
                                                BigDecimal(
                                                    bitmap!!.width.toLong()
                                                ), 6, BigDecimal.ROUND_HALF_UP
                                            ).toFloat()
                                        width = screenWidth
                                        height = ratio * width
                                    }

                                    // The sizes apply only when the view already has layout
                                    // params, but the params are set back in either case.
                                    if (layoutParams != null) {
                                        layoutParams.height = height.toInt()
                                        layoutParams.width = width.toInt()
                                    }
                                    videoView?.setLayoutParams(layoutParams);


                                    //已在播放同一地址时不再重新设置
                                    if (videoView?.jzDataSource != null) {
                                        // Returning here skips setUp, the poster and the
                                        // FILL_PARENT display type.
                                        val currentUrl = videoView?.jzDataSource?.currentUrl
                                        if (currentUrl == imageUrls!![position].url)
                                            return
                                    }
                                    // Glide's frame option is in microseconds, so the poster is
                                    // taken at one second into the video, sized to 500x300 and
                                    // centre-cropped.
                                    videoView?.setUp(imageUrls!![position].url, "", 0)
                                    var uri = Uri.parse(imageUrls!![position].url)
                                    videoView?.posterImageView?.let { imageView ->
                                        Glide.with(context.applicationContext)
                                            .applyDefaultRequestOptions(
                                                RequestOptions()
                                                    .frame(1000000)
                                                    .override(500, 300)
                                                    .centerCrop()
                                            )
                                            .load(uri)
                                            .into(imageView)
                                    }

                                    // FILL_PARENT stays in force until a page change or page
                                    // removal sets ADAPTER again.
                                    Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_PARENT)

                                }
                            });

                        }

                    }).start()


                } else {
                    videoLayout.visibility = View.INVISIBLE
                    imageview.visibility = View.VISIBLE
                    Glide.with(context.applicationContext).load(url).into(imageview)
                }
            } else {
                // Local mode indexes images directly, without getRealPosition.
                imageview.setImageResource(images!![position].localUrl)
                videoLayout.visibility = View.INVISIBLE
                imageview.visibility = View.VISIBLE
            }

            container.addView(itemView)

            // The listener captures this page's position. The outer listener is told first, and
            // only URL mode goes on to the viewer.
            itemView.setOnClickListener {
                onItemClickListener?.onItemClick(position)

                if (!isUrlMode) return@setOnClickListener
                var imageBean = imageUrls!![position]
                // Tapping a picture of type "1" opens a viewer with every type "1" url in list
                // order. Videos are left out, and no start index is set here.
                if (imageBean.type == "1"){
                    var urlList = arrayListOf<String>()
                    imageUrls!!.forEach {
                        if (it.type=="1"){
                            urlList.add(it.url)
                        }
                    }


                    val list = java.util.ArrayList<String>()
                    list.addAll(urlList)

                    val popup = CustomImageViewerPopup(context)
                    // Black at alpha 200 out of 255 lets the page show faintly behind the viewer.
                    popup.setBgColor(Color.argb(200, 0, 0, 0))//调整透明参数
                    popup.setXPopupImageLoader(ImageLoader())
                    popup.setImageUrls(list as List<Any>)
                    popup.isShowSaveButton(false)
                    popup.isShowIndicator(false)

                    // isDestroyOnDismiss means each tap builds a fresh popup that is destroyed on
                    // close.
                    XPopup.Builder(context)
                        .isDestroyOnDismiss(true)
                        .asCustom(popup)
                        .show()
                }
            }


            return itemView
        }

        /**
         * Pages are matched by identity, because instantiateItem returns the inflated view itself.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }

    }

    /**
     * Created after the init block runs, so it is not yet available during initAttrs.
     */
    private var pagerAdapter = ImagePagerAdapter()

    /**
     * viewpage滑动回调方法，控制轮播图中小圆点的变化位置
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        // The counter updates first, then all Jzvd players are released so no video keeps playing
        // off-screen, and then the outside listener is told.
        override fun onPageSelected(position: Int) {
            updatePoints(position)

            Jzvd.releaseAllVideos()
            Jzvd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_ADAPTER)

            onItemChangeListener?.onItemChanged(position)
        }

        override fun onPageScrollStateChanged(state: Int) {
        }
    }

    /**
     * 获取真实位置，当前与传入的位置一致
     */
    private fun getRealPosition(position: Int): Int {
        // Returns the position unchanged, so pages map one-to-one onto list entries with no
        // wrap-around.
        return position
    }

}
