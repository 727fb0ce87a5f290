/*
 * Searches products by the text typed into the search box and shows the results as a paged list
 * with pull-to-refresh and load-more. The editor action listener stores the query in searchText
 * and requests page 1. Refresh repeats page 1, and load-more asks for mPage + 1, all through
 * loadData. Each response replaces the list when the server reports page 1 and appends otherwise,
 * then enables load-more only while more pages remain. Tapping a result hands its URL to
 * DSApplication.webDispatch.
 */
package com.dalnodor.duluxshop.category.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.BaseListData;
import com.dalnodor.duluxshop.entity.GoodsEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.adapter.GoodsListAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DSCategorySearchActivity extends BaseFragmentActivity {
    private GoodsListAdapter mAdapter;
    private List mList;
    private RecyclerView recyclerView;
    /**
     * Holds the page number the server reported in its last response, not the number that was
     * requested.
     */
    private int mPage = 1;
    private RefreshLayout refreshLayout;
    private int type = 0;
    /**
     * Read by every loadData call, including refresh and load-more. It changes only when a search
     * is submitted, so paging keeps the last submitted text even if the box has changed since.
     */
    private String searchText = "";
    private EditText etSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity_ds_search_list);
        etSearch = this.findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The keyboard's search key (no KeyEvent) or the Enter key searches; the
                    // keyboard is hidden before the request goes out.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH || event != null) {
                        searchText = etSearch.getText().toString();
                        InputMethodManager imm = (InputMethodManager) getSystemService
                                (Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getWindow().getDecorView()
                                        .getWindowToken(),
                                0);
                        loadData(1);

                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });
        // Empty initial data for the adapter.
        mList = new ArrayList();
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        mAdapter = new GoodsListAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DSApplication.webDispatch(DSCategorySearchActivity.this, mAdapter.getItem(position).getUrl());
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                loadData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshlayout) {
                loadData(mPage + 1);
            }
        });
    }


    private void loadData(int page) {
        HttpFactory.INSTANCE.getHomeService().searchProduct(searchText, page)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseDTO<BaseListData<GoodsEntity>>>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Registered with the base activity's mDisposables collection.
                mDisposables.add(d);
            }

            @Override
            public void onNext(BaseDTO<BaseListData<GoodsEntity>> goodsPageDTO) {
                // Both finish calls run on every response, because the same callback serves
                // refresh and load-more.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
                // mPage follows the server's page number, so the next load-more asks for the page
                // after it. Example: the server returns page 2, so the next load-more requests 3.
                mPage = goodsPageDTO.getData().getPageNumber();

                // Page 1 means a new search or a refresh, so the old results are dropped; any
                // later page is appended.
                if (mPage == 1) {
                    mAdapter.getData().clear();
                    mAdapter.setNewData(goodsPageDTO.getData().getList());
                } else {
                    mAdapter.getData().addAll(goodsPageDTO.getData().getList());
                }

                // When isLastPage is true, load-more is switched off. A later page-1 response can
                // switch it back on.
                refreshLayout.setEnableLoadmore(!goodsPageDTO.getData().isLastPage());
                mAdapter.notifyDataSetChanged();

                // The empty view is built only once, the first time a response leaves the list
                // empty, and later empty results reuse it.
                if (mAdapter.getData().size() == 0 && mAdapter.getEmptyView() == null) {
                    View emptyView = getLayoutInflater().inflate(R.layout.widget_empty, null);
                    emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    Glide.with(DSCategorySearchActivity.this).load(R.mipmap.icon_search_zanwu)
                            .into((ImageView) emptyView.findViewById(R.id.ivIcon));
                    ((TextView) emptyView.findViewById(R.id.tvTitle)).setText("暂无搜索结果~");
                    mAdapter.setEmptyView(emptyView);
                }
            }

            @Override
            public void onError(Throwable e) {
                // On error only the spinners stop. mPage and the list keep their previous values,
                // so the next load-more asks for the same page again.
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
