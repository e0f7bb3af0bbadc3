package app.address.picker

/**
 * Callbacks of [AddressPickerDialog]; every method has an empty default.
 */
interface AddressSelectListener {
    fun onRegionSelected(province: String, city: String, area: String) {}

    /**
     * AddressPickerDialog passes the joined names of all three levels here, and its mode value.
     */
    fun onFirstLevelChanged(joinedName: String?, mode: Int) {}

    fun onSecondLevelChanged(firstLevelName: String?, firstIndex: Int, mode: Int) {}

    fun onFullAddressSelected(
        province: String,
        city: String,
        area: String,
        provinceCode: String,
        cityCode: String,
        areaCode: String
    ) {}

    fun onPositionsChanged(firstIndex: Int, secondIndex: Int, thirdIndex: Int) {}
}
