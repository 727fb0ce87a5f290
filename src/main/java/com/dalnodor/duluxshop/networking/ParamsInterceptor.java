/*
 * An OkHttp interceptor that adds the stored user's token to outgoing requests. For GET it appends
 * a token query parameter. For a POST with a FormBody it rebuilds the form with a token field when
 * none is present. Any other POST gets a token form body only when its content length is 0.
 * Requests without a logged-in token, and requests with any other method, pass through unchanged.
 */
package com.dalnodor.duluxshop.networking;

import android.text.TextUtils;

import com.dalnodor.duluxshop.entity.UserEntity;
import com.dalnodor.duluxshop.utils.UserTools;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Adds the logged-in user's token: a query parameter for GET, a form field for url-encoded POSTs
 * that do not carry one and for empty POSTs. Multipart bodies carry it themselves.
 */
public class ParamsInterceptor implements Interceptor {
    private static final String TOKEN = "token";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        UserEntity user = UserTools.getUser();
        // With no user, or an empty token, the request goes on untouched.
        if (user == null || TextUtils.isEmpty(user.getToken()))
            return chain.proceed(request);
        String token = user.getToken();

        // Only GET and POST are changed. PUT, DELETE and other methods pass through as they are.
        if ("GET".equals(request.method())) {
            // addQueryParameter appends the token even when the URL already has a token parameter.
            HttpUrl url = request.url().newBuilder().addQueryParameter(TOKEN, token).build();
            request = request.newBuilder().url(url).build();
        } else if ("POST".equals(request.method())) {
            RequestBody body = request.body();
            if (body instanceof FormBody) {
                FormBody form = (FormBody) body;
                boolean hasToken = false;
                // A FormBody cannot be changed in place, so every pair is copied into a new
                // builder. addEncoded keeps the already-encoded names and values from being
                // encoded a second time.
                FormBody.Builder builder = new FormBody.Builder();
                for (int i = 0; i < form.size(); i++) {
                    if (TOKEN.equals(form.name(i)))
                        hasToken = true;
                    builder.addEncoded(form.encodedName(i), form.encodedValue(i));
                }
                // The request is rebuilt only when the token is missing. Otherwise the original
                // request is used.
                if (!hasToken) {
                    builder.add(TOKEN, token);
                    request = request.newBuilder().post(builder.build()).build();
                }
            } else if (body.contentLength() == 0) {
                // e.g. completeUserInfo(): a POST without parameters
                request = request.newBuilder().post(new FormBody.Builder().add(TOKEN, token).build()).build();
            }
        }
        return chain.proceed(request);
    }
}
