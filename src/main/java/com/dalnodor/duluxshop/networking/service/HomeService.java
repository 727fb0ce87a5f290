/*
 * Declares the Retrofit endpoints for the home page, catalogue, articles, activities and coupons,
 * each returning an RxJava Observable that makes its HTTP request when subscribed. @GET methods
 * put their arguments in the query string, @FormUrlEncoded methods send them as form fields, and
 * the multipart methods send a body the caller builds. Most responses are decoded into BaseDTO,
 * with BaseListData wrapping the paged results whose page number the caller passes. Nothing is
 * stored here, so each call stands on its own.
 */
package com.dalnodor.duluxshop.networking.service;

import com.dalnodor.duluxshop.entity.ActivityEntity;
import com.dalnodor.duluxshop.entity.AppConfigData;
import com.dalnodor.duluxshop.entity.ArticleEntity;
import com.dalnodor.duluxshop.entity.CodeRuleEntity;
import com.dalnodor.duluxshop.entity.CouponNewEntity;
import com.dalnodor.duluxshop.entity.DTO.AboutUsData;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.BaseListData;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;
import com.dalnodor.duluxshop.entity.DTO.CollectStatusDTO;
import com.dalnodor.duluxshop.entity.DTO.HomePageDTO;
import com.dalnodor.duluxshop.entity.DTO.UploadDTO;
import com.dalnodor.duluxshop.entity.GoodsEntity;
import com.dalnodor.duluxshop.entity.WindowList;
import com.dalnodor.duluxshop.homepage.entity.ActivityDetails;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HomeService {
    @GET("web/index/index")
    Observable<HomePageDTO> homepage();

    @GET("web/biz/coupon/getList")
    Observable<BaseDTO<BaseListData<CouponNewEntity>>> getCouponList(@Query("page") int page);

    /**
     * Declared with the raw BaseDTO, so the response is decoded without any typed payload.
     */
    @GET("web/index/sign")
    Observable<BaseDTO> homepageSign();

    @GET("web/biz/activity/getList")
    Observable<BaseDTO<BaseListData<ActivityEntity>>> getActivityList(@Query("page") int page);

    /**
     * Unlike getActivityList, no page parameter is sent, and the data is decoded as a plain List
     * rather than BaseListData.
     */
    @GET("web/biz/activity/getList_2")
    Observable<BaseDTO<List<ActivityEntity>>> getActivityList2();

    /**
     * The leading slash makes Retrofit resolve this path from the host root and drop any path
     * segment of the base URL, while the relative paths elsewhere are appended to that base path;
     * the two only match when the base URL has no path.
     */
    @FormUrlEncoded
    @POST("/web/point/point/scanCode")
    Observable<BaseDTO> scanCodeGetIntegral(@Field("token") String token,
                                            @Field("code") String code,
                                            @Field("password") String password);

    @FormUrlEncoded
    @POST("web/point/point/scanCodeRule")
    Observable<BaseDTO<CodeRuleEntity>> scanCodeRule(@Field("token") String token);

    /**
     * The MultipartBody becomes the whole request body with its own multipart content type and
     * boundary, so the caller must add every part, the image included, before the call.
     */
    @POST("web/user/user/uploadImage")
    Observable<UploadDTO> uploadImage(@Body MultipartBody file);

    /**
     * Same multipart handling as uploadImage: which parts go in, and under what names, is decided
     * by the caller.
     */
    @POST("web/biz/displayActivity/participateActivity")
    Observable<BaseDTO> participateInActivities(@Body MultipartBody requestBody);

    @POST("web/biz/displayActivity/changeActivityImage")
    Observable<BaseDTO> modifyActivity(@Body MultipartBody requestBody);

    @GET("web/biz/product/getListByLevelTwoId")
    Observable<BaseDTO<BaseListData<GoodsEntity>>> getGoodsList(@Query("categoryId") long categoryId, @Query("page") int page);

    @GET("web/biz/product/getCategoryList")
    Observable<CategoryDTO> getCategoryList();

    @GET("web/cms/window/getWindowList")
    Observable<BaseDTO<List<WindowList>>> getWindowList();

    @GET("web/cms/article/getArticleList")
    Observable<BaseDTO<BaseListData<ArticleEntity>>> getArticleList(@Query("type") int type, @Query("page") int page);

    @GET("web/cms/article/getArticleByCategory")
    Observable<BaseDTO<BaseListData<ArticleEntity>>> getSchoolCategoryList(@Query("categoryId") long categoryId, @Query("page") int page);


    @GET("web/cms/article/getCategoryList")
    Observable<BaseDTO<List<CategoryDTO.CategoryItemEntity>>> getSchoolCategory();

    /**
     * Overloads the no-argument getCategoryList but calls the article child-category endpoint and
     * returns a plain list instead of CategoryDTO.
     */
    @GET("web/cms/article/getChildCategory")
    Observable<BaseDTO<List<CategoryDTO.CategoryItemEntity>>> getCategoryList(@Query("categoryId") long categoryId);

    @GET("web/biz/activity/getActivityProductList")
    Observable<BaseDTO<List<GoodsEntity>>> getActivityProductList(@Query("activityId") long activityId);

    @FormUrlEncoded
    @POST("web/biz/activity/displayActivityDetail")
    Observable<BaseDTO<ActivityDetails>> activityDetail(@Field("token") String token, @Field("id") String id);

    @GET("web/cms/article/changeCollect")
    Observable<BaseDTO> changeCollect(@Query("articleId") long articleId, @Query("type") int type);

    @GET("web/cms/article/getCollectStatus")
    Observable<CollectStatusDTO> getCollectStatus(@Query("articleId") long articleId);

    @FormUrlEncoded
    @POST("web/user/user/saveFeedback")
    Observable<BaseDTO> saveFeedback(@Field("content") String content);

    @FormUrlEncoded
    @POST("web/biz/activity/cancel")
    Observable<BaseDTO> cancelActivity(@Field("token") String token,@Field("displayActivityId") String displayActivityId);

    /**
     * A null searchWord is left out of the query string, while page is a primitive and is always
     * sent.
     */
    @GET("web/biz/product/searchProduct")
    Observable<BaseDTO<BaseListData<GoodsEntity>>> searchProduct(@Query("searchWord") String searchWord, @Query("page") int page);

    @GET("web/biz/coupon/receive")
    Observable<BaseDTO> receiveCoupon(@Query("couponId") long couponId);
    /**
     * Retrofit leaves out userId or couponSn when either is null.
     */
    @FormUrlEncoded
    @POST("web/coupon/writeOff")
    Observable<BaseDTO> hexiao(@Field("userId") String userId,@Field("couponSn") String couponSn);

    @GET("web/user/user/aboutUs")
    Observable<BaseDTO<AboutUsData>> aboutUs();
    /**
     * Also resolved from the host root because of the leading slash, like scanCodeGetIntegral.
     */
    @GET("/web/sys/client/config")
    Observable<BaseDTO<AppConfigData>> getConfig();
}
