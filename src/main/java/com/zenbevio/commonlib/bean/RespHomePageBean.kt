/*
 * Pairs two nullable beans, and lineBean is a var so it can be replaced later.
 */
package com.zenbevio.commonlib.bean

data class RespHomePageBean(
    val profileBean: PersonProfileBean?,
    var lineBean: GjdllxBean?
)
