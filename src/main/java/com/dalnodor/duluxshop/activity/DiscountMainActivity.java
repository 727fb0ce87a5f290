/*
 * Shows a paged, pull-to-refresh list of coupons, with a banner header item kept at position 0.
 * loadData asks for a page; page 1 replaces the adapter data, any later page appends, and load
 * more is turned off on the last page. A request for page 1 also fetches the homepage and keeps
 * its type-2 banners as the header's content. Tapping a child view of a type-2 item claims that
 * coupon and marks it received; doing the same on a type-3 item opens its detail screen. A button
 * opens the user's own coupons.
 */
package com.dalnodor.duluxshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.adapter.DiscountListAdapter;
import com.dalnodor.duluxshop.entity.BaseAdEntity;
import com.dalnodor.duluxshop.entity.CouponEntity;
import com.dalnodor.duluxshop.entity.CouponNewEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.BaseListData;
import com.dalnodor.duluxshop.entity.DTO.HomePageDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.activity.DiscountDetailActivity;
import com.dalnodor.duluxshop.usercenter.activity.MyDiscountMainActivity;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscountMainActivity extends BaseFragmentActivity {
    private RecyclerView recyclerView;
    private DiscountListAdapter mAdapter;
    private RefreshLayout refreshLayout;
    /**
     * Raw list handed to the adapter as its first data; later loads work through
     * mAdapter.getData().
     */
    private List mList;
    /**
     * Last page number the server reported; load more requests mPage + 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.discount_activity_main);

        mList = new ArrayList<>();

        LinearLayoutManager mManager = new LinearLayoutManager(this);
        mManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(mManager);
        mAdapter = new DiscountListAdapter(mList);
        recyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // The item type picks the action: type 2 is claimed through receiveCoupon, type 3
                // opens its detail, and any other type, such as the type-1 header, does nothing.
                final CouponNewEntity entity = mAdapter.getItem(position);
                switch (entity.getItemType()) {
                    case 2:
                        HttpFactory.INSTANCE.getHomeService().receiveCoupon(Long.parseLong(entity.getId()))
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<BaseDTO>() {
                                    @Override
                                    public void onSubscribe(@NonNull Disposable d) {

                                    }

                                    @Override
                                    public void onNext(@NonNull BaseDTO data) {
                                        // Any successful response marks the entity received and
                                        // redraws only that row; on error a toast shows the
                                        // message and the row is unchanged.
                                        entity.setReceived(true);
                                        mAdapter.setData(position, entity);
                                        mAdapter.notifyItemChanged(position);
                                    }

                                    @Override
                                    public void onError(@NonNull Throwable e) {
                                        ToastUtils.showShort(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        break;
                    case 3:
                        // The detail screen takes a CouponEntity, so the fields it needs are
                        // copied one by one from the list item.
                        CouponEntity couponEntity = new CouponEntity();
                        couponEntity.setCoupon_sn(entity.getCoupon_sn());
                        couponEntity.setName(entity.getName());
                        couponEntity.setConsume_type(entity.getConsume_type());
                        couponEntity.setReduce_cost(entity.getReduce_cost());
                        couponEntity.setLeast_cost(entity.getLeast_cost());
                        couponEntity.setDiscount_rules(entity.getDiscount_rules());
                        couponEntity.setDiscountd_strength(entity.getDiscountd_strength());
                        couponEntity.setPrice(entity.getPrice());
                        couponEntity.setDetail(entity.getDetail());
                        couponEntity.setExpire_date(entity.getExpire_date());
                        couponEntity.setIs_used(entity.isIs_used());
                        Intent intent = new Intent(DiscountMainActivity.this, DiscountDetailActivity.class);
                        intent.putExtra("value", couponEntity);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    default:
                        break;
                }
            }
        });

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Pull to refresh always starts over at page 1, while load more asks for the page
                // after the last one received; after page 3 it requests 4.
                loadData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                loadData(mPage + 1);
            }
        });

        findViewById(R.id.btnMy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscountMainActivity.this, MyDiscountMainActivity.class);
                startActivity(intent);
            }
        });

        loadData(1);

    }

    /**
     * Handles both refresh and load more; the page argument is captured so the callback knows
     * whether this request was for the first page.
     */
    private void loadData(final int page) {
        HttpFactory.INSTANCE.getHomeService().getCouponList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<BaseListData<CouponNewEntity>>>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {

                    }

                    @Override
                    public void onNext(@NonNull BaseDTO<BaseListData<CouponNewEntity>> data) {
                        // Both indicators are stopped whichever gesture started the load.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // The branch goes by the page number the server sends back, not the one
                        // requested: a reply for page 1 clears and replaces the data, any other
                        // page is appended, e.g. page 2 adds its items after those of page 1.
                        mPage = data.getData().getPageNumber();
                        if (mPage == 1) {
                            mAdapter.getData().clear();
                            mAdapter.setNewData(data.getData().getList());
                        } else {
                            mAdapter.getData().addAll(data.getData().getList());
                        }
                        // Load more is disabled once the server marks this page as the last, so no
                        // request goes past the end.
                        refreshLayout.setEnableLoadmore(!data.getData().isLastPage());
                        mAdapter.notifyDataSetChanged();
                        // The banner header is refreshed only for first-page requests; load more
                        // never refetches the homepage.
                        if (page == 1) {
                            HttpFactory.INSTANCE.getHomeService().homepage()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Observer<HomePageDTO>() {
                                        @Override
                                        public void onSubscribe(@NonNull Disposable d) {

                                        }

                                        @Override
                                        public void onNext(@NonNull HomePageDTO homePage) {
                                            List<String> images = new ArrayList<>();
                                            mAdapter.adBannerList.clear();
                                            if (homePage.getBannerList() != null) {
                                                for (Map bannerItem : homePage.getBannerList()) {
                                                    // The type value is parsed as a double from its
                                                    // string form, so both 2 and "2" count; only type-2
                                                    // banners are kept, and a missing image or url
                                                    // becomes "".
                                                    if (Double.parseDouble(bannerItem.get("type").toString()) == 2) {
                                                        BaseAdEntity entity = new BaseAdEntity();
                                                        entity.setImage(bannerItem.get("image") == null ? "" : bannerItem.get("image").toString());
                                                        entity.setUrl(bannerItem.get("url") == null ? "" : bannerItem.get("url").toString());
                                                        mAdapter.adBannerList.add(entity);
                                                        images.add(entity.getImage());
                                                    }
                                                }
                                            }
                                            // images is swapped for a new list each time, while
                                            // adBannerList is cleared and refilled in place.
                                            mAdapter.images = images;

                                            // Keeps exactly one header at position 0: one is
                                            // inserted only when the list is empty or its first
                                            // item is not type 1. A page-1 reload replaces the
                                            // data without a header, so one is added; running this
                                            // again adds no duplicate.
                                            if (mAdapter.getData().size() > 0) {
                                                if (mAdapter.getItem(0).getItemType() != 1) {
                                                    CouponNewEntity entity = new CouponNewEntity();
                                                    entity.setItemType(1);
                                                    mAdapter.addData(0, entity);
                                                }
                                            } else {
                                                CouponNewEntity entity = new CouponNewEntity();
                                                entity.setItemType(1);
                                                mAdapter.addData(0, entity);
                                            }
                                            mAdapter.notifyDataSetChanged();
                                        }

                                        // Banner failures are ignored, and the coupon list stays
                                        // as loaded.
                                        @Override
                                        public void onError(@NonNull Throwable e) {

                                        }

                                        @Override
                                        public void onComplete() {

                                        }
                                    });
                        }
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // On failure only the indicators stop; mPage and the data are unchanged,
                        // so the next load more asks for the same page again.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }


}
