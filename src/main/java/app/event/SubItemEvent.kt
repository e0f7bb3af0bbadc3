/*
 * Event that wraps one Sub item in a read-only property.
 */
package app.event

import com.zenbevio.merchant.bean.Sub

class SubItemEvent(val item: Sub)
