/*
 * ArrayList of TraAddressBeanItem entries whose overrides only forward to ArrayList, so it behaves
 * like a plain list.
 */
package com.zenbevio.travels.bean

class TraAddressBean : ArrayList<TraAddressBeanItem>(){
    override fun contains(element: TraAddressBeanItem): Boolean {
        return super.contains(element)
    }

    /**
     * super<ArrayList> names ArrayList as the supertype whose size getter is used.
     */
    override val size: Int
        get() = super<ArrayList>.size

    override fun indexOf(element: TraAddressBeanItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: TraAddressBeanItem): Int {
        return super.lastIndexOf(element)
    }

    /**
     * Returns the removed entry and throws on an out-of-range index, while remove(element) returns
     * false when absent.
     */
    override fun removeAt(index: Int): TraAddressBeanItem {
        return super.removeAt(index)
    }

    override fun remove(element: TraAddressBeanItem): Boolean {
        return super.remove(element)
    }
}
