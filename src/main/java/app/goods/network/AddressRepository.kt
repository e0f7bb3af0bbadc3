package app.goods.network

import app.api.upload.UploadRepository
import app.store.api2.StoreApiHolder

/**
 * Pickup address calls passed straight to StoreApiHolder.instance; errors reach the caller
 * unchanged.
 */
class AddressRepository : UploadRepository() {

    suspend fun getAddressList(type: Int) = StoreApiHolder.instance.getPickAddressList(type)

    suspend fun addAddress(
        type: Int,
        name: String,
        phone: String,
        address: String,
        detail: String
    ) = StoreApiHolder.instance.addPickAddress(type, name, phone, address, detail)

    /**
     * Targets the address by diyId; unlike addAddress, no type is sent.
     */
    suspend fun updateAddress(
        diyId: Int,
        name: String,
        phone: String,
        address: String,
        detail: String
    ) = StoreApiHolder.instance.updatePickAddress(diyId, name, phone, address, detail)

    suspend fun setDefaultAddress(id: Int) = StoreApiHolder.instance.setDefPickAddress(id)

    suspend fun deleteAddress(id: Int) = StoreApiHolder.instance.deletePickAddress(id)
}
