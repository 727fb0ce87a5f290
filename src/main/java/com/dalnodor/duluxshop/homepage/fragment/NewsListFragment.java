/*
 * Shows a pull-to-refresh, paged list of articles and opens the detail screen for a tapped row.
 * The list kind comes from the "type" argument set by newInstance: 99 loads the user's collected
 * articles through the user service, and any other value loads the home article list. Refresh asks
 * for page 1, load-more asks for the page after mPage, and onResume reloads page 1. Every reply
 * sets mPage from the server's page number, then replaces or extends the adapter data and keeps
 * load-more enabled until the last page.
 */
package com.dalnodor.duluxshop.homepage.fragment;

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

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.NewsDetailActivity;
import com.dalnodor.duluxshop.entity.ArticleEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.BaseListData;
import com.dalnodor.duluxshop.homepage.adapter.NewsListAdapter;
import com.dalnodor.duluxshop.networking.HttpFactory;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NewsListFragment extends Fragment {
    private RecyclerView recyclerView;
    private RefreshLayout refreshLayout;
    private NewsListAdapter mAdapter;
    /**
     * Handed to the adapter at creation; replies later change the rows through mAdapter.getData(),
     * not through this field.
     */
    private List mList;
    /**
     * Last page number the server reported, not the one requested; load-more asks for mPage + 1,
     * so after page 2 arrives the next pull asks for page 3.
     */
    private int mPage = 1;
    /**
     * List kind read from the arguments in onCreateView: 99 selects collected articles, 2 the
     * type-30 article list, and anything else type 20.
     */
    private int type = 1;
    /** Requests still running at destroy; disposed then, so no late reply reaches the screen. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * Stores type in the arguments bundle so it survives fragment recreation; onCreateView reads
     * it back and needs those arguments, since getArguments() is null for a fragment built without
     * this method.
     */
    public static NewsListFragment newInstance(int type) {
        NewsListFragment fragment = new NewsListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        type = getArguments().getInt("type");
        View view = inflater.inflate(R.layout.widget_list, container, false);
        mList = new ArrayList();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        mAdapter = new NewsListAdapter(mList, type);
        recyclerView.setAdapter(mAdapter);
        // Rows are ArticleEntity items; the tapped item's id and url go to the detail screen.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ArticleEntity entity = mAdapter.getItem(position);
                NewsDetailActivity.createInstance(getActivity(), entity.getId(), entity.getUrl());
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Pull-down always restarts at page 1, and the page-1 reply clears the current rows.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                loadData(1);
            }
        });
        // Pull-up continues from the last page the server confirmed.
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadData(mPage + 1);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 every time the fragment resumes, so returning from the detail screen
        // refreshes the list; this is also the first load.
        loadData(1);
    }

    private void loadData(int page) {
        // Type 99 asks the user service for collected articles, passing a fixed first argument of
        // 2; only this branch installs an empty view when the list comes back empty.
        if (type == 99) {
            HttpFactory.INSTANCE.getUserService().getCollectWZ(2, page).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<BaseDTO<BaseListData<ArticleEntity>>>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            mDisposables.add(d);
                        }

                        @Override
                        public void onNext(BaseDTO<BaseListData<ArticleEntity>> baseListDataBaseDTO) {
                            // One callback serves both refresh and load-more, so both indicators
                            // are stopped whichever one started the request.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                            // The reply's page number decides between replacing and appending:
                            // page 1 swaps in the new list, and later pages add to the end.
                            mPage = baseListDataBaseDTO.getData().getPageNumber();
                            if (mPage == 1) {
                                mAdapter.getData().clear();
                                mAdapter.setNewData(baseListDataBaseDTO.getData().getList());
                            } else {
                                // Appending straight to the backing list does not redraw the rows,
                                // hence the notifyDataSetChanged below.
                                mAdapter.getData().addAll(baseListDataBaseDTO.getData().getList());
                            }
                            // Load-more turns off once the server marks this page as the last, so
                            // no request runs past the end.
                            refreshLayout.setEnableLoadmore(!baseListDataBaseDTO.getData().isLastPage());
                            mAdapter.notifyDataSetChanged();
                            // The empty view is built the first time a reply leaves the list
                            // empty; on later empty replies the adapter already has one and this
                            // block is skipped.
                            if (mAdapter.getData().size() == 0 && mAdapter.getEmptyView() == null) {
                                View emptyView = getLayoutInflater().inflate(R.layout.widget_empty, null);
                                emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                                Glide.with(getContext()).load(R.mipmap.icon_no_news).into((ImageView) emptyView.findViewById(R.id.ivIcon));
                                ((TextView) emptyView.findViewById(R.id.tvTitle)).setText("暂无资讯~");
                                mAdapter.setEmptyView(emptyView);
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            // On failure only the indicators stop; rows and mPage stay as they
                            // were, so a retry asks for the same page.
                            refreshLayout.finishRefresh();
                            refreshLayout.finishLoadmore();
                        }

                        @Override
                        public void onComplete() {
                        }
                    });
            return;
        }
        // The 资讯 list (type 1) shows articles of type 20, the 行业 list (type 2) those of type 30.
        int articleType = 20;
        switch (type) {
            case 2:
                articleType = 30;
                break;
        }
        HttpFactory.INSTANCE.getHomeService().getArticleList(articleType, page).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<BaseListData<ArticleEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<BaseListData<ArticleEntity>> baseListDataBaseDTO) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // Same replace-or-append handling as the collected list, but with no empty
                        // view.
                        mPage = baseListDataBaseDTO.getData().getPageNumber();
                        if (mPage == 1) {
                            mAdapter.getData().clear();
                            mAdapter.setNewData(baseListDataBaseDTO.getData().getList());
                        } else {
                            mAdapter.getData().addAll(baseListDataBaseDTO.getData().getList());
                        }
                        refreshLayout.setEnableLoadmore(!baseListDataBaseDTO.getData().isLastPage());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }
}
