/*
 * Declares the app's HTTP endpoints as a Retrofit interface, which ServerPelvoVik turns into a
 * working implementation through Retrofit.create. Relative paths resolve against the base URL set
 * there. Each request also passes through that client's interceptor, which adds auth and device
 * headers and may redirect it through localUrl. Every method returns an RxJava Observable that
 * sends the request when subscribed, and most decode into a BaseBean wrapper around the typed
 * payload. The merchant/ and driver/ endpoints mostly take form fields, while the indiaVisit
 * endpoints take query parameters or a JSON body.
 */
package com.pelvovik.driver.http.api;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelvovik.driver.bean.FileResult;
import com.pelvovik.driver.bean.VersionBean;
import com.pelvovik.driver.bean.VisitInfoDto;
import com.pelvovik.driver.bean.VisitPlanParams;
import com.pelvovik.driver.bean.VisitRecordInfoDto;
import com.pelvovik.driver.bean.VisitShopInfoDto;
import com.pelvovik.driver.bean.request.FromToDateBean;
import com.pelvovik.driver.bean.request.FromToDatePlanBean;
import com.pelvovik.driver.bean.request.PageRequest;
import com.pelvovik.driver.bean.request.ShopMonthPlanBean;
import com.pelvovik.driver.bean.resp.CheckTodayOrderNumResp;
import com.pelvovik.driver.bean.resp.HybridUpdateResp;
import com.pelvovik.driver.bean.resp.LoginResp;
import com.pelvovik.driver.bean.resp.OrderListCountResp;
import com.pelvovik.driver.bean.resp.OrderListResp;
import com.pelvovik.driver.bean.resp.PageResponse;
import com.pelvovik.driver.bean.resp.VisitingHistoryCountResponse;
import com.pelvovik.driver.bean.resp.VisitingHistoryResponse;
import com.pelvovik.driver.common.bean.BaseBean;

