/*
 * Retrofit interface for the home, catalog, article, activity, coupon and feedback endpoints, each
 * returning an RxJava Observable that issues the call when subscribed. Paths are relative to the
 * client's base URL. @Query values go into the query string, @FormUrlEncoded methods send their
 * @Field values as a form body, and @Body methods post a prebuilt multipart body for uploads.
 * Paged lists return BaseListData inside BaseDTO, which carries the page number and last-page flag
 * that callers use to continue paging.
 */
package com.dalnodor.duluxshop.network.services;

import com.dalnodor.duluxshop.entity.ActivityEntity;
import com.dalnodor.duluxshop.entity.ArticleEntity;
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

    @GET("web/index/sign")
    Observable<BaseDTO> homepageSign();

    @GET("web/cms/window/getWindowList")
    Observable<BaseDTO<List<WindowList>>> getWindowList();

    @GET("web/biz/product/getCategoryList")
    Observable<CategoryDTO> getCategoryList();

    /**
     * Products under a second-level category, one page at a time.
     */
    @GET("web/biz/product/getListByLevelTwoId")
    Observable<BaseDTO<BaseListData<GoodsEntity>>> getGoodsList(@Query("categoryId") long categoryId, @Query("page") int page);

    @GET("web/cms/article/getCategoryList")
    Observable<BaseDTO<List<CategoryDTO.CategoryItemEntity>>> getSchoolCategory();

    /**
     * Shares its name with the no-argument product call, but this overload hits the article
     * child-category endpoint and returns a plain list.
     */
    @GET("web/cms/article/getChildCategory")
    Observable<BaseDTO<List<CategoryDTO.CategoryItemEntity>>> getCategoryList(@Query("categoryId") long categoryId);

    @GET("web/cms/article/getArticleByCategory")
    Observable<BaseDTO<BaseListData<ArticleEntity>>> getSchoolCategoryList(@Query("categoryId") long categoryId, @Query("page") int page);

    /**
     * type selects the article kind; NewsListFragment sends 20 or 30 here.
     */
    @GET("web/cms/article/getArticleList")
    Observable<BaseDTO<BaseListData<ArticleEntity>>> getArticleList(@Query("type") int type, @Query("page") int page);

    /**
     * Paged list; getActivityList2 below reads a separate endpoint and returns one unpaged list.
     */
    @GET("web/biz/activity/getList")
    Observable<BaseDTO<BaseListData<ActivityEntity>>> getActivityList(@Query("page") int page);

    @GET("web/biz/activity/getList_2")
    Observable<BaseDTO<List<ActivityEntity>>> getActivityList2();

    @GET("web/biz/activity/getActivityProductList")
    Observable<BaseDTO<List<GoodsEntity>>> getActivityProductList(@Query("activityId") long activityId);

    @GET("web/biz/product/searchProduct")
    Observable<BaseDTO<BaseListData<GoodsEntity>>> searchProduct(@Query("searchWord") String keyword, @Query("page") int page);

    /**
     * The caller builds the whole multipart body, parts and boundary included, and Retrofit sends
     * it as is.
     */
    @POST("web/biz/displayActivity/participateActivity")
    Observable<BaseDTO> participateInActivities(@Body MultipartBody multipartBody);

    /**
     * Unlike most calls here, this one passes the token explicitly as a form field along with the
     * id.
     */
    @FormUrlEncoded
    @POST("web/biz/activity/displayActivityDetail")
    Observable<BaseDTO<ActivityDetails>> activityDetail(@Field("token") String token, @Field("id") String id);

    /**
     * The activityId parameter is sent under the field name displayActivityId.
     */
    @FormUrlEncoded
    @POST("web/biz/activity/cancel")
    Observable<BaseDTO> cancelActivity(@Field("token") String token, @Field("displayActivityId") String activityId);

    @POST("web/biz/displayActivity/changeActivityImage")
    Observable<BaseDTO> modifyActivity(@Body MultipartBody multipartBody);

    @GET("web/cms/article/getCollectStatus")
    Observable<CollectStatusDTO> getCollectStatus(@Query("articleId") long articleId);

    @GET("web/cms/article/changeCollect")
    Observable<BaseDTO> changeCollect(@Query("articleId") long articleId, @Query("type") int type);

    @POST("web/user/user/uploadImage")
    Observable<UploadDTO> uploadImage(@Body MultipartBody multipartBody);

    @FormUrlEncoded
    @POST("web/user/user/saveFeedback")
    Observable<BaseDTO> saveFeedback(@Field("content") String content);

    @GET("web/user/user/aboutUs")
    Observable<BaseDTO<AboutUsData>> aboutUs();

    @GET("web/biz/coupon/getList")
    Observable<BaseDTO<BaseListData<CouponNewEntity>>> getCouponList(@Query("page") int page);

    @GET("web/biz/coupon/receive")
    Observable<BaseDTO> receiveCoupon(@Query("couponId") long id);

    /**
     * Form post of a user id and a couponSn string.
     */
    @FormUrlEncoded
    @POST("web/coupon/writeOff")
    Observable<BaseDTO> hexiao(@Field("userId") String userId, @Field("couponSn") String couponSn);
}
