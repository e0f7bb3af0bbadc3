/*
 * Holds one user profile record and writes its Parcelable form by hand, so it can be passed in an
 * Intent or Bundle. writeToParcel writes the fields in a fixed order, and Creator.createFromParcel
 * reads them back in exactly that order. Nullable numbers and lists carry a leading 1/0 presence
 * marker so that null survives the round trip. Each nested ServiceLabelBean is written and read
 * inline through its own writeToParcel and CREATOR. Any field added or moved must change both
 * sides at the same position, or every later read is misaligned.
 */
package com.zenbevio.commonlib.bean

import android.annotation.SuppressLint
import android.os.Parcel
import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * 蝶粉详情
 */
@SuppressLint("ParcelCreator")
data class PersonProfileBean(
    /*
用户id
*/
        var id: Int?,

        /*
用户序列号
*/
        var user_id: String?,
        /*
open_id
*/
        var open_id: String?,

        var sex: Int?,

        /*
画像
*/
        var photo: ArrayList<String>?,

        /*
视频
*/
        var video: String?,

        var phone: String?,

        /*
标签 eg:1,2,3
*/
        var label_ids: String?,

        /*
标签eg：开心,快乐,幸福
*/
        var label_name: List<String>?,

        /*
个性签名
*/
        var autograph: String?,

        /*
简介
*/
        var profile: String?,

        /*
创建时间
*/
        var create_time: Long?,

        /*
修改时间
*/
        var update_time: Long?,

        /*
是否需要认证 1、是
*/
        var sex_check: Int?,

        /*
头像
*/
        var avatar: String?,

        /*
昵称
*/
        var nickname: String?,

        /**
         * 1=是蝶管家  0=不是
         */
        var is_housekeeper:Int,

        /**
         * 1=震屏  0=不是
         */
        var is_guide:Int,

        /**
         * 该用户的接单方向
         */
        var service_label:List<ServiceLabelBean>?,


        /**
         * 1=开播  0=不是(科普厅固定传0)
         */
        var is_living:Int? = 0, //如果是科普厅：没有该功能 &&是直播间的主播，则为0

        //获赞数（科普厅用）
        var like_nums:Int? = 0,

        var my_focus_nums:Int? = 0,

        var focus_me_nums:Int? = 0,

        //0=不是 1=互相关注
        var is_mutual_relations:Int? = 0


) : Parcelable {

        companion object {
                const val STATUS_LIVING = 1
                @JvmField
                val CREATOR: Parcelable.Creator<PersonProfileBean> = Creator()
        }

        /**
         * Returns 0 because no file descriptors are written into the parcel.
         */
        override fun describeContents(): Int {
                return 0
        }

        /**
         * Each nullable Int or Long is preceded by an int marker: id = null writes only 0, while
         * id = 7 writes 1 then 7.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                if (id != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(id!!)
                } else parcel.writeInt(0)

                parcel.writeString(user_id)
                parcel.writeString(open_id)

                if (sex != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(sex!!)
                } else parcel.writeInt(0)

                // Writes the marker, the element count, then each string: ["a","b"] becomes 1, 2,
                // "a", "b", and a null list becomes a single 0.
                if (photo != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(photo!!.size)
                        photo!!.forEach { parcel.writeString(it) }

                } else parcel.writeInt(0)
                parcel.writeString(video)

                parcel.writeString(phone)
                parcel.writeString(label_ids)
                // writeStringList records its own length, using -1 for a null list, so no marker
                // is needed; the reader's createStringArrayList turns -1 back into null.
                parcel.writeStringList(label_name)

                parcel.writeString(autograph)
                parcel.writeString(profile)


                if (create_time != null) {
                        parcel.writeInt(1)
                        parcel.writeLong(create_time!!)
                } else parcel.writeInt(0)

                if (update_time != null) {
                        parcel.writeInt(1)
                        parcel.writeLong(update_time!!)
                } else parcel.writeInt(0)

                if (sex_check != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(sex_check!!)
                } else parcel.writeInt(0)

                parcel.writeString(avatar)
                parcel.writeString(nickname)
                // is_housekeeper and is_guide are non-null Ints, so they are written without a
                // marker and must be read with a plain readInt.
                parcel.writeInt(is_housekeeper)
                parcel.writeInt(is_guide)

                // Labels are written as marker, count, then each label's own fields, with no
                // per-element marker.
                if (service_label != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(service_label!!.size)
                        service_label!!.forEach {
                                it.writeToParcel(parcel, 0)
                        }

                } else parcel.writeInt(0)

                // is_living defaults to 0 but is nullable; a null value is written as marker 0 and
                // read back as null, not as the default 0.
                if (is_living != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(is_living!!)
                } else parcel.writeInt(0)


                if (like_nums != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(like_nums!!)
                } else parcel.writeInt(0)

                if (my_focus_nums != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(my_focus_nums!!)
                } else parcel.writeInt(0)

                if (focus_me_nums != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(focus_me_nums!!)
                } else parcel.writeInt(0)

                // This is the last value in the stream, so a new field goes after it here and at
                // the end of createFromParcel.
                if (is_mutual_relations != null) {
                        parcel.writeInt(1)
                        parcel.writeInt(is_mutual_relations!!)
                } else parcel.writeInt(0)
        }

        /**
         * Kotlin evaluates call arguments in the order they appear in the source, which is what
         * makes the sequential parcel reads below line up with the writes.
         */
        class Creator : Parcelable.Creator<PersonProfileBean> {
                override fun createFromParcel(parcel: Parcel): PersonProfileBean {
                        // Each `if (0 != parcel.readInt())` consumes the marker first and reads
                        // the value only when the marker is non-zero, so a null field consumes one
                        // int and a present one consumes two.
                        return PersonProfileBean(
                            id = if (0 != parcel.readInt()) parcel.readInt() else null
                            , user_id = parcel.readString()
                            , open_id = parcel.readString()

                            , sex = if (0 != parcel.readInt()) parcel.readInt() else null

                            , photo = if (0 != parcel.readInt()) {
                                        val size = parcel.readInt()
                                        // The list is typed String? because readString may return
                                        // null for an element written as null.
                                        val result = ArrayList<String?>(size)
                                        for (i in 0 until size) result.add(parcel.readString())
                                        // null entries are kept as they were written
                                        @Suppress("UNCHECKED_CAST")
                                        result as ArrayList<String>
                                } else null

                                , video = parcel.readString()
                                , phone = parcel.readString()
                                , label_ids = parcel.readString()
                                , label_name = parcel.createStringArrayList()
                                , autograph = parcel.readString()
                                , profile = parcel.readString()

                                , create_time = if (0 != parcel.readInt()) parcel.readLong() else null

                                , update_time = if (0 != parcel.readInt()) parcel.readLong() else null

                                , sex_check = if (0 != parcel.readInt()) parcel.readInt() else null

                                , avatar = parcel.readString()
                                , nickname = parcel.readString()
                                , is_housekeeper = parcel.readInt()
                                , is_guide = parcel.readInt()

                                , service_label = if (0 != parcel.readInt()) {
                                        // The count follows the marker; for 1, 2 the loop reads
                                        // two labels.
                                        val size = parcel.readInt()
                                        ArrayList<ServiceLabelBean>(size).apply {
                                                for (i in 0 until size){
                                                        // Each label consumes exactly an int and a string,
                                                        // which leaves the position at the is_living marker.
                                                        add(ServiceLabelBean.CREATOR.createFromParcel(parcel))
                                                }
                                        }

                                } else null

                                , is_living = if (0 != parcel.readInt()) parcel.readInt() else null

                                , like_nums = if (0 != parcel.readInt()) parcel.readInt() else null
                                , my_focus_nums = if (0 != parcel.readInt()) parcel.readInt() else null
                                , focus_me_nums = if (0 != parcel.readInt()) parcel.readInt() else null
                                , is_mutual_relations = if (0 != parcel.readInt()) parcel.readInt() else null

                        )
                }

                /**
                 * Called by the platform when it needs an array of this type; every slot is null.
                 */
                override fun newArray(size: Int): Array<PersonProfileBean?> {
                        return arrayOfNulls(size)
                }
        }


        /**
         * One service label, made of a numeric id and an optional name, parcelled as an int
         * followed by a string.
         */
        @SuppressLint("ParcelCreator")
        data class ServiceLabelBean(
            val id: Int,
            var service_name:String?
        ) : Parcelable {
                companion object {
                        @JvmField
                        val CREATOR: Parcelable.Creator<ServiceLabelBean> = Creator()
                }

                /**
                 * Returns 0 because a label holds no file descriptors.
                 */
                override fun describeContents(): Int {
                        return 0
                }

                /**
                 * id is non-null, so it is written without a presence marker; a null service_name
                 * is still handled by writeString.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeInt(id)
                        parcel.writeString(service_name)
                }

                class Creator : Parcelable.Creator<ServiceLabelBean> {
                        /**
                         * Reads the id and then the name, the same order that writeToParcel writes
                         * them.
                         */
                        override fun createFromParcel(parcel: Parcel): ServiceLabelBean {
                                return ServiceLabelBean(
                                    id = parcel.readInt()
                                    ,service_name = parcel.readString()
                                )
                        }

                        /**
                         * Returns an all-null array of the requested size for the platform to
                         * fill.
                         */
                        override fun newArray(size: Int): Array<ServiceLabelBean?> {
                                return arrayOfNulls(size)
                        }
                }

        }
}
