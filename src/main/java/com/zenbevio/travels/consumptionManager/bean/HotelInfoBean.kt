/*
 * Groups a travel agency's name, phone and picture with two Int counts, without implementing
 * Serializable.
 */
package com.zenbevio.travels.consumptionManager.bean

data class HotelInfoBean(val route_amount: Int,
                         val service_people_amount: Int,
                         val travel_agency_name: String,
                         val travel_agency_phone: String,
                         val travel_agency_pic: String)
