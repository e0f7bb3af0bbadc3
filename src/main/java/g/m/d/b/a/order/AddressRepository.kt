/*
 * Exposes the mall API's address endpoints as suspend calls, each of which forwards its arguments
 * unchanged and returns the BaseResponse as received. Editing and adding take the same eight
 * fields and differ only in whether the leading Int is an address id or a user id. Listing,
 * setting the default and deleting each take a single id. Nothing is cached or checked here, so
 * callers must inspect the response and handle any thrown errors.
 */
package g.m.d.b.a.order

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.AddressBean

class AddressRepository : UploadRepository() {
    /**
     * Updates the address with address_id through getSetAddressEdit. addAddress below takes the
     * same fields.
     */
    suspend fun saveAddress(
        address_id: Int,
        name: String,
        phone: String,
        area: String,
        address: String,
        province_code: String,
        city_code: String,
        area_code: String
    ): BaseResponse<Any> {
        // Area, address and the three codes are all Strings and are passed by position.
        // Swapping any two still compiles.
        return ServiceLocator.mallApi.getSetAddressEdit(
            address_id,
            name,
            phone,
            area,
            address,
            province_code,
            city_code,
            area_code
        )
    }

    /**
     * The list belongs to the given user id, and AddressBean carries no extra filtering here.
     */
    suspend fun getAddressList(user_id: Int): BaseResponse<List<AddressBean>> {
        return ServiceLocator.mallApi.getAddressList(user_id)
    }

    /**
     * Only the address id is sent, so the user it applies to is not passed from this side.
     */
    suspend fun setDefaultAddress(id: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.getSetAddressDefault(id)
    }

    suspend fun deleteAddress(id: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.getSetAddressDel(id)
    }

    /**
     * Here the leading Int is the owning user's id rather than an address id, so switching between
     * saveAddress and this call means changing that argument too.
     */
    suspend fun addAddress(
        user_id: Int,
        name: String,
        phone: String,
        area: String,
        address: String,
        province_code: String,
        city_code: String,
        area_code: String
    ): BaseResponse<Any> {
        return ServiceLocator.mallApi.getSetAddressAdd(
            user_id,
            name,
            phone,
            area,
            address,
            province_code,
            city_code,
            area_code
        )
    }

}
