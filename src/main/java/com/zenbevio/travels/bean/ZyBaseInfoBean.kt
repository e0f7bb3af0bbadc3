/*
 * Holds one mutable route service id as a data class.
 */
package com.zenbevio.travels.bean

data class ZyBaseInfoBean(

    var route_service_id: Int
)
