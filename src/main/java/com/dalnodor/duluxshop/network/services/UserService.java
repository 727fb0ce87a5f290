package com.dalnodor.duluxshop.network.services;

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

/**
 * Retrofit interface for the user, message, collection and order endpoints. Paths have no leading
 * slash, so they resolve under the base URL. Each call returns an RxJava Observable, and no
 * request is sent until it is subscribed.
 */
public interface UserService {
    /**
     * 登录
     *
     * @param phone    手机号或用户名
     * @param password 密码
     * @param type     1手机登录 2密码登录
     * @param code     验证码
     * @return
     */
    @POST("web/user/user/login")
    @FormUrlEncoded
    Observable<UserDTO> login(@Field("phone") String phone,
                              @Field("password") String password,
                              @Field("type") int type,
                              @Field("code") String code);


    /**
     * 注册
     *
     * @param phone           手机号
     * @param password        密码
     * @param code            验证码
     * @param type            1手机注册 2邮箱注册（去掉）
     * @param confirmPassword 确认密码
     * @param inviteCode      邀请码
     * @param recommendAccount 推荐人账号
     * @return
     */
    @POST("web/user/user/register")
    @FormUrlEncoded
    Observable<BaseDTO> register(@Field("phone") String phone,
                                 @Field("password") String password,
                                 @Field("code") String code,
                                 @Field("type") int type,
                                 @Field("confirmPassword") String confirmPassword,
                                 @Field("inviteCode") String inviteCode,
                                 @Field("recommendAccount") String recommendAccount);


    /**
     * 测试登录
     */
    @POST("account/login")
    @FormUrlEncoded
    Observable<String> login(@Field("user") String username,
                             @Field("pwd") String password);


    /**
     * 发送注册验证码
     *
     * @param phone 手机号
     * @return
     */
    @GET("web/user/user/sendRegCode")
    Observable<BaseDTO> sendRegCode(@Query("phone") String phone);

    @POST("web/user/user/completeUserInfo")
    Observable<BaseDTO> completeUserInfo();

    /**
     * 发送登录验证码
     *
     * @param phone 手机号
     * @return
     */
    @GET("web/user/user/sendLoginCode")
    Observable<BaseDTO> sendLoginCode(@Query("phone") String phone);


    /**
     * 修改密码
     *
     * @param phone              手机号
     * @param code               验证码
     * @param newPassword        　新密码
     * @param confirmNewPassword 确认新密码
     * @return
     */
    @POST("web/user/user/changePwd")
    @FormUrlEncoded
    Observable<BaseDTO> changePwd(@Field("phone") String phone,
                                  @Field("code") String code,
                                  @Field("newPassword") String newPassword,
                                  @Field("confirmNewPassword") String confirmNewPassword);


    /**
     * 发送找回密码验证码
     *
     * @param phone 手机号
     * @return
     */
    @GET("web/user/user/sendPwdCode")
    Observable<BaseDTO> sendPwdCode(@Query("phone") String phone);


    /**
     * 保存登录设备token
     *
     * @param deviceToken 设备码
     * @return
     */
    @GET("web/user/user/saveDeviceToken")
    Observable<BaseDTO> saveDeviceToken(@Query("deviceToken") String deviceToken);

    /**
     * 获取用户信息
     *
     * @return
     */
    @GET("web/user/user/getUserInfo")
    Observable<BaseDTO<UserEntity>> getUserInfo();


    /**
     * 获取消息未读数量
     *
     * @return
     */
    @GET("web/user/message/getUnreadNum")
    Observable<UnreadNumDTO> getUnreadNum();


    /**
     * 获取消息中心信息
     *
     * @return
     */
    @GET("web/user/message/messageCenter_2")
    Observable<BaseDTO<MessageCenterData>> messageCenter();


    /**
     * 获取消息中心二级消息列表
     *
     * @param type 1系统消息 2活动消息 3用户消息 4优惠券消息
     * @param page 页数
     * @return
     */
    @GET("web/user/message/getUserMessage_2")
    Observable<BaseDTO<BaseListData<UserMessageEntity>>> getUserMessage(@Query("type") String type,
                                                                        @Query("page") int page);


    /**
     * 设置已读
     *
     * @param type 1系统消息 2活动消息 3用户消息 4优惠券消息 all全部消息
     * @return
     */
    @POST("web/user/message/setRead_2")
    @FormUrlEncoded
    Observable<BaseDTO> setRead(@Field("type") String type);


