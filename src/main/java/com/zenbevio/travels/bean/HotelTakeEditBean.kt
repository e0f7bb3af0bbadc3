/*
 * Groups the application's text fields with the HotelTakeBean route they concern.
 */
package com.zenbevio.travels.bean

data class HotelTakeEditBean (
    val good_at_line : String,
    val reason_for_application : String,
    val working_time : String,
    val route_info : HotelTakeBean
)
