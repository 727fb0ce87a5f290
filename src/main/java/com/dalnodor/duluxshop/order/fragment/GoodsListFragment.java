/*
 * Shows a paged goods list inside a SmartRefresh layout. Pulling down loads page 1, and loading
 * more asks for the page after mPage. Each reply finishes both indicators, sets mPage from the
 * page number the server reports, and then either replaces the list (page 1) or appends to it.
 * Load-more is turned off on the last page, and an empty-state view is attached once if the list
 * is empty. onResume reloads page 1 every time, which also gives the first load.
 */
package com.dalnodor.duluxshop.order.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.BaseListData;
import com.dalnodor.duluxshop.entity.GoodsEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.adapter.GoodsListAdapter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged goods list. Type 1: the goods of one level-2 category. Type 99: the user's collected
 * goods. A tap opens the goods page.
 */
public class GoodsListFragment extends Fragment {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private GoodsListAdapter mAdapter;
    /**
     * A raw list handed to GoodsListAdapter as its starting data.
     */
    private List mList;
    /**
     * The page number from the last reply, not from the request. The next load-more asks for mPage
     * + 1.
     */
    private int mPage = 1;
    private int type = 1;
    private long cateID;
    /** Requests still running at destroy; disposed then, so no late reply reaches the screen. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static GoodsListFragment newInstance(int type, long cateID) {
        GoodsListFragment fragment = new GoodsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putLong("cateID", cateID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Requires the arguments set by newInstance. Type 99 ignores cateID.
        type = getArguments().getInt("type");
        cateID = getArguments().getLong("cateID");
        View view = inflater.inflate(R.layout.widget_list, container, false);
        mList = new ArrayList();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        mAdapter = new GoodsListAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the tapped goods item through its url.
                DSApplication.webDispatch(getActivity(), mAdapter.getItem(position).getUrl());
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A pull-to-refresh always starts again at page 1.
                loadData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // Example: after page 2 has loaded, this requests page 3.
                loadData(mPage + 1);
            }
        });
        return view;
    }

    /**
     * Reloads page 1 on every resume, so a goods item uncollected on its page leaves the
     * favourites list.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onCreateView does not load anything, so this call also makes the first request.
        loadData(1);
    }

    private void loadData(int page) {
        Observable<BaseDTO<BaseListData<GoodsEntity>>> observable;
        if (type == 99) {
            // 1 = goods in the collect list (2 = articles, see NewsListFragment)
            observable = HttpFactory.INSTANCE.getUserService().getCollectSP(1, page);
        } else {
            observable = HttpFactory.INSTANCE.getHomeService().getGoodsList(cateID, page);
        }
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<BaseListData<GoodsEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<BaseListData<GoodsEntity>> value) {
                        // Both indicators are finished because the reply does not say whether a
                        // refresh or a load-more started it.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // For example, a load-more asking for page 3 sets mPage to 3 only after
                        // the reply arrives, so a failed request leaves mPage unchanged.
                        mPage = value.getData().getPageNumber();
                        if (mPage == 1) {
                            mAdapter.getData().clear();
                            // On page 1 the list is replaced, which drops items that the server no
                            // longer returns.
                            mAdapter.setNewData(value.getData().getList());
                        } else {
                            // Later pages are appended in place, and notifyDataSetChanged below
                            // redraws the list.
                            mAdapter.getData().addAll(value.getData().getList());
                        }
                        // Load-more stays off after the last page. A later page-1 reply that is
                        // not the last page turns it back on.
                        refreshLayout.setEnableLoadmore(!value.getData().isLastPage());
                        mAdapter.notifyDataSetChanged();
                        // The empty view is built only once. After that, the adapter shows or
                        // hides it depending on whether there is data.
                        if (mAdapter.getData().size() == 0 && mAdapter.getEmptyView() == null) {
                            View emptyView = getLayoutInflater().inflate(R.layout.widget_empty, null);
                            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            Glide.with(getContext()).load(R.mipmap.icon_search_zanwu).into((ImageView) emptyView.findViewById(R.id.ivIcon));
                            ((TextView) emptyView.findViewById(R.id.tvTitle)).setText(type == 99 ? "暂无收藏~" : "暂无商品~");
                            mAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure, both indicators stop and mPage stays unchanged.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        // Cancels a list request still running, so its reply cannot reach the views after the
        // fragment is destroyed.
        mDisposables.dispose();
        super.onDestroy();
    }
}
