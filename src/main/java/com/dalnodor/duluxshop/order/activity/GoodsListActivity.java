/*
 * Shows the goods of one category under a title taken from the "name" extra, with a search button
 * that opens DSCategorySearchActivity. The list itself is a GoodsListFragment placed in llContent.
 */
package com.dalnodor.duluxshop.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.category.activity.DSCategorySearchActivity;
import com.dalnodor.duluxshop.order.fragment.GoodsListFragment;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

/**
 * 商品列表页面
 */

public class GoodsListActivity extends BaseFragmentActivity {

    private TitleBarWidget titleBarWidget;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_goods_list);

        titleBarWidget = findViewById(R.id.titleBarWidget);
        // The title comes straight from the "name" extra, with no fallback when the extra is
        // missing.
        titleBarWidget.setTitle(getIntent().getStringExtra("name"));

        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search screen is opened without any extras, so it does not receive this
                // category.
                Intent intent = new Intent(GoodsListActivity.this,DSCategorySearchActivity.class);
                startActivity(intent);
            }
        });

        // Shows the goods list for the "cateID" extra. A missing id reads as 0. A recreated
        // activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.llContent, GoodsListFragment.newInstance(1,getIntent().getLongExtra("cateID",0)))
                    .commit();
        }
    }
}
