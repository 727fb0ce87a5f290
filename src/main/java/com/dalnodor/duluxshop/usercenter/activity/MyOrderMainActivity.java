/*
 * Shows the user's orders in four tabs and opens the tab the caller picks through the "index"
 * extra. Each tab holds a MyOrderListFragment built with 0 to 3 in title order. A search button
 * opens OrderSearchActivity.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.adapter.CommonPagerAdapter;
import com.dalnodor.duluxshop.order.activity.OrderSearchActivity;
import com.dalnodor.duluxshop.usercenter.fragment.MyOrderListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyOrderMainActivity extends BaseFragmentActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List listTitle;
    private List listFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_order_main);
        listTitle = new ArrayList<>();
        // Titles and fragments pair by position: tab 0 gets the fragment built with 0, and tab 3
        // gets the one built with 3.
        listTitle.add("全部");
        listTitle.add("待发货");
        listTitle.add("待收货");
        listTitle.add("已完成");

        listFragment = new ArrayList<>();
        listFragment.add(MyOrderListFragment.newInstance(0));
        listFragment.add(MyOrderListFragment.newInstance(1));
        listFragment.add(MyOrderListFragment.newInstance(2));
        listFragment.add(MyOrderListFragment.newInstance(3));

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(), this,
                listFragment, listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // With no extra the first tab opens, while a caller passing 2 lands on the third tab.
        // Values outside 0 to 3 get null from getTabAt, and select() then throws.
        tabLayout.getTabAt(getIntent().getIntExtra("index", 0)).select();

        // The search screen is opened without passing on the current tab or any filter.
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(MyOrderMainActivity.this, OrderSearchActivity.class);
                startActivity(it);
            }
        });
    }
}
