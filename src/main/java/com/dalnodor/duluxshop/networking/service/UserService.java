/*
 * Declares the Retrofit endpoints for the user's profile, collections, coupons, orders, messages,
 * login, registration and verification codes, each returned as an RxJava Observable that sends its
 * request when subscribed. Several methods share one server path and differ only in the fields
 * they send or the type they decode, so the caller picks the method whose signature fits the data
 * it means to change or read. A String argument may be null, in which case Retrofit drops that
 * query parameter or form field, while int and long arguments are always sent.
 */
package com.dalnodor.duluxshop.networking.service;

import com.dalnodor.duluxshop.entity.ActivityEntity;
import com.dalnodor.duluxshop.entity.ArticleEntity;
import com.dalnodor.duluxshop.entity.ArticleUnReadEntity;
import com.dalnodor.duluxshop.entity.CouponEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.BaseListData;
import com.dalnodor.duluxshop.entity.DTO.CommitOrderDTO;
import com.dalnodor.duluxshop.entity.DTO.MemberCenterData;
import com.dalnodor.duluxshop.entity.DTO.MessageCenterData;
import com.dalnodor.duluxshop.entity.DTO.MessageSetData;
import com.dalnodor.duluxshop.entity.DTO.ShipInfoData;
import com.dalnodor.duluxshop.entity.DTO.UnreadNumDTO;
import com.dalnodor.duluxshop.entity.DTO.UsefulCouponCountDTO;
import com.dalnodor.duluxshop.entity.DTO.UserDTO;
import com.dalnodor.duluxshop.entity.DTO.UserExtDTO;
import com.dalnodor.duluxshop.entity.GoodsEntity;
import com.dalnodor.duluxshop.entity.OrderEntity;
import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.entity.UserMessageEntity;

