/*
 * Loads a goods preview by id and turns it into a banner list, a formatted sales count and a flat
 * list of typed rows for a multi-type adapter. initFromIntent reads the id and calls loadDetail. A
 * successful response goes through applyDetailResponse, which fills the banners, the sales string
 * and the rows, then publishes the response followed by the rows. Video rows in the detail section
 * start background frame grabs that later patch their own row and report its index through
 * scrollPosition.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Application
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.commonlib.views.LoadingTip
import com.zenbevio.malllib.bean.DetailBanner
import com.zenbevio.malllib.bean.GoodsDetailResponse
import com.zenbevio.merchant.R
import com.zenbevio.merchant.bean.GoodsCategoryInfoItem
import com.zenbevio.merchant.bean.PreviewGoodsDetailResponse
import com.zenbevio.merchant.bean.SkuBean
import app.goods.network.GoodsRepository
import app.util.ScreenUtils2
import app.util.getFormattedString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreviewGoodsDetailViewModel(context: Application) : BaseViewModel(context) {

    private val repository = GoodsRepository()

    private val _detailLiveData = MutableLiveData<PreviewGoodsDetailResponse>()
    val data: LiveData<PreviewGoodsDetailResponse> = _detailLiveData

    private val _items = MutableLiveData<List<MultiItemEntity>>()
    val items: LiveData<List<MultiItemEntity>> = _items

    /**
     * Index of the row whose video thumbnail has just been filled in, posted so that only that row
     * needs redrawing.
     */
    val scrollPosition = MutableLiveData<Int>()

    private var goodsId = 0

    private fun loadVideoFrame(videoUrl: String) {
        viewModelScope.launch {
            // Grabs a frame on the IO dispatcher. Any exception gives null, which ends the launch
            // without changes, and the retriever is released in both cases.
            val bitmap: Bitmap = withContext(Dispatchers.IO) {
                MediaMetadataRetriever().run {
                    try {
                        setDataSource(videoUrl, HashMap())
                        frameAtTime
                    } catch (e: Exception) {
                        null
                    } finally {
                        release()
                    }
                }
            } ?: return@launch
            // Scales the frame to screen width with integer math, e.g. a 640x360 frame on a 1080
            // px screen gives 360*1080/640 = 607.
            val imageHeight = (bitmap.height * ScreenUtils2.getScreenWidth(context) / bitmap.width).toInt()
            // Resumes only after the IO switch, so the rows assigned later in the same
            // applyDetailResponse call are already set. Only the first video row with this URL is
            // updated.
            for ((index, multiItemEntity) in _items.value!!.withIndex()) {
                if (multiItemEntity.itemType == 5 && (multiItemEntity as GoodsDetailResponse).content == videoUrl) {
                    multiItemEntity.bitmap = bitmap
                    multiItemEntity.imageHeight = imageHeight
                    scrollPosition.value = index
                    break
                }
            }
        }
    }

    private fun loadDetail() {
        launch(
                block = { repository.getPreviewGoodsDetail(goodsId) },
                success = {
                    if (it.code == 0) {
                        applyDetailResponse(it.data)
                    }
                },
                isShowLoadingView = true)
    }

    private fun applyDetailResponse(response: PreviewGoodsDetailResponse?) {
        // A null response shows the error state instead of building anything.
        response?.apply {
            //轮播图
            val banners = mutableListOf<DetailBanner>()
            // With both a video and pictures, the first banner pairs the first picture with the
            // video as type 1, so that picture appears again among the type-2 picture banners.
            if (!TextUtils.isEmpty(video) && !pic.isNullOrEmpty()) {
                banners.add(DetailBanner(pic!![0], 1, video))
            }
            pic?.forEach { banners.add(DetailBanner(it, 2)) }
            detailBanner = banners

            //除以10000
            formatSaleQuantity(this)

            val items = mutableListOf<MultiItemEntity>()

            //详情
            appendDetailItems(this, items)

            //分类和运费，规格
            if (type != 5) {
                // 多规格商品
                if (skus != null && skus!!.isNotEmpty()) {
                    // Multi-spec goods get a type-2 category row followed by one type-7 row per
                    // sku, numbered from 1 in map order. Underscores are stripped from the key, so
                    // "a_b" becomes "ab".
                    val categoryInfo = GoodsCategoryInfoItem(category_name, profit_money, express_fee, yscallop_money,
                            itemType = 6, type = 2)
                    items.add(categoryInfo)
                    var index = 1
                    skus!!.forEach {
                        val skuBean: SkuBean = it.value
                        val skuName: String = it.key.replace("_", "")
                        skuBean.number = getFormattedString(R.string.ec_specification_number, index++)
                        skuBean.skuName = skuName
                        skuBean.itemType = 7
                        items.add(skuBean)
                    }
                } else {
                    //单规格
                    val categoryInfo = GoodsCategoryInfoItem(category_name, profit_money, express_fee,
                            yscallop_money, stock, 6, 1)
                    // Single-spec goods keep their stock on the type-1 category row.
                    items.add(categoryInfo)
                }
            } else {
                // Type 5 goods get a category row with only name, freight and stock, and no sku
                // rows.
                val categoryInfo = GoodsCategoryInfoItem(category_name, express_fee = express_fee, stock = stock,
                        itemType = 6)
                items.add(categoryInfo)
            }

            // The response is published before the rows, so data observers receive it first.
            _detailLiveData.value = this
            _items.value = items

        } ?: changeLoadTip(LoadingTip.STATUS_ERROR)
    }

    private fun appendDetailItems(
            response: PreviewGoodsDetailResponse,
            items: MutableList<MultiItemEntity>
    ) {
        // No detail list means no header row. Entries whose type is not "1", "2" or "3" are still
        // added with their itemType unchanged.
        response.detail?.let {
            items.add(
                    GoodsDetailResponse(
                            getString(R.string.mer_release_details),
                            "",
                            1
                    )
            )
            it.forEach {
                when (it.type) {
                    "2" -> it.itemType = 3
                    "1" -> it.itemType = 4
                    "3" -> {
                        it.itemType = 5
                        //加载视频帧作为缩略图
                        loadVideoFrame(it.content)
                    }
                }
                items.add(it)
            }
        }
    }

    /*销量*/
    private fun formatSaleQuantity(resp: PreviewGoodsDetailResponse) {
        // Below 10000 the count is shown as is. Otherwise the last three digits are dropped, a
        // point goes before the last remaining digit and "w" is appended, e.g. 12345 -> "1.2w" and
        // 1234567 -> "123.4w". Both larger branches produce the same format.
        if (resp.sale_quantity < 10000) {
            resp.saleQuantityStr = resp.sale_quantity.toString()
        } else if (resp.sale_quantity < 1000000) {
            val builder = StringBuilder(resp.sale_quantity.toString())
            // The insert position reads builder.length after delete has shortened it.
            builder.delete(builder.length - 3, builder.length).insert(builder.length - 1, ".")
            resp.saleQuantityStr = builder.append("w").toString()
        } else {
            val builder = StringBuilder(resp.sale_quantity.toString())
            builder.delete(builder.length - 3, builder.length).insert(builder.length - 1, ".")
            resp.saleQuantityStr = builder.append("w").toString()
        }
    }

    fun initFromIntent(intent: Intent?) {
        // A missing intent or extra leaves goodsId at 0, and that id is still requested.
        goodsId = intent?.getIntExtra("id", 0) ?: 0
        loadDetail()
    }

}
