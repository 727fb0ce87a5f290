/*
 * Builds the news tab as a TabLayout over a ViewPager with two NewsListFragment pages, type 1 and
 * type 2. The title list and the page list are parallel, and each page is labelled by the title at
 * its index.
 */
package com.dalnodor.duluxshop.homepage.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.adapter.CommonPagerAdapter;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯 tab: two article lists, type 1 and type 2. Each title labels the list at the same position.
 */
public class NewsFragment extends Fragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Raw lists that hold Strings here. CommonPagerAdapter receives them together with
     * listFragment.
     */
    private List listTitle;
    private List listFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homepage_fragment_news, container, false);
        TitleBarWidget titleBarWidget = view.findViewById(R.id.titleBarWidget);
        titleBarWidget.showBackButton(false);

        listTitle = new ArrayList<>();
        listTitle.add("资讯");
        listTitle.add("行业");

        listFragment = new ArrayList<>();
        // Index 0 (type 1) pairs with "资讯", and index 1 (type 2) pairs with "行业".
        listFragment.add(NewsListFragment.newInstance(1));
        listFragment.add(NewsListFragment.newInstance(2));

        tabLayout = view.findViewById(R.id.tabLayout);
        viewPager = view.findViewById(R.id.viewPager);
        // The lists are children of this fragment, so they use the child fragment manager.
        viewPager.setAdapter(new CommonPagerAdapter(getChildFragmentManager(), getContext(),
                listFragment, listTitle));
        // Creates one tab for each adapter page and keeps the selected tab in step with the
        // current page.
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
