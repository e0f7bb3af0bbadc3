/*
 * Groups SpecificationX entries under one package type; isSelect is the only field that can
 * change.
 */
package com.zenbevio.travels.serviceManager.bean

import java.io.Serializable

data class Specification(
        val package_type: String,
        var isSelect: Boolean,//是否选中
        val specification_list: List<SpecificationX>
) : Serializable
