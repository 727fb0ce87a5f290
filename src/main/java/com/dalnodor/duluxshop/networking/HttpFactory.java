/*
 * Builds one Retrofit client when the enum constant is initialized, with requests passing through
 * ParamsInterceptor and then the logging interceptor, bodies decoded by MyGsonConverterFactory and
 * calls returned as RxJava 2 observables. Service proxies are created from that client on first
 * request and cached, so later calls return the same object.
 */
package com.dalnodor.duluxshop.networking;

import com.dalnodor.duluxshop.BuildConfig;
import com.dalnodor.duluxshop.networking.service.HomeService;
import com.dalnodor.duluxshop.networking.service.UserService;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public enum HttpFactory {
    INSTANCE;

    private HomeService homeService;
    private UserService userService;
    private Retrofit retrofit = createRetrofit();

    public Retrofit getRetrofit() {

         return retrofit;
    }

    /**
     * Static so the field initializer can call it; each call builds a separate OkHttpClient with
     * its own connection pool.
     */
    public static Retrofit createRetrofit() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
        // Request bodies carry passwords and tokens, so they are only logged in debug builds
        if (BuildConfig.DEBUG) {
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        } else {
            interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        }

        // OkHttp runs application interceptors in the order added, so the log shows the request
        // after ParamsInterceptor has handled it.
        final OkHttpClient okclient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new ParamsInterceptor())
                .addInterceptor(interceptor)
                .build();

        // Retrofit rejects a base URL without a trailing slash, so an overriding domain property
        // must end in one.
        return new Retrofit.Builder()
                .client(okclient)
                .addConverterFactory(MyGsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .baseUrl(HttpConfig.domain)
                .build();



    }


    public HomeService getHomeService() {
        if (homeService == null) {

            homeService = retrofit.create(HomeService.class);
        }
        return homeService;
    }

    public UserService getUserService() {
        if (userService == null) {

            userService = retrofit.create(UserService.class);
        }
        return userService;
    }


}
