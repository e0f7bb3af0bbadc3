/*
 * Shows one guide's profile: name, description, label chips, and a banner with an optional video
 * followed by photos. The guide bean is read from the arguments in onCreate and the layout is
 * inflated in onCreateView. initView fills the views in onActivityCreated, so guideBean and
 * parentView must already be set when it runs. Banner taps open a preview activity using the paths
 * gathered from the adapter, tapping the name opens the guide's profile, and the select button
 * posts an event on the default EventBus. The preview launchers set previewOpened and onPause
 * reads it, so a playing video keeps going while the preview is open.
 */
package com.zenbevio.travels.consumptionManager.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.navigation.Navigator
import app.util.ScreenUtils2
import app.util.lastClickTime
import cn.jzvd.Jzvd
import com.zenbevio.commonlib.event.GuideSelectEvent
import com.zenbevio.commonlib.views.preimg.ImageAndVideoPreviewActivity
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.view.DetailBannerAdapter
import com.zenbevio.travels.R
import com.zenbevio.travels.consumptionManager.bean.RouteDetailGuideItemBean
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import kotlinx.android.synthetic.main.tra_fragment_guide_info.*
import org.greenrobot.eventbus.EventBus

class GuideInfoFragment : Fragment() {

    /**
     * Passed as the last argument of every preview launch.
     */
    private val previewType = 1

    /**
     * Assigned only when arguments exist; newInstance always provides them, otherwise reading it
     * throws an uninitialized-property error.
     */
    lateinit var guideBean: RouteDetailGuideItemBean

    /**
     * 父容器
     */
    private lateinit var parentView: View

    lateinit var banner: Banner<DetailBanner,*>

    lateinit var bannerAdapter: DetailBannerAdapter

    // 跳入预览页面后，Fragment 的 onPause 会被调用，不能暂停视频播放
    private var previewOpened = false

    /**
     * Walks the banner's realCount items, taking video for type 1 and path otherwise, so list
     * indexes match banner positions; e.g. a video plus two photos gives [video, photo1, photo2].
     */
    private fun collectBannerPaths(): List<String> {
        val paths = ArrayList<String>()
        val size = banner.realCount
        for (index in 0 until size) {
            val data = bannerAdapter.getData(index)
            if (data.type == 1) {
                paths.add(data.video)
            } else {
                paths.add(data.path)
            }
        }
        return paths
    }

    // 初始化Banner
    private fun initBanner() {
        val datas = mutableListOf<DetailBanner>()
        // The video is added first so it sits at position 0, which the click listener relies on
        // when it checks item 0's view type.
        if (!TextUtils.isEmpty(guideBean.video)) {
            datas.add(DetailBanner(guideBean.video!!, 1,guideBean.video!!))
        }
        guideBean.photo.forEach {
            // Photos use type 2 and the same string for both text fields.
            datas.add(DetailBanner(it, 2,it))
        }


        val banner = parentView.findViewById<Banner<DetailBanner, DetailBannerAdapter>>(R.id.banner_guide_detail)
        bannerAdapter = createBannerAdapter()
        banner.setAdapter(bannerAdapter)
        banner.setIndicator(RoundLinesIndicator(activity))
        this.banner = banner

        // Skipped when there is no data, to avoid dividing by zero; otherwise the free width is
        // split evenly, e.g. 1080px screen minus 180dp (540px at density 3) over 3 items gives
        // 180px per indicator.
        if (datas.size > 0) {
            val indicatorWidth = (ScreenUtils2.getScreenWidth(requireContext()) - ScreenUtils2.dp2px(requireContext(),180f)).div(datas.size)
            banner.setIndicatorSelectedWidth(indicatorWidth)
            banner.setIndicatorNormalWidth(indicatorWidth)

        }
        banner.setDatas(datas)

    }

    private fun bindClickListeners() {
        val tvGuideDetail = tv_guide_detail
        tvGuideDetail.setOnClickListener {
            // Debounces taps: a click counts only if 600 ms have passed since the last accepted
            // one, and only an accepted click updates lastClickTime on the view.
            if (System.currentTimeMillis() - it.lastClickTime > 600) {
                it.lastClickTime = System.currentTimeMillis()


                Navigator.openProfile(activity!!, false, guideBean.user_id)
            }
        }

        val tvSelected = tv_selected
        tvSelected.setOnClickListener {
            if (System.currentTimeMillis() - it.lastClickTime > 600) {
                it.lastClickTime = System.currentTimeMillis()

                EventBus.getDefault().post(GuideSelectEvent())
            }
        }

    }

