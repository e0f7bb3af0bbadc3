/*
 * Groups SpecificationXX name and price entries under one package type.
 */
package com.zenbevio.travels.tourDesManager.bean

data class SpecificationX(
    val package_type: String,
    val specification_list: List<SpecificationXX>
)
