/*
 * Pages through the user's orders for one status filter, using the same refresh and load-more
 * paging as the coupon list. A row tap passes the order's url to DSApplication.webDispatch. A
 * child-view tap acts on the order's getLocStatus: 1 calls remindOrder and toasts the server's
 * info, 2 calls pickUpOrder and marks that one row picked up, and 3 opens OrderEvaluateActivity
 * for a result. A RESULT_OK from that screen reloads page 1. List requests are tracked in
 * mDisposables and disposed in onDestroy.
 */
package com.dalnodor.duluxshop.usercenter.fragment;

import android.app.Activity;
import android.content.Intent;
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
import com.dalnodor.duluxshop.entity.OrderEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.activity.OrderEvaluateActivity;
import com.dalnodor.duluxshop.usercenter.adapter.MyOrderListAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListFragment extends Fragment {
    /**
     * Request code shared by the evaluate launch and the check in onActivityResult.
     */
    public static final int REQ_COMMENT_SUCCESS = 200;

    private RecyclerView recyclerView;
    private MyOrderListAdapter mAdapter;
    private List mList;
    private RefreshLayout refreshLayout;
    private int mPage = 1;
    /**
     * Stays "" unless newInstance got a non-zero type; it is sent to getOrderList unchanged.
     */
    private String type = "";
    /** Requests still running at destroy; disposed then, so no late reply reaches the screen. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public static MyOrderListFragment newInstance(int type) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle bundle = new Bundle();
        // Type 0 writes no "type" key, so onCreateView falls back to "". newInstance(3) stores the
        // string "3".
        if (type != 0) {
            bundle.putString("type", type + "");
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_list, container, false);

        // The "" default covers the type-0 case, where newInstance stored no key.
        type = getArguments().getString("type", "");

        mList = new ArrayList();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        mAdapter = new MyOrderListAdapter(mList);
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderEntity orderEntity = mAdapter.getItem(position);
                // Row taps do not open a local screen; the order's url goes to webDispatch
                // together with the host activity.
                DSApplication.webDispatch(getActivity(), orderEntity.getUrl());
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final OrderEntity orderEntity = mAdapter.getItem(position);

                // Any status other than 1, 2 or 3 makes a child tap do nothing.
                switch (orderEntity.getLocStatus()) {
                    case 1:
                        // Only a toast of the server's info follows; the list and the order entity
                        // are left unchanged.
                        HttpFactory.INSTANCE.getUserService().remindOrder(orderEntity.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<BaseDTO>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(BaseDTO baseDTO) {
                                        ToastUtils.showShort(baseDTO.getInfo());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showShort(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        break;
                    case 2:
                        HttpFactory.INSTANCE.getUserService().pickUpOrder(orderEntity.getId())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<BaseDTO>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(BaseDTO baseDTO) {
                                        // The order is marked picked up locally and only its row
                                        // is redrawn, without reloading the page. position is the
                                        // one captured when the tap happened.
                                        orderEntity.setIs_pickup(true);
                                        mAdapter.notifyItemChanged(position);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        ToastUtils.showShort(e.getMessage());
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                        break;
                    case 3:
                        Intent intent = new Intent(getActivity(), OrderEvaluateActivity.class);
                        intent.putExtra("order_id", orderEntity.getId());
                        // Started from the fragment rather than the activity, so the result is
                        // delivered to this fragment's onActivityResult with REQ_COMMENT_SUCCESS.
                        startActivityForResult(intent, REQ_COMMENT_SUCCESS);
                        break;
                }
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pulling to refresh goes back to page 1, which makes onNext discard the old rows.
                loadData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // Asks for the page after the last one the server confirmed in mPage.
                loadData(mPage + 1);
            }
        });
        loadData(1);
        return view;
    }

    private void loadData(int page) {
        // The status filter comes from type; the second argument is always the empty string here.
        HttpFactory.INSTANCE.getUserService().getOrderList(type, "", page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<BaseListData<OrderEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<BaseListData<OrderEntity>> value) {
                        // Stop both indicators, since this reply may answer either a refresh or a
                        // load-more.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // The returned page number, not the requested one, chooses the branch: 1
                        // clears and replaces the rows, and any later page appends to them.
                        mPage = value.getData().getPageNumber();
                        if (mPage == 1) {
                            mAdapter.getData().clear();
                            mAdapter.setNewData(value.getData().getList());
                        } else {
                            mAdapter.getData().addAll(value.getData().getList());
                        }
                        // When the reply is the last page, load-more is switched off so no further
                        // page is requested.
                        refreshLayout.setEnableLoadmore(!value.getData().isLastPage());
                        mAdapter.notifyDataSetChanged();
                        // The empty-state view is inflated and attached only once; later empty
                        // replies find it already set.
                        if (mAdapter.getData().size() == 0 && mAdapter.getEmptyView() == null) {
                            View emptyView = getLayoutInflater().inflate(R.layout.widget_empty, null);
                            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            Glide.with(getContext()).load(R.mipmap.icon_no_order).into((ImageView) emptyView.findViewById(R.id.ivIcon));
                            ((TextView) emptyView.findViewById(R.id.tvTitle)).setText("暂无订单~");
                            mAdapter.setEmptyView(emptyView);
                        }


                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the indicators stop, so mPage is unchanged and a retry
                        // asks for the same page.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK from the evaluate screen triggers a reload from page 1; a cancelled
        // evaluation leaves the list as it is.
        if (requestCode == REQ_COMMENT_SUCCESS && resultCode == Activity.RESULT_OK) {
            loadData(1);
        }
    }

    @Override
    public void onDestroy() {
        // Disposing here keeps any list reply that is still pending from reaching refreshLayout or
        // the adapter after the fragment is gone.
        mDisposables.dispose();
        super.onDestroy();
    }
}
