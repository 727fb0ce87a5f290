/*
 * Shows a pull-to-refresh list of activity entries from the home service and opens either a web
 * page or the event detail screen on tap. onCreateView wires the title bar, the RecyclerView with
 * its ActivityListAdapter, and the refresh and load-more gestures, which all go through loadData.
 * onResume calls loadData too, so the list is fetched again on every resume. Replies arrive on the
 * main thread and either replace the adapter data or show an empty view. Every subscription goes
 * into mDisposables, which onDestroy disposes.
 */
package com.dalnodor.duluxshop.homepage.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.StringUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.category.activity.PostContentActivity;
import com.dalnodor.duluxshop.entity.ActivityEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.homepage.adapter.ActivityListAdapter;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class ActivityFragment extends Fragment {

    // top title bar
    private TitleBarWidget titleBarWidget;
    // Refresh layout
    private RefreshLayout refreshLayout;
    // Recyclerview
    private RecyclerView recyclerView;
    // data
    private List mList;
    // adapter
    private ActivityListAdapter mAdapter;

    private int mPage = 1;
    /** Requests still running at destroy; disposed then, so no late reply reaches the screen. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Marks the instance to show the back button. A fragment built without these arguments, or
     * without the showBack key, hides it in onCreateView.
     */
    public static ActivityFragment newInstance() {
        ActivityFragment fragment = new ActivityFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("showBack", true);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.homepage_fragment_activity, container, false);
        titleBarWidget = view.findViewById(R.id.titleBarWidget);
        if (getArguments() == null) {
            titleBarWidget.showBackButton(false);
        } else {
            titleBarWidget.showBackButton(getArguments().getBoolean("showBack", false));
        }
        // mList only seeds the adapter; later code reads items through mAdapter.getData(), because
        // setNewData swaps in the reply's list.
        mList = new ArrayList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView = view.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(layoutManager);

        mAdapter = new ActivityListAdapter(mList, 1);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A type 0 entry with a non-empty is_join opens the native detail screen. A type 0
                // entry whose is_join is null or empty, and an entry of any other type, opens its
                // url through DSApplication.webDispatch.
                if (mAdapter.getData().get(position).getType() == 0) {
                    if (StringUtils.isEmpty(mAdapter.getData().get(position).getIs_join())) {
                        DSApplication.webDispatch(getActivity(), mAdapter.getData().get(position).getUrl());
                    } else {
                        jumpToPostActivities(position);
                    }
                } else {
                    DSApplication.webDispatch(getActivity(), mAdapter.getData().get(position).getUrl());//Jump to specified page
                }
            }
        });

        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData(1);
            }
        });

        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Fires only while load-more is enabled, and onNext switches it off after each
                // reply.
                loadData(mPage + 1);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one, so both the first load and each reload on
        // return to this screen start here.
        loadData(1);
    }

    /**
     * Request interface data
     */
    private void loadData(final int page) {
        // The request runs on the RxJava IO scheduler, and its callbacks run on the Android main
        // thread, which the view and adapter calls inside them require.
        HttpFactory.INSTANCE.getHomeService()
                .getActivityList2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<List<ActivityEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Kept so onDestroy can cancel a request in flight. A Disposable added
                        // after mDisposables is disposed is disposed at once.
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<List<ActivityEntity>> basedto) {
                        // Both indicators are stopped because this one callback serves both
                        // pull-to-refresh and load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        mAdapter.setNewData(basedto.getData());
                        // Off after every successful reply, so from then on only pull-to-refresh
                        // fetches again.
                        refreshLayout.setEnableLoadmore(false);
                        // Inflated only the first time the list comes back empty with no empty
                        // view set. An empty view set earlier, for example by onError, is kept.
                        if (mAdapter.getData().size() == 0 && mAdapter.getEmptyView() == null) {
                            View emptyView = getLayoutInflater().inflate(R.layout.activity_empty, null);
                            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            mAdapter.setEmptyView(emptyView);
                        }
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // On failure the current items stay. A new empty view, wrapping its height
                        // instead of filling the parent, replaces any earlier one and shows only
                        // while the adapter holds no items.
                        View emptyView = getLayoutInflater().inflate(R.layout.activity_empty, null);
                        emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        mAdapter.setEmptyView(emptyView);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires only on hide and show transactions, so this runs when the fragment
        // is shown again, not when it is first displayed.
        if (!hidden) {
            DSApplication.get().getMessageUnread();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mDisposables.dispose();
    }

    // Jump to event detail page
    private void jumpToPostActivities(int position) {
        Intent intent = new Intent(getActivity(), PostContentActivity.class);
        // position indexes mAdapter.getData(), the list on screen, and that item's id travels as
        // the activitiesId extra.
        intent.putExtra("activitiesId", mAdapter.getData().get(position).getId());
        startActivity(intent);
    }
}
