/*
 * Fetches the coupons that apply to the given product ids and type, shows them, and returns the
 * user's choice to the host activity. newInstance stores type, product ids and the preselected
 * coupon id as arguments, and onCreateView reads them back, hands type and selected id to the
 * adapter, wires the row and button clicks, then calls loadData once. loadData requests on the io
 * scheduler and fills the adapter on the main thread. Both a row tap (type 1 only) and the sure
 * button set RESULT_OK and finish the host activity, so whoever started that activity for a result
 * receives the choice.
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
import android.widget.Button;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.CouponEntity;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.usercenter.adapter.DiscountSelectListAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class DiscountSelectListFragment extends Fragment {
    protected DiscountSelectListAdapter mAdapter;
    protected RecyclerView recyclerView;
    protected List mList;
    private RefreshLayout refreshLayout;
    private String productIds = "";
    private long couponId;

    protected int type = 1;

    /**
     * The values travel in the arguments bundle rather than fields so they survive fragment
     * recreation; the keys "type", "productIds" and "selectedId" must match the reads in
     * onCreateView.
     */
    public static DiscountSelectListFragment newInstance(int type, String productIds, long selectedId) {
        DiscountSelectListFragment fragment = new DiscountSelectListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("productIds", productIds);
        bundle.putLong("selectedId",selectedId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private Button btnSure;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.uc_fragment_discount_select_list, container, false);
        // Requires creation through newInstance: without arguments getArguments() returns null and
        // this read throws.
        type = getArguments().getInt("type");
        productIds = getArguments().getString("productIds");
        couponId = getArguments().getLong("selectedId");

        mList = new ArrayList();
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(manager);
        mAdapter = new DiscountSelectListAdapter(mList);
        // Type and preselected id are copied onto the adapter before setAdapter, so the first bind
        // already sees them.
        mAdapter.type = type;
        mAdapter.selectedId = couponId;
        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only type 1 returns a row; for other types a tap does nothing. Tapping position
                // 2 sends the id and name of getData().get(2).
                if (type == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("selectedId", mAdapter.getData().get(position).getId());
                    intent.putExtra("name", mAdapter.getData().get(position).getName());
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
        btnSure = view.findViewById(R.id.btnSure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The button returns selectedId 0 and no "name" extra, so a caller reading "name"
                // gets null.
                intent.putExtra("selectedId", 0L);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
          // Visibility follows the same type 1 rule as row taps.
          if (type == 1) {
              btnSure.setVisibility(View.VISIBLE);
          } else {
              btnSure.setVisibility(View.GONE);
          }

        loadData();
        return view;
    }

    /**
     * A single unpaged request keyed by the product ids and type; it runs once, from onCreateView.
     */
    protected void loadData() {
        HttpFactory.INSTANCE.getUserService().getOrderSelectCoupon(productIds,type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseDTO<List<CouponEntity>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseDTO<List<CouponEntity>> value) {
                        // The server's list replaces whatever rows the adapter held.
                        mAdapter.setNewData(value.getData());
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On failure only the error message is shown, and the list stays as it
                        // was, empty on first load.
                        ToastUtils.showShort(e.getMessage());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

}
