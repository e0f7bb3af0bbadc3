/*
 * Exposes the mall API's shopping cart endpoints as suspend calls that forward their arguments and
 * return the BaseResponse unchanged. Batch deletion and selection take item identifiers as String
 * arrays, while updateCart takes a single Int sku and amount.
 */
package g.m.d.b.a.order

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.ShoppingCartBean

class ShoppingCartRepository : UploadRepository() {

    suspend fun getCartList(id: Int): BaseResponse<List<ShoppingCartBean>> {
        return ServiceLocator.mallApi.getCartList(id)
    }

    suspend fun updateCart(user_id: Int, sku: Int, amount: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.cartAmount(user_id, sku, amount)
    }

    suspend fun deleteCartItems(user_id: Int, skus: Array<String>): BaseResponse<Any> {
        return ServiceLocator.mallApi.deleteCart(user_id, skus)
    }

    suspend fun chooseCartItems(items: Array<String>, type: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.chooseItemSelected(items, type)
    }

    /**
     * Takes only the user id, with no item list.
     */
    suspend fun clearCart(uid: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.clearCart(uid)
    }
}
