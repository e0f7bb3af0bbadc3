/*
 * Wraps the pick-up address calls on StoreApiHolder.instance as suspend functions. Each one
 * forwards its arguments unchanged and returns the API's result, so callers must run them in a
 * coroutine and handle failures themselves.
 */
package app.goods.network

import app.api.upload.UploadRepository
import app.store.api2.StoreApiHolder

class AddressRepository : UploadRepository() {

    suspend fun getAddressList(storeId: Int) = StoreApiHolder.instance.getPickAddressList(storeId)

    /**
     * Creation is scoped by store id, whereas update, default and delete take only an id.
     */
    suspend fun addAddress(
        storeId: Int,
        name: String,
        phone: String,
        area: String,
        address: String
    ) = StoreApiHolder.instance.addPickAddress(storeId, name, phone, area, address)

    /**
     * Targets the address by addressId; unlike addAddress, no store id is sent.
     */
    suspend fun updateAddress(
        addressId: Int,
        name: String,
        phone: String,
        area: String,
        address: String
    ) = StoreApiHolder.instance.updatePickAddress(addressId, name, phone, area, address)

    suspend fun setDefaultAddress(id: Int) = StoreApiHolder.instance.setDefPickAddress(id)

    suspend fun deleteAddress(id: Int) = StoreApiHolder.instance.deletePickAddress(id)
}
