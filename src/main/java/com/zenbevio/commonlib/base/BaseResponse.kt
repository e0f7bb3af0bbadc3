/*
 * Holds a reply's status code, message and payload; paging treats code 0 as success.
 */
package com.zenbevio.commonlib.base

data class BaseResponse<T>(
    val code: Int,
    var msg: String?,
    var data: T?
)
