/*
 * Lists the activities the user has joined and sends a tap either to a submission screen or to a
 * web page. onResume reloads the list through loadData(1), and pull-to-refresh and load-more also
 * call loadData. onNext replaces the adapter's data, ends both refresh animations and turns
 * load-more off. The click listener reads the tapped ActivityEntity from the adapter's current
 * data, so a position refers to the most recently loaded list.
 */
package com.dalnodor.duluxshop.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.category.activity.PostContentActivity;
import com.dalnodor.duluxshop.entity.ActivityEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.homepage.adapter.ActivityListAdapter;
import com.dalnodor.duluxshop.networking.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyActivityActivity extends BaseFragmentActivity {
    private RecyclerView recyclerView;
    private List mList;
    private ActivityListAdapter mAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Starts at 1 and is read only by the load-more listener.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_my_activity);
        mList = new ArrayList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new ActivityListAdapter(mList,2);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //判断  如果type等于0且status为0、1或2 跳到投稿页面
                if (mAdapter.getData().get(position).getType() == 0) {
                    if (mAdapter.getData().get(position).getStatus() == 0 || mAdapter.getData().get(position).getStatus() == 1 ||
                            mAdapter.getData().get(position).getStatus() == 2) {
                        jumpToPostActivities(position);
                    } else {
                        DSApplication.webDispatch(MyActivityActivity.this,mAdapter.getData().get(position).getUrl());
                    }
                } else {
                    DSApplication.webDispatch(MyActivityActivity.this,mAdapter.getData().get(position).getUrl());
                }
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull-to-refresh reloads from the first page.
                loadData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadData(mPage + 1);
            }
        });
    }
    /**
     * Loading here rather than in onCreate covers the first display and also refreshes the list
     * after returning from a submission or web page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData(1);
    }
    private void loadData(int page) {

        HttpFactory.INSTANCE.getUserService().getUserActivity2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<List<ActivityEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<List<ActivityEntity>> listBaseDTO) {
                        // Both finish calls run on every response, whichever gesture started the
                        // request, so neither animation is left running.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // The response replaces the whole list. Because load-more is switched off
                        // just below, the list changes only through a full reload.
                        mAdapter.setNewData(listBaseDTO.getData());
                        refreshLayout.setEnableLoadmore(false);
                        mAdapter.notifyDataSetChanged();
                        // The empty view is built only once; later empty responses find it already
                        // set and skip this block.
                        if (mAdapter.getData().size() == 0 && mAdapter.getEmptyView() == null) {
                            View view = getLayoutInflater().inflate(R.layout.widget_empty, null);
                            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            ImageView iv = view.findViewById(R.id.ivIcon);
                            TextView tv = view.findViewById(R.id.tvTitle);
                            Glide.with(MyActivityActivity.this)
                                    .load(R.mipmap.icon_no_activity)
                                    .into(iv);
                            tv.setText("还未参加活动");
                            mAdapter.setEmptyView(view);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Errors also end both animations, and the list keeps what it showed
                        // before.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Copies the tapped entry's id, limits, status, images, remark and description into extras.
     * The extra names must match the keys that PostContentActivity reads.
     */
    private void jumpToPostActivities(int position) {
        Intent it = new Intent(MyActivityActivity.this, PostContentActivity.class);
        it.putExtra("activitiesId", mAdapter.getData().get(position).getId());
        it.putExtra("maxDescribe", mAdapter.getData().get(position).getMax_describe_length());
        it.putExtra("maxImages", mAdapter.getData().get(position).getUpdate_image_number());
        it.putExtra("status", mAdapter.getData().get(position).getStatus());
        it.putExtra("imgs",mAdapter.getData().get(position).getList_image());
        it.putExtra("remark",mAdapter.getData().get(position).getRemark());
        it.putExtra("describe",mAdapter.getData().get(position).getDescribe());
        startActivity(it);
    }
}
