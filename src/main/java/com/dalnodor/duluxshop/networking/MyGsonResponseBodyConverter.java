/*
 * Turns a response body into the expected type only after checking the server's shared envelope.
 * The body is read once as text, parsed as BaseDTO to test its state, and parsed again with the
 * type's adapter when the state is "ok". Any other state becomes an exception carrying the
 * server's info text, and "invalidToken!" also clears the stored login and opens LoginActivity.
 */
package com.dalnodor.duluxshop.networking;

import android.content.Intent;

import com.blankj.utilcode.util.ActivityUtils;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.usercenter.activity.LoginActivity;
import com.dalnodor.duluxshop.utils.UserTools;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class MyGsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final TypeAdapter<T> adapter;

    MyGsonResponseBodyConverter(Gson gson, TypeAdapter<T> adapter) {
        this.gson = gson;
        this.adapter = adapter;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        gson.newJsonReader(value.charStream());
        // The whole body is buffered as a string because it is parsed twice and the stream can be
        // read only once.
        String json = value.string();
        try {
            BaseDTO baseDTO = gson.fromJson(json,BaseDTO.class);
            if (!baseDTO.getState().equals("ok")){
                if (baseDTO.getInfo().equals("invalidToken!")){
                    // Expired token: drop the local user and send the user back to login
                    if (UserTools.isLogin(DSApplication.getContext())){
                        UserTools.clearUser(DSApplication.getContext());
                        // Skipped when no activity is on top or the login screen already shows, so
                        // a second login screen is not stacked.
                        if (ActivityUtils.getTopActivity() != null && !(ActivityUtils.getTopActivity() instanceof LoginActivity)){
                            // The conversion may run off the main thread, so starting the activity
                            // is posted to the UI thread.
                            ActivityUtils.getTopActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ActivityUtils.startActivity(new Intent(ActivityUtils.getTopActivity(), LoginActivity.class));
                                }
                            });
                        }
                    }
                    // An invalid token fails the request also when nobody is logged in or the
                    // login screen is already on top.
                    throw new RuntimeException("用户信息失效，请重新登录！");
                }else{
                    throw new RuntimeException(baseDTO.getInfo());
                }
            }
            return adapter.read(gson.newJsonReader(new StringReader(json)));
        }finally {
            // Closes the body whether parsing succeeds or an exception is thrown.
            value.close();
        }
    }
}
