/*
 * Holds one province of the area data, down to its cities and districts.
 */
package com.zenbevio.malllib.bean

import com.contrarywind.interfaces.IPickerViewData

data class AreaJsonBean(
    val name: String,
    val zipcode: String,
    val city: List<CityBean>
) :
    IPickerViewData {

    /**
     * The picker shows only the province name.
     */
    override fun getPickerViewText(): String {
        return name
    }

    data class CityBean(
        val name: String,
        val zipcode: String,
        val district: List<DistrictBean>
    )


    data class DistrictBean(val name: String, val zipcode: String)

}
