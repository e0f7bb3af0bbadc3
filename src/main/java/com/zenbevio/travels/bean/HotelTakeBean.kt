/*
 * Holds one route offer with its days, destination, image, fees and the travel agency's name,
 * phone and picture.
 */
package com.zenbevio.travels.bean

import com.zenbevio.travels.serviceManager.bean.Img
import java.io.Serializable

/**
 * Java serialization of this bean also requires Img to be Serializable, or writing it throws
 * NotSerializableException.
 */
data class HotelTakeBean(
    val agency_price: String,
    val agents_amount: Int,
    val days: Int,
    val destination: String,
    val img: Img,
    val other_guide_service_fee: String,
    val travel_agency_phone: String,
    val route_service_id: String,
    val route_title: String,
    val travel_agency_name: String,
    val travel_agency_pic: String,
    val travel_agency_user_id: String
): Serializable