    fun initView() {
        val tvName = tv_guide_name
        tvName.text = guideBean.name
        val tvDesc = tv_guide_desc
        tvDesc.text = guideBean.profile

        val banner = banner_guide_detail
        val params = banner.layoutParams as FrameLayout.LayoutParams
        // Banner height is 0.66 of the screen width minus 100dp; e.g. 1080px minus 300px is 780,
        // times 0.66 is 514.8, truncated to 514.
        params.height = ((ScreenUtils2.getScreenWidth(requireContext()) - ScreenUtils2.dp2px(requireContext(), 100f)) * 0.66).toInt()

        initBanner()
        bindClickListeners()

        val llFlag = ll_flag
        // Clears old chips so calling initView again does not duplicate them.
        llFlag.removeAllViews()
        // A null label list adds no chips.
        guideBean.label_name?.let {
            for (flag in it) {
                val textView = TextView(activity)
                textView.setBackgroundResource(R.drawable.selector_gray_stroke_button)
                textView.elevation = 5f
                textView.setPadding(ScreenUtils2.dp2px(context!!, 8f), ScreenUtils2.dp2px(context!!, 4f), ScreenUtils2.dp2px(context!!, 8f), ScreenUtils2.dp2px(context!!, 4f))

                val layoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                textView.textSize = 11f
                textView.text = flag
                layoutParam.setMargins(0, ScreenUtils2.dp2px(context!!, 4f), ScreenUtils2.dp2px(context!!, 8f), ScreenUtils2.dp2px(context!!, 4f))
                textView.layoutParams = layoutParam

                ll_flag.addView(textView)
            }
        }

    }

    fun createBannerAdapter(): DetailBannerAdapter {
        return DetailBannerAdapter().also {
            // Full-screen requests always open the preview at index 0 and set previewOpened first
            // so onPause leaves playback running.
            it.setFullScreenListener {
                previewOpened = true
                ImageAndVideoPreviewActivity.startSimple(activity!!, collectBannerPaths().toMutableList(),0,0,previewType)
            }

            it.setClickListener { view, item, position ->
                var bannerIndex: Int = if (bannerAdapter.getItemViewType(0) == DetailBannerAdapter.TYPE_VIDEO) {
                    0
                } else {
                    -1
                }

                if (bannerIndex >= 0
                    && Jzvd.CURRENT_JZVD != bannerAdapter.getVideoView()
                ) {
                    // Makes this banner's player the current Jzvd player before any preview opens,
                    // when a video exists.
                    Jzvd.setCurrentJzvd(bannerAdapter.getVideoView())
                }


                if (position == bannerIndex) {
                    // 视频，跳转到视频预览
                    previewOpened = true
                    ImageAndVideoPreviewActivity.startSimple(
                        activity!!,
                        collectBannerPaths().toMutableList(), position, bannerIndex, previewType)
                } else {
                    // 图片，跳轉到图片預覽
                    ImageAndVideoPreviewActivity.start(activity!!,collectBannerPaths().toMutableList(),bannerAdapter.findPhotoView(view), position,bannerIndex, 0,previewType)
                }
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            guideBean = it.getSerializable("data") as RouteDetailGuideItemBean
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        parentView = inflater.inflate(R.layout.tra_fragment_guide_info, container, false)
        return parentView
    }

    override fun onPause() {
        super.onPause()
        // Pauses a playing video only when the pause was not caused by opening the video preview.
        if (!previewOpened && Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.state == Jzvd.STATE_PLAYING) {
            Jzvd.goOnPlayOnPause()
        }

        // Reset after every pause so the flag covers only one launch.
        previewOpened = false
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(param: RouteDetailGuideItemBean): GuideInfoFragment {
            // Stores the bean under "data", the key onCreate reads back.
            return GuideInfoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("data",param)
                }
            }
        }
    }
}
