/*
 * Bundles a Double agent price, a list of Specification groups and a string describing other
 * services.
 */
package com.zenbevio.travels.serviceManager.bean

data class TraXLEditBean(

        val agent_price: Double,
        val agent_service_specification: List<Specification>,
        val other_service_description: String
)
