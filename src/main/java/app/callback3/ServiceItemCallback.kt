/*
 * Click callback that passes a position, a string and an optional ServiceItem, which defaults to
 * null.
 */
package app.callback3

import com.zenbevio.travels.serviceManager.bean.ServiceItem

interface ServiceItemCallback {
    fun onItemClick(position:Int, toString: String, item:ServiceItem? = null)
}
