/*
 * Groups a mutable list of SpecificationListBean entries under one package type string.
 */
package com.zenbevio.travels.bean

data class ServiceSpBean(
    var package_type: String,
    var specification_list: ArrayList<SpecificationListBean>
)