import io.reactivex.Observable;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiService {

    /**
     * The credentials are sent as form fields in the POST body, not in the URL.
     */
    @FormUrlEncoded
    @POST("merchant/login")
    Observable<BaseBean<LoginResp>> login(@Field("username") String username,
                                          @Field("password") String password);

    @POST("merchant/logout")
    Observable<BaseBean<Object>> logout();

    @POST("merchant/new_order")
    Observable<BaseBean<JSONArray>> getNewOrders();

    /**
     * Both dates are sent as given, and the caller is responsible for their format.
     */
    @FormUrlEncoded
    @POST("merchant/order_count")
    Observable<BaseBean<JSONObject>> getOrderCount(
            @Field("start_date") String startDate,
            @Field("end_date") String endDate);

    @POST("merchant/goods_sales_rank")
    Observable<BaseBean<JSONArray>> getGoodsSalesRank();

    @POST("merchant/notifys_noread_count")
    Observable<BaseBean<JSONObject>> getUnreadNotifyCount();

    @FormUrlEncoded
    @POST("merchant/notifys_set_read")
    Observable<BaseBean<JSONObject>> setNotifysRead(
            @Field("message_ids") String messageIds);

    @FormUrlEncoded
    @POST("merchant/notifys_delete")
    Observable<BaseBean<JSONObject>> deleteNotifys(
            @Field("message_ids") String messageIds);

    /**
     * The three paging values are sent as form fields. Being primitive ints, they are always
     * present.
     */
    @FormUrlEncoded
    @POST("merchant/notifys")
    Observable<BaseBean<JSONObject>> getNotifys(
            @Field("amount") int amount,
            @Field("page_size") int pageSize,
            @Field("page_num") int pageNum);

    /**
     * The version code and OS are sent as URL query parameters of a GET request.
     */
    @GET("merchant/setting/check_version")
    Observable<BaseBean<VersionBean>> checkVersion(
            @Query("versioncode") String versioncode,
            @Query("system_os") String os);

    @POST("merchant/configs")
    Observable<BaseBean<JSONObject>> getConfigs();

    @GET("driver/deliver/get_deliver_count")
    Observable<BaseBean<OrderListCountResp>> getDeliverCount(@Query("deliver_types") String deliverTypes);


    @FormUrlEncoded
    @POST("driver/report_location")
    Observable<BaseBean<Object>> reportLocation(@Field("latitude") String latitude,
                                                @Field("longitude") String longitude,
                                                @Field("report_time") String reportTime);

    /**
     * This absolute URL replaces the base URL for this call only. The reply is decoded as a bare
     * FileResult, not wrapped in BaseBean. The interceptor in ServerPelvoVik still passes this URL
     * through localUrl.
     */
    @POST("http://files.example/v1/fastdfs/upload")
    Observable<FileResult> uploadFile(@Body MultipartBody requestBody);

    @FormUrlEncoded
    @POST("driver/deliver/reset_deliver_state")
    Observable<BaseBean<Object>> resetDeliverState(@Field("change_type") String changeType,
                                                   @Field("deliver_order_id") String deliverOrderID);


    /**
     * One page of deliveries of the given list type is requested. The size comes from page_size,
     * and the amount field is sent as passed.
     */
    @FormUrlEncoded
    @POST("driver/deliver/deliver_list")
    Observable<BaseBean<OrderListResp>> getDeliverList(@Field("list_type") String listType,
                                                       @Field("amount") int amount,
                                                       @Field("page_size") int page_size);

    /**
     * The list_type query is fixed in the path, so the method takes no arguments and always asks
     * for the completed count.
     */
    @GET("driver/deliver/count?list_type=completed")
    Observable<BaseBean<CheckTodayOrderNumResp>> getTodayOrderCount();

    /**
     * This is a POST, but its only argument goes into the URL query rather than the body. Retrofit
     * leaves out a query parameter whose value is null, so a null type sends no type at all.
     */
    @POST("merchant/java/v1/indiaVisit/getAttributeListByType/get")
    Observable<BaseBean<JSONArray>> getAttributeListByType(@Query("type") Integer type);

    @GET("merchant/java/v1/indiaVisit/queryVisitItemBySqe/get")
    Observable<BaseBean<JSONArray>> queryVisitItemBySqe(@Query("sqe") Integer sqe, @Query("dseVisitSettingTypeId") Long dseVisitSettingTypeId);

    @GET("merchant/java/v1/indiaVisit/queryBrandByDse/get")
    Observable<BaseBean<JSONArray>> queryBrandByDse(@Query("shopId") Long shopId);

    @GET("merchant/java/v1/indiaVisit/shopncModel/get")
    Observable<BaseBean<JSONObject>> queryShopncModel(@Query("brandId") String brandId, @Query("search") String search, @Query("pageSize") Integer pageSize, @Query("pageNum") Integer pageNum);

    @POST("merchant/java/v1/indiaVisit/savePlan/post")
    Observable<BaseBean<Integer>> savePlan(@Body VisitPlanParams visitPlan);

    @POST("merchant/java/v1/indiaVisit/saveVisitRecord/post")
    Observable<BaseBean<Object>> saveVisitRecord(@Body VisitRecordInfoDto visitPlan);

    /**
     * The generic PageRequest carries the date-range filter as its payload, and the reply is one
     * PageResponse page of VisitInfoDto.
     */
    @POST("merchant/java/v1/indiaVisit/queryVisitListPagination/post")
    Observable<BaseBean<PageResponse<VisitInfoDto>>> queryVisitListPagination( @Body PageRequest<FromToDateBean> pageRequest);

    @POST("merchant/java/v1/indiaVisit/queryShopncShopPagination/post")
    Observable<BaseBean<PageResponse<VisitInfoDto>>> queryShopncShopPagination(@Body PageRequest<FromToDatePlanBean> pageRequest);

    /**
     * Boxed Long and String arguments may be null, in which case Retrofit leaves that query
     * parameter out.
     */
    @GET("merchant/java/v1/indiaVisit/getPlanCountByShopId/get")
    Observable<BaseBean<VisitingHistoryCountResponse>> getPlanCountByShopId(@Query("shopId") Long shopId,@Query("timeZone") String timeZone);

    @POST("merchant/java/v1/indiaVisit/listShopMonthPlanPagination/post")
    Observable<BaseBean<PageResponse<VisitingHistoryResponse>>> listShopMonthPlanPagination(@Body PageRequest<ShopMonthPlanBean> shopMonthPlanBeanPageRequest);

    @GET("merchant/java/v1/indiaVisit/queryVisitHistoryDataByVisitId4App/get")
    Observable<BaseBean<VisitRecordInfoDto>> getVisitRecordByVisitId(@Query("visitId") String VisitId);

    @GET("merchant/java/v1/indiaVisit/queryVisitShopInfo/get")
    Observable<BaseBean<VisitShopInfoDto>> getVisitShopInfo(@Query("planDate") String startTime,@Query("shopId") String shopId);

    /**
     * This calls the same endpoint as getAttributeListByType, with type fixed at 7 in the path.
     */
    @POST("merchant/java/v1/indiaVisit/getAttributeListByType/get?type=7")
    Observable<BaseBean<JSONArray>> getAttributeListOfType7();

    /**
     * All three filters are optional query parameters, and any that is null is left out of the
     * URL.
     */
    @GET("merchant/java/v1/indiaVisit/queryShopncShop/get")
    Observable<BaseBean<JSONObject>> queryShopncShop(@Query("startDate") String startDate,
                                                            @Query("endDate") String endDate,
                                                            @Query("brandId") String brandId);


    @GET("merchant/java/v1/indiaVisit/queryRetainBrand/get")
    Observable<BaseBean<Object>> getRetainBrands();

    @POST("merchant/java/v1/indiaVisit/shopncBrand/get")
    Observable<BaseBean<Object>> getShopncBrands();

    /**
     * The installed H5 version name is sent so the server can reply with a HybridUpdateResp.
     */
    @GET("merchant/setting/check_h5_version")
    Observable<BaseBean<HybridUpdateResp>> checkH5Version(@Query("versionname") String versionname);

}
