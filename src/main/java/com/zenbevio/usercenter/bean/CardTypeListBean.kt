/*
 * Pairs a card type code with the name shown for it.
 */
package com.zenbevio.usercenter.bean

data class CardTypeListBean(
      val card_type: String,
      val card_name: String
)
