/*
 * Makes Glide fetch URL images through a new OkHttpClient instead of its built-in network stack.
 */
package com.dalnodor.duluxshop;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

import okhttp3.OkHttpClient;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // 注册 OkHttp3 为 Glide 的默认数据加载器
        OkHttpClient client = new OkHttpClient();
        // replace drops the existing GlideUrl-to-InputStream loaders, so this client serves every
        // such load.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(client));

    }
}
