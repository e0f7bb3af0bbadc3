package g.m.d.b.a.order

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.AddressBean

class AddressRepository : UploadRepository() {
    /**
     * Updates the address with addr_id through editAddress. addAddress below takes the same
     * fields.
     */
    suspend fun saveAddress(
        addr_id: Int,
        name: String,
        mobile: String,
        province: String,
        city: String,
        area: String,
        address: String,
        code: String
    ): BaseResponse<Any> {
        // Province, city, area, address and code are all Strings and are passed by position.
        // Swapping any two still compiles.
        return ServiceLocator.mallApi.getSetAddressEdit(
            addr_id,
            name,
            mobile,
            province,
            city,
            area,
            address,
            code
        )
    }

    suspend fun getAddressList(page: Int): BaseResponse<List<AddressBean>> {
        return ServiceLocator.mallApi.getAddressList(page)
    }

    suspend fun setDefaultAddress(id: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.getSetAddressDefault(id)
    }

    suspend fun deleteAddress(id: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.getSetAddressDel(id)
    }

    suspend fun updateAddress(
        id: Int,
        name: String,
        mobile: String,
        province: String,
        city: String,
        area: String,
        address: String,
        code: String
    ): BaseResponse<Any> {
        return ServiceLocator.mallApi.getSetAddressAdd(
            id,
            name,
            mobile,
            province,
            city,
            area,
            address,
            code
        )
    }

}
