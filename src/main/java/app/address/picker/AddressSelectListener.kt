package app.address.picker

/**
 * Callbacks of [AddressPickerDialog]; every method has an empty default.
 */
interface AddressSelectListener {
    fun onRegionSelected(province: String, city: String, are: String) {}

    /**
     * AddressPickerDialog passes the joined names of all three levels here, and its mode value as
     * the index.
     */
    fun onFirstLevelChanged(firstLevelId: String?, index: Int) {}

    fun onSecondLevelChanged(firstLevelId: String?, secondIndex: Int, thirdIndex: Int) {}

    fun onFullAddressSelected(
        province: String,
        city: String,
        are: String,
        provinceCode: String,
        cityCode: String,
        areaCode: String
    ) {}

    fun onPositionsChanged(firstIndex: Int, secondIndex: Int, thirdIndex: Int) {}
}
