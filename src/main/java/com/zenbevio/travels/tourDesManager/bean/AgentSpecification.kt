/*
 * Pairs a package type string with its list of SpecificationXX entries.
 */
package com.zenbevio.travels.tourDesManager.bean

data class AgentSpecification(
    val package_type: String,
    val specification_list: List<SpecificationXX>
)