    /**
     * 保存修改手机号
     *
     * @param phone 手机号
     * @param code  验证码
     * @return
     */
    @POST("web/user/user/saveChangePhone")
    @FormUrlEncoded
    Observable<BaseDTO> saveChangePhone(@Field("phone") String phone,
                                        @Field("code") String code);


    /**
     * 修改用户信息
     *
     * @param type        类型：1头像 2显示名字 3邮箱 4性别 5手机号 6地址 7生日
     * @param imagePath   头像
     * @return
     */
    @POST("web/user/user/changeUserInfo")
    @FormUrlEncoded
    Observable<BaseDTO> changeAvatar(@Field("type") int type,
                                     @Field("imagePath") String imagePath);

    /**
     * This and the following change methods share the changeUserInfo path and differ only in which
     * field they send. type is not fixed here, so the caller must pass the matching code from the
     * list above, which is 2 for the display name.
     */
    @POST("web/user/user/changeUserInfo")
    @FormUrlEncoded
    Observable<BaseDTO> changeDisplayName(@Field("type") int type,
                                          @Field("displayName") String displayName);


    /**
     * The type list above has no code for position. The caller supplies whatever type the server
     * expects.
     */
    @POST("web/user/user/changeUserInfo")
    @FormUrlEncoded
    Observable<BaseDTO> changePosition(@Field("type") int type,
                                       @Field("position") String position);

    /**
     * sex is sent as an int here and matches type 4. completeInfo sends sex as a String.
     */
    @POST("web/user/user/changeUserInfo")
    @FormUrlEncoded
    Observable<BaseDTO> changeSex(@Field("type") int type,
                                  @Field("sex") int sex);


    /**
     * This matches type 6. The address is sent together with province, city and area.
     */
    @POST("web/user/user/changeUserInfo")
    @FormUrlEncoded
    Observable<BaseDTO> changeAddress(@Field("type") int type,
                                      @Field("address") String address,
                                      @Field("province") String province,
                                      @Field("city") String city,
                                      @Field("area") String area);


    /**
     * This matches type 7. The birthday string is sent as given, and the caller sets its format.
     */
    @POST("web/user/user/changeUserInfo")
    @FormUrlEncoded
    Observable<BaseDTO> changeBirthday(@Field("type") int type,
                                       @Field("birthday") String birthday);


    /**
     * 发送修改手机验证码
     *
     * @param phone 手机号
     * @return
     */
    @GET("web/user/user/sendChangePhoneCode")
    Observable<BaseDTO> sendChangePhoneCode(@Query("phone") String phone);


    /**
     * 完善信息
     *
     * @param displayName 显示名字
     * @param sex         性别
     * @return
     */
    @POST("web/user/user/completeInfo")
    @FormUrlEncoded
    Observable<BaseDTO> completeInfo(@Field("displayName") String displayName,
                                     @Field("sex") String sex,
                                     @Field("birthday") String birthday);


    /**
     * 获取消息设置
     *
     * @return
     */
    @GET("web/user/user/getMessageSet")
    Observable<BaseDTO<MessageSetData>> getMessageSet();


    /**
     * 设置消息
     *
     * @param typeJsonStr 　[{"type":1,"val":1},{"type":2,"val":0}]
     *                    注：type 1:推送消息 2:声音 3:系统消息 4:活动消息 5:优惠券
     *                    val 1:开启 0:关闭
     * @return
     */
    @POST("web/user/user/setMessageSet")
    @FormUrlEncoded
    Observable<BaseDTO> setMessageSet(@Field("typeJsonStr") String typeJsonStr);


    /**
     * 获取更多活动列表
     *
     * @param page 　页数
     */
    @GET("web/user/user/getUserActivity")
    Observable<BaseDTO<BaseListData<ActivityEntity>>> getUserActivity(@Query("page") int page);

    /**
     * Unlike getUserActivity, this call takes no page and returns a plain List inside BaseDTO
     * instead of BaseListData.
     */
    @GET("web/user/user/getUserActivity_2")
    Observable<BaseDTO<List<ActivityEntity>>> getUserActivity2();

    /**
     * 获取我的优惠券列表
     *
     * @param type 　1可使用 2已使用 3已过期
     * @param page 　页数
     */
    @GET("web/user/user/getUserCouponList")
    Observable<BaseDTO<BaseListData<CouponEntity>>> getUserCouponList(@Query("type") int type,
                                                                      @Query("page") int page);


