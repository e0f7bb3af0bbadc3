/*
 * Holds a route service's expense description, precautions and refund scales, plus create and
 * update times, as a Serializable bean.
 */
package com.zenbevio.travels.consumptionManager.bean

import java.io.Serializable

/**
 * The refund scales differ in type: one_refund_scale and fourth_refund_scale are Int, while
 * second_refund_scale and three_refund_scale are String.
 */
data class OtherDescription(val create_time: Int,
                            val deleted: Int,
                            val expense_description: String,
                            val fourth_refund_scale: Int,
                            val id: Int,
                            val one_refund_scale: Int,
                            val precautions: String,
                            val route_service_id: Int,
                            val second_refund_scale: String,
                            val three_refund_scale: String,
                            val update_time: Int):Serializable
