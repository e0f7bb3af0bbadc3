/*
 * Carries the basic details a merchant fills in when uploading goods, so they can be passed
 * between Android components as a Parcelable. writeToParcel writes all twelve fields in
 * constructor order, and the Parcel constructor reads them back in that same order. CREATOR calls
 * that constructor when the framework rebuilds the object. Fields after express_ways have
 * defaults, so callers can fill them in later through their var properties.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 上传商品时填写的基本信息
 */
class GoodsBasicInfoBean(val name: String,//业主手写的名称
                         val category_id: Int,//业主选择的商品类目
                         val pic: MutableList<SelectGoodsPicBean>,//业主选择的商品图
                         val express_ways: MutableList<String>,//业主选择的商品发货方式
                         var express_fee: String = "",//物流费用
                         var not_allow_area: List<String>? = null,//不允许配送的区域
                         var self_pick_address: Int = 0,//自提地址
                         var profit_percent: String = "",//利润额
                         var share_percent: Int = 0,//扇贝赠送比例
                         var yellow_scallop_discount: Int = 0,  //扇贝抵扣比例
                         var start_time: String? = null,//起售时间
                         var end_time: String? = null) : Parcelable {
    /**
     * Reads fields in exactly the writeToParcel order, since any mismatch shifts every later read.
     * A not_allow_area written as null comes back as null.
     */
    constructor(source: Parcel) : this(
        source.readString().toString(),
        source.readInt(),
        source.createTypedArrayList(SelectGoodsPicBean.CREATOR)!!,
        source.createStringArrayList()!!,
        source.readString().toString(),
        source.createStringArrayList(),
        source.readInt(),
        source.readString().toString(),
        source.readInt(),
        source.readInt(),
        source.readString(),
        source.readString()
    )

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write type must match its read in the Parcel constructor, for example writeTypedList
     * with createTypedArrayList.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeInt(category_id)
        dest.writeTypedList(pic)
        dest.writeStringList(express_ways)
        dest.writeString(express_fee)
        dest.writeStringList(not_allow_area)
        dest.writeInt(self_pick_address)
        dest.writeString(profit_percent)
        dest.writeInt(share_percent)
        dest.writeInt(yellow_scallop_discount)
        dest.writeString(start_time)
        dest.writeString(end_time)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsBasicInfoBean> = object : Parcelable.Creator<GoodsBasicInfoBean> {
            override fun createFromParcel(source: Parcel): GoodsBasicInfoBean {
                return GoodsBasicInfoBean(source)
            }

            override fun newArray(size: Int): Array<GoodsBasicInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }

}
