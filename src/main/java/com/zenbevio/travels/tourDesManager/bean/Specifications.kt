/*
 * Groups SpecificationDetail entries under one package type, the detailed counterpart of
 * SpecificationX.
 */
package com.zenbevio.travels.tourDesManager.bean

data class Specifications(
    val package_type: String,
    val specification_list: List<SpecificationDetail>
)
