/*
 * Immutable data holder grouping banners, a task list, an image URL and three integer totals.
 */
package com.zenbevio.travels.bean

import com.zenbevio.commonlib.bean.Banner

data class GreenCoinBaseBean(
    val background_image_url: String,
    val banner: List<Banner>,
    val cumulative_green_scallop: Int,
    val green_scallop: Int,
    val grouped_amount: Int,
    val task_list: List<Task>
)
