/*
 * Label entry with a fixed numeric id plus optional text and rbg string.
 */
package com.zenbevio.travels.bean

data class RespLabelBean(
    val id: Int,
    var label: String?,
    var rbg: String?
    ) {}
