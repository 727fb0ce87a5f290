/*
 * Shows the result of a submitted order from the "order" extra, which holds the order as JSON. It
 * prints the order number and creation time, opens the order's detail page through
 * DSApplication.webDispatch, and embeds a prize web page when the order has one. The title bar
 * back button, the home button and the system back key all go through backToHome to MainActivity.
 */
package com.dalnodor.duluxshop.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.MainActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.CommitOrderDTO;
import com.dalnodor.duluxshop.webview.SCWebViewFragment;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

/**
 * 提交订单成功信息页面
 */

public class CommitSuccessActivity extends BaseFragmentActivity {

    private TitleBarWidget titleBarWidget;

    private SCWebViewFragment webViewFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.order_activity_commit_success);
        titleBarWidget = findViewById(R.id.titleBarWidget);

        titleBarWidget.setTitleBarBackWidgetListener(new TitleBarWidget.TitleBarBackWidgetListener() {
            @Override
            public void backButtonClicked() {
                backToHome();
            }
        });

        // Parsed once here; the detail button's listener keeps this reference to read the url when
        // tapped.
        CommitOrderDTO.CommitOrderEntity entity = new Gson().fromJson(getIntent().getStringExtra("order"), CommitOrderDTO.CommitOrderEntity.class);

        findViewById(R.id.btnHome).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToHome();
            }
        });

        findViewById(R.id.btnDetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DSApplication.webDispatch(CommitSuccessActivity.this, entity.getUrl());
            }
        });

        ((TextView) findViewById(R.id.tvSn)).setText("订单编号：" + entity.getSn());
        ((TextView) findViewById(R.id.tvTime)).setText("创建时间：" + entity.getCreate_time());

        // The prize area appears only when the order has a gift and a non-empty prize url;
        // otherwise llLottery keeps its layout visibility.
        if (!TextUtils.isEmpty(entity.getPrizeUrl()) && entity.isHasGift()) {
            findViewById(R.id.llLottery).setVisibility(View.VISIBLE);

            webViewFragment = SCWebViewFragment.newInstance(entity.getPrizeUrl());
            // A recreated activity gets its fragment back from the fragment manager.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.llLottery, webViewFragment).commit();
            }
        }


    }

    /**
     * Starts MainActivity without finishing this activity.
     */
    private void backToHome() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Replaces the default back handling without calling super, so pressing back goes to
     * MainActivity instead of just closing this screen.
     */
    @Override
    public void onBackPressed() {
        backToHome();
    }
}
