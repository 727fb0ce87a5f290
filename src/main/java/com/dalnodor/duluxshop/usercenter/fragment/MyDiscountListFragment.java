/*
 * Pages through the user's coupons of one type, with pull-to-refresh and load-more driving the
 * same loader. loadData(page) requests a page; the reply's own page number decides whether rows
 * are replaced or appended, isLastPage switches load-more on or off, and an empty-state view is
 * installed the first time the list comes back empty. mPage records the last page the server
 * confirmed, so load-more always asks for the page after it. Each list request's disposable is
 * collected in mDisposables and released in onDestroy.
 */
package com.dalnodor.duluxshop.usercenter.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.blankj.utilcode.util.ConvertUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.CouponEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.DTO.BaseListData;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.activity.DiscountDetailActivity;
import com.dalnodor.duluxshop.usercenter.adapter.MyDiscountListAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Paged list of the user's coupons for one type. Tapping a row or its more button opens the coupon
 * detail screen; 去使用 shows the coupon's QR code.
 */
public class MyDiscountListFragment extends Fragment {
    protected MyDiscountListAdapter mAdapter;
    protected RecyclerView recyclerView;
    protected List mList;
    private RefreshLayout refreshLayout;

    /**
     * Read from the arguments in onCreateView and used in three places: the list request, the
     * adapter, and the extras for the detail screen.
     */
    protected int type = 0;
    /**
     * Last page number the server replied with, not the last one asked for. After a reply for page
     * 3, load-more requests page 4.
     */
    private int mPage = 1;
    /** Requests still running at destroy; disposed then, so no late reply reaches the screen. */
    private final CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The type is kept in the arguments bundle so it survives fragment recreation.
     */
    public static MyDiscountListFragment newInstance(int type) {
        MyDiscountListFragment fragment = new MyDiscountListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.widget_list, container, false);
        type = getArguments().getInt("type");

        mList = new ArrayList();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        mAdapter = new MyDiscountListAdapter(mList);
        mAdapter.type = type;
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getContext(), DiscountDetailActivity.class);
                // The CouponEntity itself goes into the intent, which needs it to be Serializable
                // or Parcelable for this putExtra overload to apply.
                intent.putExtra("value", mAdapter.getItem(position));
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // 去使用 shows the coupon's QR code for the shop to scan
                if (view.getId() == R.id.btnUse) {
                    showDialog(mAdapter.getItem(position));
                    return;
                }
                // Any child view other than btnUse falls through to the same detail screen as a
                // row tap, with the same two extras.
                Intent intent = new Intent(getContext(), DiscountDetailActivity.class);
                intent.putExtra("value", mAdapter.getItem(position));
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // A refresh always restarts from page 1, which makes onNext clear and replace the
                // rows.
                loadData(1);
            }
        });
        refreshLayout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(@NonNull RefreshLayout refreshLayout) {
                // Load-more continues from the last confirmed page.
                loadData(mPage + 1);
            }
        });
        loadData(1);
        return view;
    }

    /**
     * Encodes the coupon_sn into a 130dp black QR bitmap and shows the same code as text beneath
     * it, in a dialog 272dp wide.
     */
    private void showDialog(CouponEntity entity) {
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qrcode, null, false);
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.dialog).setView(contentView).create();
        ImageView ivQrcode = contentView.findViewById(R.id.ivQrcode);
        TextView tvCode = contentView.findViewById(R.id.tvCode);
        ivQrcode.setImageBitmap(QRCodeEncoder.syncEncodeQRCode(entity.getCoupon_sn(), ConvertUtils.dp2px(130), getResources().getColor(R.color.black)));
        tvCode.setText(entity.getCoupon_sn());
        dialog.show();
        // Set after show(), because the dialog applies its own window layout when it is shown and
        // would override a size set before.
        dialog.getWindow().setLayout(ConvertUtils.dp2px(272), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    protected void loadData(int page) {
        HttpFactory.INSTANCE.getUserService().getUserCouponList(type, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<BaseListData<CouponEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        mDisposables.add(d);
                    }

                    @Override
                    public void onNext(BaseDTO<BaseListData<CouponEntity>> value) {
                        // Both indicators are stopped because one handler serves refresh and
                        // load-more, and either may be the one pending.
                        refreshLayout.finishRefresh();
                        refreshLayout.finishLoadmore();
                        // The reply's page number picks the branch: pageNumber 1 clears and
                        // replaces the rows, pageNumber 2 or more appends to them.
                        mPage = value.getData().getPageNumber();
                        if (mPage == 1) {
                            mAdapter.getData().clear();
                            mAdapter.setNewData(value.getData().getList());
                        } else {
                            mAdapter.getData().addAll(value.getData().getList());
                        }
                        // Load-more turns off when the server marks this page as the last, and a
                        // later refresh that reports more pages turns it back on.
                        refreshLayout.setEnableLoadmore(!value.getData().isLastPage());
                        mAdapter.notifyDataSetChanged();
                        // Built only when the list is empty and no empty view exists yet, so later
                        // empty replies reuse the same view instead of inflating another.
                        if (mAdapter.getData().size() == 0 && mAdapter.getEmptyView() == null) {
                            View emptyView = getLayoutInflater().inflate(R.layout.widget_empty, null);
                            emptyView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                            Glide.with(getContext()).load(R.mipmap.icon_coupon).into((ImageView) emptyView.findViewById(R.id.ivIcon));
                            ((TextView) emptyView.findViewById(R.id.tvTitle)).setText("暂无优惠券~");
                            mAdapter.setEmptyView(emptyView);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request only stops the indicators; mPage and the rows are
                        // unchanged, so the next load-more asks for the same page again.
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
        // Disposing first stops any pending reply from touching refreshLayout or the adapter once
        // the fragment is gone.
        mDisposables.dispose();
        super.onDestroy();
    }
}
