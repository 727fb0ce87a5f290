/*
 * Searches the user's orders by text and shows the matches as a paged list. The keyboard's search
 * key and the search button both store the field's text in searchText, hide the keyboard and ask
 * for page 1. Pull-to-refresh asks for page 1 again, and load more asks for mPage + 1. loadData is
 * the single path to the server, and its onNext decides from the returned page number whether to
 * replace or extend the list. Tapping an order opens its url through DSApplication.webDispatch.
 */
package com.dalnodor.duluxshop.order.activity;

import android.content.Context;
import android.os.Bundle;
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

import com.blankj.utilcode.util.ToastUtils;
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
import com.dalnodor.duluxshop.entity.OrderEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.adapter.MyOrderListAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 订单搜索页面
 */

public class OrderSearchActivity extends BaseFragmentActivity {

    private RefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private MyOrderListAdapter mAdapter;
    /**
     * Raw list handed to the adapter when it is created; later updates go through
     * mAdapter.getData() and setNewData.
     */
    private List mList;

    /**
     * Page number of the last page received, taken from the server's answer rather than from the
     * requested page.
     */
    private int mPage = 1;

    private int type = 0;

    /**
     * Text of the last submitted search. Refresh and load more reuse it, so text typed into the
     * field is not searched until the search key or button is used.
     */
    private String searchText = "";

    private EditText etSearch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_search);

        etSearch = findViewById(R.id.etSearch);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts to the keyboard's search key (no key event) or to an Enter key event.
                // Returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (actionId == EditorInfo.IME_NULL && event != null)) {
                    searchText = etSearch.getText().toString();
                    InputMethodManager imm = (InputMethodManager) getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getWindow()
                            .getDecorView().getWindowToken(), 0);

                    loadData(1);
                }
                return false;
            }
        });
        findViewById(R.id.btnSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same steps as the keyboard search action, so both entry points start a fresh
                // search from page 1.
                searchText = etSearch.getText().toString();
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getWindow()
                        .getDecorView().getWindowToken(), 0);

                loadData(1);
            }
        });

        mList = new ArrayList();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new MyOrderListAdapter(mList);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderEntity order = mAdapter.getItem(position);
                DSApplication.webDispatch(OrderSearchActivity.this, order.getUrl());
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Refresh repeats the last submitted search from page 1.
                loadData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                // Load more asks for the page after the last one received, e.g. after page 2 it
                // requests page 3.
                loadData(mPage + 1);
            }
        });
    }

    private void loadData(int page) {

        // Queries orders with an empty first argument, the stored searchText and the requested
        // page. Requests run on the io scheduler and report on the main thread, and each
        // subscription is added to the inherited mDisposables.
        HttpFactory.INSTANCE.getUserService()
                .getOrderList("", searchText, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<BaseListData<OrderEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<BaseListData<OrderEntity>> value) {
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // The returned page number picks the branch: page 1 replaces the list and
                        // any other page appends. For example, a refresh returning page 1 with 10
                        // orders shows exactly those 10, and a later load more returning page 2
                        // with 4 more shows 14.
                        mPage = value.getData().getPageNumber();
                        if (mPage == 1) {
                            mAdapter.getData().clear();
                            mAdapter.setNewData(value.getData().getList());
                        } else {
                            mAdapter.getData().addAll(value.getData().getList());
                        }
                        // Load more is turned off once the server marks this page as the last one,
                        // so no request goes past the end.
                        refreshLayout.setEnableLoadmore(!value.getData().isLastPage());
                        mAdapter.notifyDataSetChanged();
                        // The empty view is built only once and the adapter keeps it for later
                        // empty results, so a repeat search with no matches does not inflate
                        // another.
                        if (mAdapter.getData().size() == 0 && mAdapter.getEmptyView() == null) {
                            View emptyView = getLayoutInflater().inflate(R.layout.widget_empty, null);
                            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            Glide.with(OrderSearchActivity.this).load(R.mipmap.icon_search_zanwu).into((ImageView) emptyView.findViewById(R.id.ivIcon));
                            ((TextView) emptyView.findViewById(R.id.tvTitle)).setText("暂无搜索结果~");
                            mAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Stops both spinners so the layout is not left loading and shows the error.
                        // The list and mPage are unchanged, so the next load more asks for the same
                        // page again.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
