package com.zenbevio.commonlib.event

/**
 * 刷新旅伴列表
 * @param id 申请旅伴时的志同道合id
 */

class RefreshTravelerEvent(
        val id: String? = null,
        val isDelete: Boolean = false

)
