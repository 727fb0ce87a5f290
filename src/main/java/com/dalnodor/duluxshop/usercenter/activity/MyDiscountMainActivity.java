/*
 * Shows the user's coupons in three tabs and opens on the tab given by the "index" extra. Each tab
 * holds a MyDiscountListFragment built with 1, 2 or 3, in the same order as the titles.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.adapter.CommonPagerAdapter;
import com.dalnodor.duluxshop.usercenter.fragment.MyDiscountListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyDiscountMainActivity extends BaseFragmentActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List listTitle;
    private List listFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_discount_main);
        listTitle = new ArrayList<>();
        // Titles and fragments pair by list position, so both lists must keep the same length and
        // order.
        listTitle.add("未使用");
        listTitle.add("已使用");
        listTitle.add("已过期");

        listFragment = new ArrayList<>();
        listFragment.add(MyDiscountListFragment.newInstance(1));
        listFragment.add(MyDiscountListFragment.newInstance(2));
        listFragment.add(MyDiscountListFragment.newInstance(3));

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(),this,
                listFragment,listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // index defaults to 0 and must be 0 to 2; outside that range getTabAt returns null and
        // select() throws.
        tabLayout.getTabAt(getIntent().getIntExtra("index",0)).select();
    }
}
