/*
 * Suspend wrappers over TravelApiLocator.travelApi() for liking and unliking dynamics, paged
 * friend destinations, destination detail, routes and travel home data. Every fetch method applies
 * !! to the API result, so a null response throws a NullPointerException in the calling coroutine.
 * The like and unlike calls return the API result as is.
 */
package app.travel.destination.remote

import app.api.upload.UploadRepository
import app.travel.api.TravelApiLocator
import com.zenbevio.commonlib.base.BaseResponse
import com.zenbevio.commonlib.bean.BasePageBean
import com.zenbevio.commonlib.bean.TravelHomeResponse
import com.zenbevio.travels.bean.RouteBean
import com.zenbevio.travels.bean.TravelDesTinationBean
import com.zenbevio.travels.tourDesManager.bean.GetFrientDesTinationBean

class TravelDestinationRemoteSource : UploadRepository() {
    /**
     * Takes the same dynamicId and index as likeDynamic but calls a different endpoint.
     */
    suspend fun unlikeDynamic(dynamicId: Int, index: Int): BaseResponse<Any?> {
        return TravelApiLocator.travelApi().unlikeDynamic(dynamicId, index)
    }

    suspend fun likeDynamic(dynamicId: Int, index: Int): BaseResponse<Any?> {
        return TravelApiLocator.travelApi().likeDynamic(dynamicId, index)
    }

    suspend fun fetchFriendDestinations(topicCategoryId: Int, page: Int): BaseResponse<BasePageBean<GetFrientDesTinationBean>> {
        // The page size is always 10.
        return TravelApiLocator.travelApi().getTopicCategoryDynamicList(topicCategoryId, page, 10)!!
    }

    suspend fun fetchDestinationDetail(areaType: String): BaseResponse<TravelDesTinationBean> {
        return TravelApiLocator.travelApi().getTravelDestinationV2(areaType)!!
    }

    /**
     * Uses the same endpoint as fetchFriendDestinations with a caller-chosen size.
     * fetchFriendDestinationsPage(id, 2, 10) sends the same request as fetchFriendDestinations(id,
     * 2).
     */
    suspend fun fetchFriendDestinationsPage(topicCategoryId: Int, page: Int, pageSize: Int): BaseResponse<BasePageBean<GetFrientDesTinationBean>> {
        return TravelApiLocator.travelApi().getTopicCategoryDynamicList(topicCategoryId, page, pageSize)!!
    }

    /**
     * page and pageSize are Strings here, unlike the Int paging of the friend-destination calls,
     * so callers convert them before calling.
     */
    suspend fun fetchRoute(areaType: String, page: String, pageSize: String): BaseResponse<RouteBean> {
        return TravelApiLocator.travelApi().getDestinationRouteServiceList(areaType, page, pageSize)!!
    }

    suspend fun fetchTravelHome(): BaseResponse<TravelHomeResponse> {
        return TravelApiLocator.travelApi().getTravelDestination()!!
    }
}
