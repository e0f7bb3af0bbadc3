/*
 * Holds one product's detail data and lets it pass between Android components as a Parcelable.
 * writeToParcel writes every field in declaration order, and the secondary constructor, reached
 * through CREATOR.createFromParcel, reads them back in that same order, so the two must always be
 * changed together. Nested ModuleProfit, Spec and BargainingLadder values use their own parcel
 * code, while skus uses Java serialization.
 */
package com.zenbevio.merchant.bean

import android.os.Parcel
import android.os.Parcelable
import com.zenbevio.commonlib.bean.BargainingLadder

/**
 * @Description:   商品详情实体类
 */
data class GoodsInfoBean(
    val profit: ModuleProfit,// 模块收益信息
    val type_name: String, //商品类型名称
    val category_id: Int,   // 所属分类的id
    val category_name: String,  // 所属分类的名称
    val express_fee: Int,   // 快递费
    val express_ways: MutableList<String?>,  // 商品快递方式
    val name: String,   // 商品名称
    val not_allow_area: MutableList<String>? = null,    // 不送达区域
    val origin_price: Double,   // 原价-零售价
    val pic: MutableList<String>,   // 商品详情图片
    val price: Double,  // 商品价格
    val profit_percent: Double, //商家本身分润比例
    val self_pick_address_address: String?,     // 上门自提-自提点详细地址
    val self_pick_address_area: String?,    // 上门自提-自提点区域
    val self_pick_address_id: Int,  // 上门自提-自提点id
    val self_pick_address_name: String?,    //上门自提-自提点门店名称
    val self_pick_address_phone: String?,   // 上门自提-自提点联系电话
    val share_percent: Int, // 平台分成比例
    val specs: MutableList<Spec>? = null, // 商品规格
    val stock: Int, // 商品总库存
    var type: Int, // 商品sku详情模版下标类型
    val video: String,  // 商品视频地址
    val yellow_scallop_discount: Int, // 商家折扣百分比
    val skus: HashMap<String, SkuResponse>?, //规格
    var start_time: Long?,
    var end_time: Long?,
    var goodsId: String?,
    // 议价梯度
    val bargaining_ladder: MutableList<BargainingLadder>?,
    // 补货价
    val low_price: String?,

    // 助力商品 金额
    val help_reward: String?,

    // 供货价
    val supply_price: Double
) : Parcelable {
    /**
     * A Parcel stores values by position, not by name, so each read here must match the type and
     * position of its write in writeToParcel; one mismatch shifts every later value.
     */
    constructor(source: Parcel) : this(
        source.readParcelable<ModuleProfit>(ModuleProfit::class.java.classLoader)!!,
        source.readString().toString(),
        source.readInt(),
        source.readString().toString(),
        source.readInt(),
        source.createStringArrayList()!!,
        source.readString().toString(),
        source.createStringArrayList(),
        source.readDouble(),
        source.createStringArrayList()!!,
        source.readDouble(),
        source.readDouble(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.readString(),
        source.readString(),
        source.readInt(),
        source.createTypedArrayList(Spec.CREATOR),
        source.readInt(),
        source.readInt(),
        source.readString().toString(),
        source.readInt(),
        source.readSerializable() as HashMap<String, SkuResponse>?,
        source.readLong(),
        source.readLong(),
        source.readString(),
        // 议价梯度
        source.createTypedArrayList(BargainingLadder.CREATOR),
        source.readString(),
        source.readString(),
        source.readDouble()
    )

    /**
     * Writes fields strictly in constructor-parameter order; adding a field means adding both a
     * write here and a read at the same position in the secondary constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(profit, 0)
        dest.writeString(type_name)
        dest.writeInt(category_id)
        dest.writeString(category_name)
        dest.writeInt(express_fee)
        dest.writeStringList(express_ways)
        dest.writeString(name)
        // A null list is written with a marker that createStringArrayList reads back as null, so a
        // missing not_allow_area survives the round trip.
        dest.writeStringList(not_allow_area)
        dest.writeDouble(origin_price)
        dest.writeStringList(pic)
        dest.writeDouble(price)
        dest.writeDouble(profit_percent)
        dest.writeString(self_pick_address_address)
        dest.writeString(self_pick_address_area)
        dest.writeInt(self_pick_address_id)
        dest.writeString(self_pick_address_name)
        dest.writeString(self_pick_address_phone)
        dest.writeInt(share_percent)
        // Like the string lists, a null specs list is read back as null by createTypedArrayList.
        dest.writeTypedList(specs)
        dest.writeInt(stock)
        dest.writeInt(type)
        dest.writeString(video)
        dest.writeInt(yellow_scallop_discount)
        // The map goes through Java serialization, so the map and its SkuResponse values must be
        // Serializable, and the constructor casts the result back without a type check.
        dest.writeSerializable(skus)
        // The reader always expects both timestamps, so they are always written
        dest.writeLong(start_time ?: 0L)
        dest.writeLong(end_time ?: 0L)
        dest.writeString(goodsId)
        dest.writeTypedList(bargaining_ladder)
        dest.writeString(low_price)
        dest.writeString(help_reward)
        dest.writeDouble(supply_price)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<GoodsInfoBean> = object : Parcelable.Creator<GoodsInfoBean> {
            override fun createFromParcel(source: Parcel): GoodsInfoBean {
                return GoodsInfoBean(source)
            }

            // Returns an array of nulls of the given size, which the Parcel then fills.
            override fun newArray(size: Int): Array<GoodsInfoBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
