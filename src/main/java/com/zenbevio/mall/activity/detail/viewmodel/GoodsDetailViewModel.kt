/*
 * Backs a goods detail screen: it loads one product by id, turns the response into banner entries
 * and a list of typed sections for a multi-type adapter, and publishes both through LiveData. The
 * SKU data and share data are each fetched once and then cached, and later calls only re-post the
 * cached value. The flag isToBuy on the cached SKU records whether the sheet was opened for the
 * cart or for buying now, and buyOrAddToCart reads it to choose between adding to the cart and
 * opening the order screen. Most purchase paths dereference the loaded detail with !!, so they
 * assume requestGoodsDetail has already succeeded.
 */
package com.zenbevio.mall.activity.detail.viewmodel

import android.app.Application
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.navigation.Navigator
import app.util.ScreenUtils2
import app.detail.api.DetailRepository
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.bean.Common
import com.zenbevio.commonlib.bean.ShareResponseBean
import com.zenbevio.commonlib.event.RefreshUserInfoEvent
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.mall.R
import com.zenbevio.mall.activity.cart.ui.CommitOrderActivity
import com.zenbevio.mall.activity.detail.adapter.GoodsDetailAdapter
import com.zenbevio.mall.bean.DetailItemBean
import com.zenbevio.mall.bean.DetailShopBean
import com.zenbevio.mall.bean.DetailWelfareSBean
import com.zenbevio.mall.bean.GoodsDetailBean
import com.zenbevio.mall.bean.GoodsSkuBean
import com.zenbevio.mall.bean.MatchGoods
import com.zenbevio.malllib.base.BaseGoodsDetailAdapter
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.bean.GoodsDetailResponse
import com.zenbevio.malllib.view.DetailBannerAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class GoodsDetailViewModel(context: Application) : BaseViewModel(context) {

    /**
     * Set from the launching intent and sent with every repository call; stays 0 when no id was
     * passed.
     */
    var goodsId = 0
    var liveId: String? = null
    /**
     * Chooses order_type 5 and is passed as buy_type when buying now; nothing in this class sets
     * it to true.
     */
    var isGroupBuy = false;
    private val repository = DetailRepository()

    private val goodsDetailLive = MutableLiveData<GoodsDetailBean>()
    val data: LiveData<GoodsDetailBean> = goodsDetailLive

    private val detailListLive = MutableLiveData<List<MultiItemEntity>>()
    val detailList: LiveData<List<MultiItemEntity>> = detailListLive

    private val goodsSkuLive = MutableLiveData<GoodsSkuBean>()
    val goodsSku: LiveData<GoodsSkuBean> = goodsSkuLive

    private val shareLive = MutableLiveData<ShareResponseBean>()
    val share: LiveData<ShareResponseBean> = shareLive

    /**
     * Updated on its own after a cart add, so the badge can change without rebuilding the whole
     * detail list.
     */
    val cartCount = MutableLiveData<Int>()

    /**
     * Index in detailList of the video item that just received a frame thumbnail, so the view can
     * refresh only that row.
     */
    val highlightIndex = MutableLiveData<Int>()

    /**
     * A null detail shows the error state and leaves both LiveData values untouched. Sections are
     * added in a fixed order: set meal, shop, welfare, then the description title and its items.
     */
    private fun bindGoodsDetail(goodsDetail: GoodsDetailBean?) {
        if (goodsDetail != null) {
            val banner = ArrayList<DetailBanner>()
            if (!TextUtils.isEmpty(goodsDetail.video)) {
                // With a video and at least one picture, the first picture becomes the video
                // cover. It is added again below as an image, so three pictures plus a video give
                // four banner entries.
                if (!goodsDetail.pic.isNullOrEmpty()) {
                    banner.add(DetailBanner(goodsDetail.pic!!.get(0), DetailBannerAdapter.TYPE_VIDEO, goodsDetail.video))
                }
            }
            goodsDetail.pic?.forEach {
                banner.add(DetailBanner(it, DetailBannerAdapter.TYPE_IMAGE))
            }
            goodsDetail.detailBanner = banner
            formatSaleQuantity(goodsDetail)

            val list = ArrayList<MultiItemEntity>();
            val match = goodsDetail.package_info
            if (match != null && match.package_type > 0) {
                match.itemType = GoodsDetailAdapter.TYPE_SET_MEAL
                match.goods_id = goodsId;
                // Four or more goods in the package get one extra placeholder entry, which uses
                // the default goods drawable and zero ids. The entry is appended to the bean's own
                // list each time the detail is bound.
                if (match.goods_amount >= 4) {
                    match.match_goods_list.add(MatchGoods(0, R.drawable.mall_goods_def, 0))
                }
                list.add(match)
            }

            // The shop row is shown when either a store id or a non-blank store name is present.
            if (goodsDetail.store_id != 0 || !goodsDetail.store_name.isNullOrBlank()) {
                val shop = DetailShopBean(
                    goodsDetail.store_id, goodsDetail.store_logo,
                    goodsDetail.store_name, goodsDetail.tag, goodsDetail.store_star
                )
                list.add(shop)
            }

            if (!goodsDetail.welfare.profits.isNullOrEmpty()) {
                val welfare = DetailWelfareSBean(goodsDetail.welfare.img, goodsDetail.welfare.profits)
                list.add(welfare)
            }
            this.addDetailItems(goodsDetail, list)

            // Posted before the list, so observers of the detail get it first when both are set on
            // the main thread.
            goodsDetailLive.value = goodsDetail
            detailListLive.value = list
        } else {
            changeLoadTip(LoadingTip.STATUS_ERROR)
        }
    }

    /**
     * The description title is added whenever detail is non-null, even if the list is empty. Type
     * codes "1", "2" and "3" become text, image and video rows; any other code keeps the itemType
     * already on the item.
     */
    private fun addDetailItems(goodsDetail: GoodsDetailBean, data: MutableList<MultiItemEntity>) {
        goodsDetail.detail?.let {
            data.add(DetailItemBean(getString(R.string.mall_goods_detail), BaseGoodsDetailAdapter.TYPE_DES_TITLE))
            it.forEach { item ->
                when (item.type) {
                    "1" -> item.itemType = BaseGoodsDetailAdapter.TYPE_TEXT
                    "2" -> item.itemType = BaseGoodsDetailAdapter.TYPE_IMG
                    "3" -> item.itemType = BaseGoodsDetailAdapter.TYPE_VIDEO
                }
                data.add(item)
            }
        }
    }


    /**
     * 格式化销量,超过1W用W表示
     */
    private fun formatSaleQuantity(goodsDetailBean: GoodsDetailBean) {
        // Below 10000 the count is shown as is. Otherwise the last three digits are dropped and a
        // dot goes before the last remaining digit, so 12345 → "12" → "1.2w" and 1234567 → "1234"
        // → "123.4w". The result is truncated, not rounded.
        if (goodsDetailBean.sale_quantity < 10000) {
            goodsDetailBean.saleQuantityStr = goodsDetailBean.sale_quantity.toString()
        } else if (goodsDetailBean.sale_quantity < 1000000) {
            val content = StringBuilder(goodsDetailBean.sale_quantity.toString())
            content.delete(content.length - 3, content.length)
            content.insert(content.length - 1, ".")
            goodsDetailBean.saleQuantityStr = content.append("w").toString()
        } else {
            val content = StringBuilder(goodsDetailBean.sale_quantity.toString())
            content.delete(content.length - 3, content.length)
            content.insert(content.length - 1, ".")
            goodsDetailBean.saleQuantityStr = content.append("w").toString()
        }
    }

    private fun addSectionTitles(data: MutableList<MultiItemEntity>, titleRes1: Int, titleRes2: Int) {
        data.add(DetailItemBean(getString(titleRes1), BaseGoodsDetailAdapter.TYPE_DES_TITLE))
        data.add(DetailItemBean(getString(titleRes2), BaseGoodsDetailAdapter.TYPE_DES_TEXT))
    }

    /**
     * Returns true when the purchase must stop. That happens when the user is not logged in, in
     * which case the login screen opens, or when the logged-in merchant owns this product, in
     * which case a toast shows. It requires the detail to be loaded.
     */
    private fun interceptBuy(): Boolean {
        if (Common.getInstance().checkIsLogin()) {
            if (Common.getInstance().merchantId == goodsDetailLive.value!!.merchant_id) {
                showToast(R.string.mall_not_support_purchase)
                return true
            }
            return false
        } else {
            Navigator.openLoginThrottled(context)
            return true
        }
    }

    /**
     * 视频详情中, 取视频帧作为对应视频项的缩略图
     */
    private fun highlightDetailImage(videoUrl: String) {
        viewModelScope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                val retriever = MediaMetadataRetriever()
                try {
                    retriever.setDataSource(videoUrl, HashMap())
                    retriever.frameAtTime
                } catch (e: Exception) {
                    null
                } finally {
                    retriever.release()
                }
            }
            bitmap?.let {
                // 图片高度 = 图片高度 * 屏幕宽度 / 图片宽度
                val imgHeight = ((it.height.toFloat() * ScreenUtils2.getScreenWidth(context)) / it.width).toInt()
                for ((index, info) in detailListLive.value!!.withIndex()) {
                    if ((info.itemType == BaseGoodsDetailAdapter.TYPE_VIDEO)
                        && (info as GoodsDetailResponse).content == videoUrl
                    ) {
                        info.bitmap = it
                        info.imageHeight = imgHeight
                        highlightIndex.value = index
                        break
                    }
                }
            }
        }
    }

    /**
     * 刷新静默加载只获取购物车数量
     */
    private fun requestGoodsDetail(showLoading: Boolean = true, cartOnly: Boolean = false) {
        // Non-zero response codes are ignored here. With cartOnly, only the cart count is copied
        // into the existing bean and cartCount, and the list is not rebuilt.
        launch(
            block = {
                repository.getGoodsDetail(goodsId)
            },
            success = {
                if (it.code == 0) {
                    if (cartOnly) {
                        it.data?.let { detail ->
                            goodsDetailLive.value?.cart_count = detail.cart_count
                            cartCount.value = detail.cart_count
                        }
                    } else {
                        bindGoodsDetail(it.data)
                    }
                }
            },
            showLoading = showLoading
        )
    }

    fun buyOrAddToCart(skuId: String, count: Int, isBuyNow: Boolean = false) {
        // Accepted counts are 1 to 999. Login is checked after the count, so a bad count warns
        // even when the user is logged out.
        if (count <= 0) {
            showToast(R.string.mall_select_count_empty_hint)
            return
        }

        if (count > 999) {
            showToast(R.string.mall_max_select_goods_count)
            return
        }

        if (!Common.getInstance().checkIsLogin()) {
            Navigator.openLoginThrottled(context)
            return
        }
        //购物车加购
        if (!isBuyNow && !goodsSkuLive.value!!.isToBuy) {
            launch(
                block = {
                    repository.addToCart(Common.getInstance().id, goodsId, skuId, count)
                },
                success = {
                    if (it.code == 0) {
                        showToast(R.string.mall_add_to_car_success)
                        // A silent, cart-only refresh keeps the badge current without a loading
                        // view, and the event lets other screens refresh user info.
                        requestGoodsDetail(false, true)
                        EventBus.getDefault().post(RefreshUserInfoEvent())
                    } else {
                        showOtherResult(it)
                    }
                },
                isShowState = true
            )
            return
        }

        // 立即购买
        val data = arrayListOf(skuId)
        // Posting to startActivity hands the intent to the observing screen. The extras carry the
        // SKU id list, count, live id and pay flag.
        startActivity.value = Intent().also {
            it.setClass(context, CommitOrderActivity::class.java)
            it.putExtra("id", goodsId)
            it.putExtra("data", data)
            it.putExtra("count", count)
            it.putExtra("type", true)
            it.putExtra("live_id", liveId)
            it.putExtra("buy_type",isGroupBuy)
            it.putExtra("is_green_pay",goodsDetailLive.value?.is_gs_pay)
            it.putExtra(
                "order_type",
                when {
                    isGroupBuy -> 5

                    goodsDetailLive.value!!.type == 6 -> 1
                    goodsDetailLive.value!!.type == 11->4
                    else -> 2
                }
            )
        }
    }

    fun refreshSilently() {
        requestGoodsDetail(showLoading = false)
    }

    fun refresh() {
        requestGoodsDetail(showLoading = true)
    }

    /**
     * Shares shareLive with loadShareQrCode, so whichever response arrives first is reused by
     * both. Reassigning the cached value re-notifies observers so the share UI opens again.
     */
    fun loadShareInfo() {
        if (shareLive.value == null) {
            launch(
                block = {
                    repository.getShareInfo(goodsId)
                },
                success = {
                    if (it.code == 0 && it.data != null) {
                        shareLive.value = it.data
                    }
                }
            )
        } else {
            shareLive.value = shareLive.value
        }
    }

    fun loadShareQrCode() {
        if (shareLive.value == null) {
            launch(
                block = {
                    repository.getShareQrCode(goodsId)
                },
                success = {
                    if (it.code == 0 && it.data != null) {
                        shareLive.value = it.data
                    }
                }
            )
        } else {
            shareLive.value = shareLive.value
        }
    }

    fun initFromIntent(intent: Intent?) {
        // A null intent or a missing extra both leave goodsId at 0, and the detail request is
        // still sent.
        goodsId = intent?.getIntExtra("id", 0) ?: 0
        liveId = intent?.getStringExtra("live_id")
        requestGoodsDetail()
    }

    fun showCartSku() {
        //拦截登录和自卖
        if (interceptBuy()) return
        // The SKU is fetched once and cached. The image and price are copied from the loaded
        // detail, and isToBuy=false marks cart mode for buyOrAddToCart.
        if (goodsSkuLive.value == null) {
            launch(
                block = {
                    repository.getGoodsSku(goodsId)
                }, success = {
                    if (it.code == 0 && it.data != null) {
                        it.data!!.img = goodsDetailLive.value!!.img
                        it.data!!.price = goodsDetailLive.value!!.price
                        it.data!!.isToBuy = false
                        //重新设置值才会通知收到数据变化
                        goodsSkuLive.value = it.data
                    }
                },
                isShowState = true
            )
        } else {
            goodsSkuLive.value!!.isToBuy = false
            // Reassigning the same object triggers observers again after the mode flag was changed
            // in place.
            goodsSkuLive.value = goodsSkuLive.value
        }
    }

    fun showBuyNowSku() {
        //拦截登录和自卖
        if (interceptBuy()) return
        // The return statements here are non-local, because apply is inline, so they leave
        // showBuyNowSku entirely. Types 5, 8 and 9 skip the SKU sheet and buy one unit with an
        // empty SKU id.
        goodsDetailLive.value?.apply {
            // 类型 5、8、9 直接跳到订单界面
            if (type == 5 || type == 8||type == 9) {
                // A type 8 product with is_buyable 0 shows an error toast and does not buy.
                if (this.type == 8 && this.is_buyable == 0) {
                    showErrorToast("0元抢购需要运气哦，很遗憾\n这次没抢到，可以尝试抢购\n其他商品或明天再试哦~")
                    return
                }
                buyOrAddToCart("",1,true)
                return
            }
        }
        // Same caching as showCartSku, but isToBuy=true makes buyOrAddToCart open the order screen
        // instead of adding to the cart.
        if (goodsSkuLive.value == null) {
            launch(
                block = {
                    repository.getGoodsSku(goodsId)
                }, success = {
                    if (it.code == 0 && it.data != null) {
                        it.data!!.img = goodsDetailLive.value!!.img
                        it.data!!.price = goodsDetailLive.value!!.price
                        it.data!!.isToBuy = true
                        // 重新设置值才会通知收到数据变化
                        goodsSkuLive.value = it.data
                    }
                },
                isShowState = true
            )
        } else {
            goodsSkuLive.value!!.isToBuy = true
            goodsSkuLive.value = goodsSkuLive.value
        }
    }

}
