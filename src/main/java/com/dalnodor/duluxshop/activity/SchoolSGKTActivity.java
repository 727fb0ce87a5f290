/*
 * Shows one category's articles as a paged list, using the category id and title passed in the
 * intent extras "cateid" and "name". Pull-to-refresh and onResume request page 1. Load-more
 * requests the page after mPage. Every response arrives through loadData, which replaces or
 * appends adapter rows depending on the page number the server returns. It also turns load-more
 * off once the server reports the last page. Tapping a row opens NewsDetailActivity with that
 * article's id and url.
 */
package com.dalnodor.duluxshop.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.adapter.SchoolSGKTAdapter;
import com.dalnodor.duluxshop.entity.ArticleEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.BaseListData;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.widget.TitleBarWidget;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SchoolSGKTActivity extends BaseFragmentActivity {
    /**
     * Holds the page number the last successful response reported, not the one requested;
     * load-more builds its request from it.
     */
    private int mPage = 1;
    private TitleBarWidget titleBarWidget;
    private RecyclerView recyclerView;
    private SchoolSGKTAdapter mAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Given to the adapter at construction and only reached afterwards through the adapter's data.
     */
    private List mList;
    /**
     * Sent with every page request; it is 0 when the intent has no "cateid" extra.
     */
    private long cateID;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.school_activity_sgkt);
        mList = new ArrayList();
        cateID = getIntent().getLongExtra("cateid", 0L);
        titleBarWidget = findViewById(R.id.titleBarWidget);
        titleBarWidget.setTitle(getIntent().getStringExtra("name"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(layoutManager);
        mAdapter = new SchoolSGKTAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's current data, which loadData replaces on page
                // 1 and extends on later pages.
                NewsDetailActivity.createInstance(SchoolSGKTActivity.this, mAdapter.getItem(position).getId(), mAdapter.getItem(position).getUrl());
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // A refresh always restarts at page 1, so onNext discards the rows already shown.
                loadData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // For example, after page 2 has loaded, mPage is 2 and this requests page 3.
                loadData(mPage + 1);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onCreate sends no request, so this performs the first load. Each later return to the
        // foreground also resets the list to page 1.
        loadData(1);
    }

    private void loadData(int pageNumber) {
        // The request runs on the io scheduler and the observer runs on the main thread, because
        // onNext and onError change views.
        HttpFactory.INSTANCE.getHomeService().getSchoolCategoryList(cateID, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<BaseListData<ArticleEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO<BaseListData<ArticleEntity>> data) {
                        // Both indicators are stopped because the observer cannot tell whether a
                        // refresh or a load-more started this request.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        mPage = data.getData().getPageNumber();
                        // Page 1 replaces the rows. Any other page is appended, so page 3's items
                        // go after those of pages 1 and 2.
                        if (mPage == 1){
                            mAdapter.getData().clear();
                            mAdapter.setNewData(data.getData().getList());
                        }else{
                            mAdapter.getData().addAll(data.getData().getList());
                        }
                        // Load-more stays enabled only while the server says further pages exist.
                        refreshLayout.setEnableLoadmore(!data.getData().isLastPage());
                        // The append goes straight into getData(), so the RecyclerView learns of
                        // it only through this call.
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable exception) {
                        // mPage and the rows stay as they were, so the next load-more asks for the
                        // same page again.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