    /**
     * 获取收藏列表
     *
     * @param type 商品或文章 1 商品 2 文章
     * @param page 　页数
     */
    @GET("web/user/user/getCollect")
    Observable<BaseDTO<BaseListData<GoodsEntity>>> getCollectSP(@Query("type") int type,
                                                                @Query("page") int page);


    /**
     * 获取收藏列表
     *
     * @param type 商品或文章 1 商品 2 文章
     * @param page 　页数
     */
    @GET("web/user/user/getCollect")
    Observable<BaseDTO<BaseListData<ArticleEntity>>> getCollectWZ(@Query("type") int type,
                                                                  @Query("page") int page);


    /**
     * 获取订单列表
     *
     * @param status        订单状态必填 全部传空 待使用:1 待发货:2 已发货:3 待收货:4 已收货:5 待评价:6 发送到门店:7 到店后待使用:8 已激活 待上门:9 待自提:10 已使用 11 已评价 14:售后，55:退款签收，56:已退款 12已下架 13已关闭
     * @param searchWord    订单编号
     * @param page          页数
     * @return
     */
    @GET("web/biz/order/getOrderList")
    Observable<BaseDTO<BaseListData<OrderEntity>>> getOrderList(@Query("status") String status,
                                                                @Query("searchWord") String searchWord,
                                                                @Query("page") int page);

    /**
     * 确认下单
     *
     * @param activityId  　商品链接的活动id
     * @param couponId    　优惠券id
     * @param shopName    　门店名称
     * @param pickAddress 　门店地址
     * @param phone       　自提电话
     * @param pickName    　自提人姓名
     * @param productJson 　[{"id":8,"num":1,"colorNo":"01"},{"id":9,"num":1,"colorNo":"02"}]
     *                    注:id:商品id,num数量,colorNo色卡色号
     * @return
     */
    @POST("web/biz/order/saveOrder")
    @FormUrlEncoded
    Observable<CommitOrderDTO> saveOrder(@Field("activityId") long activityId,
                                         @Field("couponId") String couponId,
                                         @Field("shopName") String shopName,
                                         @Field("pickAddress") String pickAddress,
                                         @Field("phone") String phone,
                                         @Field("pickName") String pickName,
                                         @Field("productJson") String productJson);

    /**
     * 提醒发货
     *
     * @param id 　订单id
     */
    @GET("web/biz/order/remindOrder")
    Observable<BaseDTO> remindOrder(@Query("id") long id);


    /**
     * 确认收货
     *
     * @param id 　订单id
     */
    @GET("web/biz/order/pickUpOrder")
    Observable<BaseDTO> pickUpOrder(@Query("id") long id);


    /**
     * 订单评论
     *
     * @param id      　订单id
     * @param comment 　每项分数
     *                　type反馈类型：1修改色卡数据有误 2商品颜色偏差 3购买流程过长 4购买商品数量有限 5优惠活动过少 6增加新色卡
     *                　contents反馈内容
     */
    @GET("web/biz/order/orderComment")
    Observable<BaseDTO> orderComment(@Query("id") long id,@Query("comment") String comment);


    /**
     * 获取物流信息
     */
    @GET("web/biz/order/getShipInfo")
    Observable<BaseDTO<ShipInfoData>> getShipInfo();


    /**
     * 下单时选择优惠券
     *
     * @param productIds 　下单商品id多个,号
     * @param type       　　1最大优惠 2即将过期 3当前可用 4不可用 0默认
     */
    @GET("web/biz/order/getOrderCouponList")
    Observable<BaseDTO<List<CouponEntity>>> getOrderSelectCoupon(@Query("productIds") String productIds, @Query("type") int type);


    /**
     * 获取会员中心信息
     */
    @GET("web/user/user/memberCenter")
    Observable<BaseDTO<MemberCenterData>> memberCenter();

    /**
     * 获取可用优惠券数量
     * @param productIds
     * @return
     */
    @GET("web/biz/order/getUsefulCouponCount")
    Observable<UsefulCouponCountDTO> getUsefulCouponCount(@Query("productIds") String productIds);


    /**
     * 获取我的信息扩展
     * @return
     */
    @GET("web/user/user/userCenter")
    Observable<UserExtDTO> getUserInfoExt();


    /**
     * 获取二级页面未读条数
     * @return
     */
    @GET("web/cms/article/getArticleUnRead")
    Observable<BaseDTO<ArticleUnReadEntity>> getArticleUnRead();


}
