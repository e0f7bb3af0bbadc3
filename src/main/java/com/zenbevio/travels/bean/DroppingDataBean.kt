/*
 * Gson-mapped model of one page of dynamic posts: the outer class carries the paging fields and
 * the item list, and each item carries content, location, counters and an optional poster.
 * Property names can change freely, but each SerializedName key must match the JSON.
 */
package com.zenbevio.travels.bean

import com.google.gson.annotations.SerializedName

/**
 * size is declared as a String while currentPage and totalPage are Int, so callers must convert it
 * before any arithmetic.
 */
data class DroppingDataBean(
    @SerializedName("current_page") val currentPage: Int,
    @SerializedName("list") val list: List<DroppingBean>,
    @SerializedName("size") val size: String,
    @SerializedName("total_page") val totalPage: Int
) {
    /**
     * commentAmount, isMeLike and likeAmount are var so they can be updated in place after
     * parsing; latitude and longitude are strings that need parsing before use.
     */
    data class DroppingBean(
        @SerializedName("address") val address: String?,
        @SerializedName("area") val area: String?,
        @SerializedName("browse_number") val browseNumber: Int?,
        @SerializedName("city") val city: String?,
        @SerializedName("collect_amount") val collectAmount: Int?,
        @SerializedName("comment_amount") var commentAmount: Int,
        @SerializedName("dynamic_id") val dynamicId: Int,
        @SerializedName("is_me_collect") val isMeCollect: Int?,
        @SerializedName("is_me_like") var isMeLike: Int?,
        @SerializedName("latitude") val latitude: String?,
        @SerializedName("like_amount") var likeAmount: Int,
        @SerializedName("longitude") val longitude: String?,
        @SerializedName("photo") val photo: List<String>?,
        @SerializedName("province") val province: String?,
        @SerializedName("status") val status: Int?,
        @SerializedName("time") val time: Int,
        @SerializedName("title") val title: String?,
        @SerializedName("type") val type: Int?,
        @SerializedName("user_info") val userInfo: UserInfo?,
        @SerializedName("video") val video: String?,
        @SerializedName("video_cover_url") val videoCoverUrl: String?,
        @SerializedName("voice") val voice: String?
    ) {
        /**
         * Gson can leave these non-null fields null when a key is absent.
         */
        data class UserInfo(
            @SerializedName("avatar") val avatar: String,
            @SerializedName("name") val name: String,
            @SerializedName("sex") val sex: Int,
            @SerializedName("user_id") val userId: Int,
            @SerializedName("vx_u_id") val vxUId: Int
        )
    }
}
