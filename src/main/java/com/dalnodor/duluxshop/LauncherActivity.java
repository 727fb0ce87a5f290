package com.dalnodor.duluxshop;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalnodor.duluxshop.usercenter.activity.LoginActivity;
import com.dalnodor.duluxshop.utils.UserTools;

/**
 * The start: login when nobody is logged in, else the main tabs.
 */
public class LauncherActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (UserTools.isLogin(this)) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
            // type 1: after login LoginActivity opens MainActivity
            intent.putExtra("type", 1);
        }
        startActivity(intent);
        finish();
    }
}
