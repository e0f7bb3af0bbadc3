/*
 * Bundles apply_id with string maps for store, seller and pic.
 */
package com.zenbevio.merchant.bean

data class StorePostBean(
    val apply_id: String,
    val store: Map<String, String>,
    val seller: Map<String, String>,
    val pic: HashMap<String, String>
)
