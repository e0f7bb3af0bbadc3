/*
 * Backs the zero-buy participation screen. readIntentData takes the goods bean from the "data"
 * extra, or asks the activity to finish when the intent or the extra is missing. participate
 * checks the entered count, then sends it with the goods id and an availability flag to the
 * repository. On success it returns RESULT_OK with that flag as the "type" extra.
 */
package com.zenbevio.merchant.activity.goods.viewmodel

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.goods.network.GoodsRepository
import com.zenbevio.commonlib.base.BaseViewModel
import com.zenbevio.merchant.bean.GoodsManagerListBean

/**
 * 参与零元购
 */
class ParticipateZeroBuyerViewModel(context: Application) : BaseViewModel(context) {

    private val api: GoodsRepository by lazy {
        GoodsRepository()
    }

    /** 商品数据 */
    private val selectedGoods = MutableLiveData<GoodsManagerListBean>()

    val data: LiveData<GoodsManagerListBean>
        get() = selectedGoods

    /**
     * 解析intent数据
     */
    fun readIntentData(intent: Intent?) {
        if (intent != null) {
            val data = intent.getParcelableExtra<GoodsManagerListBean>("data")
            if (data == null) {
                finishActivity.value = true
            } else {
                selectedGoods.value = data
            }
        } else {
            finishActivity.value = true
        }
    }

    /**
     * 参与零元购
     */
    fun participate(count: String, availableNow: Boolean) {
        // Rejects empty input and an exact "0" after trimming. Other text, such as "00", is sent
        // on unchanged as a string.
        if (TextUtils.isEmpty(count) || count.trim() == "0") {
            showToast("请正确填写参与数量")
            return
        }

        // Without a bean from readIntentData the call does nothing and shows no message.
        if (selectedGoods.value == null) {
            return
        }
        launch(
            {
                // availableNow is sent as 1 or 0.
                api.importZeroSale(
                    selectedGoods.value!!.id,
                    count,
                    if (availableNow) 1 else 0
                )
            },
            { it ->
                if (it.code == 0) {
                    showSuccessToast("参与成功")
                    val intent = Intent()
                    // onParticipateResult in GoodsManagerViewModel uses this flag to choose
                    // between a quiet refresh and posting ZeroBuyerParticipatedEvent.
                    intent.putExtra("type", availableNow)
                    finishActivityResult.value = Pair(Activity.RESULT_OK, intent)
                } else {
                    showOtherResult(it)
                }
            },
            isShowLoadingProgress = true
        )
    }
}
