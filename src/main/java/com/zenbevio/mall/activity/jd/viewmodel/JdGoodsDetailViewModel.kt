/*
 * Loads a JD goods detail by id, builds a banner list and a list of typed detail rows from it, and
 * publishes both through LiveData. Video rows then get a cover frame fetched off the main thread,
 * and scrollPosition reports which row changed. readIdFromIntent must be called first, since it
 * sets goodsId before loadDetail uses it. The promotion path fetches a click URL and hands it to
 * the Kepler web view service to open in the JD app.
 */
package com.zenbevio.mall.activity.jd.viewmodel

import android.app.Application
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.jd.api.JdGoodsDetailApi
import app.util.ScreenUtils2
import app.util.ToastUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.bean.DetailItemBean
import com.zenbevio.mall.bean.JdGoodsDetailBean
import com.zenbevio.malllib.base.BaseGoodsDetailAdapter
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.bean.GoodsDetailResponse
import com.zenbevio.malllib.view.DetailBannerAdapter
import com.kepler.jd.Listener.OpenAppAction
import com.kepler.jd.login.KeplerApiManager
import com.kepler.jd.sdk.bean.KeplerAttachParameter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class JdGoodsDetailViewModel(context: Application) : BaseViewModel(context) {

    private val attachParameter = KeplerAttachParameter()
    private val repository = JdGoodsDetailApi()
    /**
     * Set only by readIdFromIntent; reading it earlier throws, because it is lateinit.
     */
    private lateinit var goodsId: String

    private val detailBeanData = MutableLiveData<JdGoodsDetailBean>()
    val data: LiveData<JdGoodsDetailBean> = detailBeanData

    private val detailItemsData = MutableLiveData<List<MultiItemEntity>>()
    val detailItems: LiveData<List<MultiItemEntity>> = detailItemsData

    /**
     * Holds the index in detailItems of a row whose video cover was just filled in, so the view
     * can refresh that row.
     */
    val scrollPosition: MutableLiveData<Int> = MutableLiveData()

    private fun loadDetail(showLoadTip: Boolean = true) {
        // Only a response code of 0 is bound; any other code leaves both LiveData values
        // unchanged.
        launch({ repository.getGoodsDetail(goodsId) }, { response ->
            if (response.code == 0) {
                val body = response.data
                bindDetailBean(body)
            }
        }, isShowLoadingView = showLoadTip)
    }

    private fun bindDetailBean(bean: JdGoodsDetailBean?) {
        // A missing body switches the loading tip to its error state and publishes nothing.
        if (bean == null) {
            changeLoadTip(LoadingTip.STATUS_ERROR)
            return
        }

        val detailBanners = ArrayList<DetailBanner>()
        // With a video, the first picture is reused as the video banner's cover and is then added
        // again as an image, so 3 pictures plus a video give 4 banners.
        if (!TextUtils.isEmpty(bean.video)) {
            if (bean.pic?.size != 0) {
                detailBanners.add(DetailBanner(bean.pic!![0], DetailBannerAdapter.TYPE_VIDEO, bean.video))
            }
        }
        bean.pic.forEach {
            detailBanners.add(DetailBanner(it, DetailBannerAdapter.TYPE_IMAGE))
        }
        bean.detailBanner = detailBanners

        val items = ArrayList<MultiItemEntity>()
        buildDetailItems(bean, items)

        // Published after buildDetailItems, so observers see a bean whose banner list is already
        // filled.
        detailBeanData.value = bean
        detailItemsData.value = items
    }

    private fun buildDetailItems(bean: JdGoodsDetailBean, items: MutableList<MultiItemEntity>) {
        // The title row always comes first, so each detail entry sits one index later here than in
        // bean.detail.
        items.add(DetailItemBean(getString(R.string.mall_goods_detail), BaseGoodsDetailAdapter.TYPE_DES_TITLE))

        for (item in bean.detail) {
            // Types 1, 2 and 3 map to text, image and video rows; any other type is still added,
            // with its itemType left as it was.
            when (item.type) {
                1 -> item.itemType = BaseGoodsDetailAdapter.TYPE_TEXT
                2 -> item.itemType = BaseGoodsDetailAdapter.TYPE_IMG
                3 -> {
                    item.itemType = BaseGoodsDetailAdapter.TYPE_VIDEO
                    // Starts an asynchronous cover load for each video row; the frame arrives
                    // after this list has been published.
                    loadVideoCover(item.content)
                }
            }
            items.add(item)
        }
    }

    private fun loadVideoCover(content: String) {
        viewModelScope.launch {
            // Frame extraction runs on the IO dispatcher. Any exception yields null, which ends
            // the coroutine without touching the list, and the retriever is released in every
            // case.
            val bitmap = withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(content, HashMap())
                    retriever.frameAtTime
                } catch (e: Exception) {
                    null
                } finally {
                    retriever.release()
                }
            } ?: return@launch
            // Scales the frame height to the screen width and keeps the aspect ratio: a 1920×1080
            // frame on a 1080-wide screen gives 1080*1080/1920, about 607.
            val imageHeight = (ScreenUtils2.getScreenWidth(context) * bitmap.height / bitmap.width).toInt()

            // Matches by content URL among video rows and stops at the first match, so when two
            // rows share a URL only the first gets the cover.
            detailItemsData.value!!.forEachIndexed { index, multiItemEntity ->
                if (multiItemEntity.itemType == BaseGoodsDetailAdapter.TYPE_VIDEO) {
                    val detailBean = multiItemEntity as GoodsDetailResponse
                    if (detailBean.content == content) {
                        detailBean.bitmap = bitmap
                        detailBean.imageHeight = imageHeight
                        //更新对应视频的封面图片
                        scrollPosition.value = index
                        return@launch
                    }
                }

            }
        }
    }


    //region===========================京东详情页跳转===========================
    /**
     * 京东商品推广链接
     */
    fun loadPromotionUrl(material_url: String, coupon_url: String) {
        // Response code 0 passes the returned click_url on; any other code does nothing.
        launch({
            repository.getJdUrl(material_url, coupon_url)
        }, { response ->
            if (response.code == 0) {
                val body = response.data
                openInJdApp(body?.click_url)
            }
        })
    }

    fun openInJdApp(url: String?) {
        if (url == null) {
            return
        }

        // If the JD app is not installed, the callback reports that status and a toast tells the
        // user; other statuses are ignored.
        KeplerApiManager.getWebViewService()
            .openAppWebViewPage(
                context,
                url,
                attachParameter,
                OpenAppAction { status, _ ->
                    if (status == OpenAppAction.OpenAppAction_result_NoJDAPP) {
                        ToastUtils.showToast(R.string.mall_jd_no_jd_app)
                    }
                }
            )
    }
    //endregion

    fun readIdFromIntent(intent: Intent?) {
        // Reads the id extra and loads at once, with the loading view shown.
        goodsId = intent?.getStringExtra("id") ?: ""
        loadDetail()
    }
}
