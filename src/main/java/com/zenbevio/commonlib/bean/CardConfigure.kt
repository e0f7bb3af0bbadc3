/*
 * Holds one immutable side string for a card; no other state or behaviour.
 */
package com.zenbevio.commonlib.bean

class CardConfigure(val side: String)