import io.reactivex.Observable;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserService {

    @GET("web/user/user/getUserInfo")
    Observable<BaseDTO<UserEntity>> getUserInfo();

    /**
     * changeDisplayName, changePosition, changeSex, changeBirthday, changeAddress and changeAvatar
     * all post to changeUserInfo; each sends type along with its own fields, so the caller must
     * pass the type value that matches the fields of the method it calls.
     */
    @FormUrlEncoded
    @POST("web/user/user/changeUserInfo")
    Observable<BaseDTO> changeDisplayName(@Field("type") int type, @Field("displayName") String displayName);

    @FormUrlEncoded
    @POST("web/user/user/changeUserInfo")
    Observable<BaseDTO> changePosition(@Field("type") int type, @Field("position") String position);

    @FormUrlEncoded
    @POST("web/user/user/changeUserInfo")
    Observable<BaseDTO> changeSex(@Field("type") int type, @Field("sex") int sex);

    @FormUrlEncoded
    @POST("web/user/user/changeUserInfo")
    Observable<BaseDTO> changeBirthday(@Field("type") int type, @Field("birthday") String birthday);

    /**
     * The street address and its province, city and area go out in one request, and any of them
     * passed as null is dropped from the form.
     */
    @FormUrlEncoded
    @POST("web/user/user/changeUserInfo")
    Observable<BaseDTO> changeAddress(@Field("type") int type, @Field("address") String address,
                                      @Field("province") String province, @Field("city") String city, @Field("area") String area);

    @FormUrlEncoded
    @POST("web/user/user/changeUserInfo")
    Observable<BaseDTO> changeAvatar(@Field("type") int type, @Field("imagePath") String imagePath);

    @GET("web/user/user/getMessageSet")
    Observable<BaseDTO<MessageSetData>> getMessageSet();

    @FormUrlEncoded
    @POST("web/user/user/setMessageSet")
    Observable<BaseDTO> setMessageSet(@Field("typeJsonStr") String typeJsonStr);

    /**
     * getCollectSP and getCollectWZ use the same getCollect path and query parameters and differ
     * only in whether the list is decoded as GoodsEntity or ArticleEntity, so the type passed must
     * pick the collection that fits the method, or the decoded items will not line up with the
     * data returned.
     */
    @GET("web/user/user/getCollect")
    Observable<BaseDTO<BaseListData<GoodsEntity>>> getCollectSP(
            @Query("type") int type, @Query("page") int page);

    @GET("web/user/user/getCollect")
    Observable<BaseDTO<BaseListData<ArticleEntity>>> getCollectWZ(
            @Query("type") int type, @Query("page") int page);

    @GET("web/user/user/getUserCouponList")
    Observable<BaseDTO<BaseListData<CouponEntity>>> getUserCouponList(@Query("type") int type,
                                                                      @Query("page") int page);

    /**
     * The leading slash makes this path resolve from the host root instead of being appended to
     * the base URL's path.
     */
    @GET("/web/user/user/getUserCoupon")
    Observable<BaseDTO<CouponEntity>> getUserCoupon(@Query("sn") String sn);

    @GET("web/user/user/getUserActivity")
    Observable<BaseDTO<BaseListData<ActivityEntity>>> getUserActivity(@Query("page") int page);

    /**
     * Not paged: no page parameter is sent, and the data is decoded as a plain List rather than
     * BaseListData.
     */
    @GET("web/user/user/getUserActivity_2")
    Observable<BaseDTO<List<ActivityEntity>>> getUserActivity2();

    /**
     * Passing null for status or searchWord removes it from the query, while page is always sent.
     */
    @GET("web/biz/order/getOrderList")
    Observable<BaseDTO<BaseListData<OrderEntity>>> getOrderList(@Query("status") String status, @Query("searchWord") String searchWord, @Query("page") int page);

    /**
     * activityId is always sent, while couponId is a String and is omitted when null; productJson
     * goes out as one form field holding whatever text the caller built, and the reply is decoded
     * into CommitOrderDTO rather than BaseDTO.
     */
    @FormUrlEncoded
    @POST("web/biz/order/saveOrder")
    Observable<CommitOrderDTO> saveOrder(@Field("activityId") long activityId, @Field("couponId") String couponId, @Field("shopName") String shopName, @Field("pickAddress") String pickAddress, @Field("phone") String phone, @Field("pickName") String pickName, @Field("productJson") String productJson);

    @GET("web/biz/order/remindOrder")
    Observable<BaseDTO> remindOrder(@Query("id") long orderId);

    @GET("web/biz/order/pickUpOrder")
    Observable<BaseDTO> pickUpOrder(@Query("id") long orderId);

    /**
     * The comment text travels as a GET query parameter, which Retrofit URL-encodes.
     */
    @GET("web/biz/order/orderComment")
    Observable<BaseDTO> orderComment(@Query("id") long orderId, @Query("comment") String comment);

    @GET("web/user/user/saveDeviceToken")
    Observable<BaseDTO> saveDeviceToken(@Query("deviceToken") String deviceToken);

    @GET("web/user/message/getUnreadNum")
    Observable<UnreadNumDTO> getUnreadNum();

    /**
     * The messageType argument is sent under the form field name type.
     */
    @FormUrlEncoded
    @POST("web/user/message/setRead_2")
    Observable<BaseDTO> setRead(@Field("type") String messageType);

    @GET("web/user/message/messageCenter_2")
    Observable<BaseDTO<MessageCenterData>> messageCenter();

    @GET("web/user/message/getUserMessage_2")
    Observable<BaseDTO<BaseListData<UserMessageEntity>>> getUserMessage(@Query("type") String messageType, @Query("page") int page);

    /**
     * Takes no arguments, so Retrofit sends this POST with an empty request body.
     */
    @POST("web/user/user/completeUserInfo")
    Observable<BaseDTO> completeUserInfo();

    @FormUrlEncoded
    @POST("web/user/user/completeInfo")
    Observable<BaseDTO> completeInfo(@Field("displayName") String displayName, @Field("sex") String sex, @Field("birthday") String birthday);

    @GET("web/user/user/userCenter")
    Observable<UserExtDTO> getUserInfoExt();

    @GET("web/user/user/memberCenter")
    Observable<BaseDTO<MemberCenterData>> memberCenter();

    @GET("web/cms/article/getArticleUnRead")
    Observable<BaseDTO<ArticleUnReadEntity>> getArticleUnRead();

    /**
     * productIds is a single query value, so several ids must be joined into one string by the
     * caller.
     */
    @GET("web/biz/order/getUsefulCouponCount")
    Observable<UsefulCouponCountDTO> getUsefulCouponCount(@Query("productIds") String productIds);

    /**
     * type is always included, while phone, password and code are each dropped from the form when
     * null.
     */
    @FormUrlEncoded
    @POST("web/user/user/login")
    Observable<UserDTO> login(@Field("phone") String phone, @Field("password") String password, @Field("type") int type, @Field("code") String code);

    @FormUrlEncoded
    @POST("web/user/user/changePwd")
    Observable<BaseDTO> changePwd(@Field("phone") String phone, @Field("code") String code, @Field("newPassword") String newPassword, @Field("confirmNewPassword") String confirmNewPassword);

    @FormUrlEncoded
    @POST("web/user/user/saveChangePhone")
    Observable<BaseDTO> saveChangePhone(@Field("phone") String phone, @Field("code") String code);

    /**
     * inviteCode and recommendAccount, like the other String fields, are left out of the form when
     * null, while type is always sent.
     */
    @FormUrlEncoded
    @POST("web/user/user/register")
    Observable<BaseDTO> register(@Field("phone") String phone, @Field("password") String password
                                 , @Field("code") String code, @Field("type") int type, @Field("confirmPassword") String confirmPassword,
                                 @Field("inviteCode") String inviteCode, @Field("recommendAccount") String recommendAccount);

    /**
     * productIds is sent as one query value, as in getUsefulCouponCount, and the coupons come back
     * as a plain list rather than paged.
     */
    @GET("web/biz/order/getOrderCouponList")
    Observable<BaseDTO<List<CouponEntity>>> getOrderSelectCoupon(@Query("productIds") String productIds, @Query("type") int type);

    /**
     * sendPwdCode, sendRegCode, sendChangePhoneCode and sendLoginCode differ only in path; each
     * sends the phone as a query parameter and decodes a raw BaseDTO.
     */
    @GET("web/user/user/sendPwdCode")
    Observable<BaseDTO> sendPwdCode(@Query("phone") String phone);

    @GET("web/user/user/sendRegCode")
    Observable<BaseDTO> sendRegCode(@Query("phone") String phone);

    @GET("web/user/user/sendChangePhoneCode")
    Observable<BaseDTO> sendChangePhoneCode(@Query("phone") String phone);

    @GET("web/user/user/sendLoginCode")
    Observable<BaseDTO> sendLoginCode(@Query("phone") String phone);

    /**
     * Takes no arguments and decodes the ShipInfoData payload from a BaseDTO.
     */
    @GET("web/biz/order/getShipInfo")
    Observable<BaseDTO<ShipInfoData>> getShipInfo();

}
