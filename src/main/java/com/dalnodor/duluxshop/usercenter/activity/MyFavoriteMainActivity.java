/*
 * Shows favorites in two tabs, goods and news, and opens on the tab named by the "index" extra.
 * The tabs hold a GoodsListFragment and a NewsListFragment, both built with 99.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.adapter.CommonPagerAdapter;
import com.dalnodor.duluxshop.homepage.fragment.NewsListFragment;
import com.dalnodor.duluxshop.order.fragment.GoodsListFragment;

import java.util.ArrayList;
import java.util.List;

public class MyFavoriteMainActivity extends BaseFragmentActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private List listTitle;
    private List listFragment;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_favorite_main);

        // Titles pair with fragments by position: title 0 goes with the goods fragment and title 1
        // with the news fragment.
        listTitle = new ArrayList<>();
        listTitle.add("商品");
        listTitle.add("资讯");

        listFragment = new ArrayList<>();
        listFragment.add(GoodsListFragment.newInstance(99,0));
        listFragment.add(NewsListFragment.newInstance(99));

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new CommonPagerAdapter(getSupportFragmentManager(),this,
                listFragment,listTitle));
        tabLayout.setupWithViewPager(viewPager);
        // index defaults to 0 and must be 0 or 1, since only two tabs exist.
        tabLayout.getTabAt(getIntent().getIntExtra("index",0)).select();
    }
}
