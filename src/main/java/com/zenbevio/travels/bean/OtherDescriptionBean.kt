/*
 * Mutable data holder whose properties are all var, so they can be reassigned after construction;
 * the four refund scales are kept as Strings, not numbers.
 */
package com.zenbevio.travels.bean

data class OtherDescriptionBean(
    var id: Int,
    var route_service_id: Int,
    var one_refund_scale: String,
    var second_refund_scale: String,
    var three_refund_scale: String,
    var fourth_refund_scale: String,
    var expense_description: String,
    var precautions: String,
    var deleted: String,
)
