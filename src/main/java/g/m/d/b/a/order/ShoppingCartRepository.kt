package g.m.d.b.a.order

import app.api.upload.UploadRepository
import app.service.ServiceLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.mall.bean.ShoppingCartBean

class ShoppingCartRepository : UploadRepository() {

    suspend fun getCartList(id: Int): BaseResponse<List<ShoppingCartBean>> {
        return ServiceLocator.mallApi.getCartList(id)
    }

    suspend fun updateCart(cart_id: Int, goods_id: Int, amount: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.cartAmount(cart_id, goods_id, amount)
    }

    suspend fun updateCartItems(id: Int, cart_ids: Array<String>): BaseResponse<Any> {
        return ServiceLocator.mallApi.deleteCart(id, cart_ids)
    }

    /**
     * Takes cart_ids first and the user id second, which is the reverse of updateCartItems.
     */
    suspend fun addToCart(cart_ids: Array<String>, id: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.chooseItemSelected(cart_ids, id)
    }

    /**
     * This calls clearCart for the user rather than removing a single item.
     */
    suspend fun deleteCartItem(uid: Int): BaseResponse<Any> {
        return ServiceLocator.mallApi.clearCart(uid)
    }
}
