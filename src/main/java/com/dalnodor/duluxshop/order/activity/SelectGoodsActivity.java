/*
 * Shows the products of one activity and lets the user pick how many of each main combo and child
 * combo to order, then hands the picks to CommitOrderActivity. onCreate reads the activity id and
 * an optional total cap from the intent, builds a vertical list backed by SelectGoodsAdapter,
 * wires the plus and minus buttons and the confirm button, then calls loadData. loadData fetches
 * the products on an IO thread and swaps them into the adapter on the main thread. The activity
 * and the adapter change the same GoodsEntity objects, so the totals the adapter sums are the
 * state every limit check reads.
 */
package com.dalnodor.duluxshop.order.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.BaseDTO;
import com.dalnodor.duluxshop.entity.GoodsEntity;
import com.dalnodor.duluxshop.networking.HttpFactory;
import com.dalnodor.duluxshop.order.adapter.SelectGoodsAdapter;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class SelectGoodsActivity extends BaseFragmentActivity {

    RecyclerView recyclerView;
    SelectGoodsAdapter mAdapter;

    private int maxCount;
    private long activityID;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_activity_goods_select);
        // A missing "id" extra leaves activityID at 0, which is then sent to the product request
        // as is.
        activityID = getIntent().getLongExtra("id", 0);
        // A missing "maxCount" extra gives -1, which becomes Integer.MAX_VALUE so that the
        // "selectedQuantity < maxCount" checks here and in the adapter never block.
        maxCount = getIntent().getIntExtra("maxCount", -1);
        if (maxCount == -1) {
            maxCount = Integer.MAX_VALUE;
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts empty and is filled by loadData. It also gets maxCount so the child
        // combo checks use the same total cap.
        mAdapter = new SelectGoodsAdapter(new ArrayList(),  maxCount);

        recyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                GoodsEntity entity = mAdapter.getData().get(position);
                // The tag of the tapped button picks the action: "1" lowers the count and "2"
                // raises it. Any other tag changes nothing, but the row still runs the zero check
                // and is refreshed.
                switch (view.getTag().toString()){
                    case "1":
                        //减号
                        if (entity.getNum() > 0) {
                            entity.setNum(entity.getNum() - 1);
                            // The shown stock is kept as stock minus num. For example, with stock
                            // 5 and num 3, a minus makes num 2 and stockShow 3.
                            entity.setStockShow(entity.getStock() - entity.getNum());
                        }
                        break;
                    case "2":
                        //加号
                        if (!entity.isIs_combo_multi_select()) {
                            boolean canSelect = true;
                            for (int i = 0; i < mAdapter.getData().size(); i++) {
                                if (i != position && mAdapter.getData().get(i).getNum() > 0) {
                                    if (!entity.isIs_combo_multi_select()) {
                                        //禁止多选
                                        canSelect = false;
                                        break; //只能选择一个主套餐
                                    }
                                }
                            }
                            if (!canSelect) {
                                return;
                            }
                        }
                        int selectedMainQuantity = mAdapter.getSelectedMainQuantity();  //主套餐数量
                        int selectedQuantity = selectedMainQuantity + mAdapter.getSelectedChildQuantity();

                        // The totals are counted before the increment, so the strict "<" still
                        // lets the total reach each cap exactly. For example, 2 main plus 1 child
                        // gives 3; with max_total_combo_count 3 the check 3 < 3 fails and the plus
                        // is refused.
                        if (!(selectedQuantity < maxCount && selectedQuantity < entity.getMax_total_combo_count() && selectedQuantity < entity.getMax_buy_count() && selectedMainQuantity < entity.getMax_main_combo_count())) {
                            //超过最大单品限制
                            if (entity.getNum() >= selectedQuantity) {
                                ToastUtils.showShort("总套餐您只能选：" + selectedQuantity + "个哦");
                            } else {
                                ToastUtils.showShort("总主套餐您只能选：" + selectedMainQuantity + "个哦");
                            }
                            return;
                        }

                        // Each row is also capped by its own stock and combo_buy_count. For
                        // example, with stock 4, combo_buy_count 2 and num 2, the plus is refused
                        // and the toast shows 2.
                        if (entity.getNum() < entity.getStock() && entity.getNum() < entity.getCombo_buy_count()) {
                            entity.setNum(entity.getNum() + 1);
                            entity.setStockShow(entity.getStock() - entity.getNum());
                        } else {
                            // 单品超过库存
                            ToastUtils.showShort("单个主套餐您只能选：" + entity.getNum() + "个哦");
                            return;
                        }
                        break;
                }
                // Resetting the children keeps getSelectedChildQuantity from still counting child
                // picks under a main combo that is no longer chosen.
                if (entity.getNum() == 0) {
                    //清除主套餐所有子套餐数量
                    if (entity.getChildComboList() != null && entity.getChildComboList().size() > 0) {
                        for (GoodsEntity e : entity.getChildComboList()) {
                            e.setNum(0);
                        }
                    }

                }
                // Rebinding the row lets SelectGoodsAdapter.convert show or hide the child list
                // for the new count.
                adapter.notifyItemChanged(position);
            }
        });
        findViewById(R.id.btnSure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only main combos with a count above 0 are sent on. Their child picks go along
                // inside each entity's child combo list.
                List<GoodsEntity> list = new ArrayList<>();
                for (GoodsEntity e : mAdapter.getData()) {
                    if (e.getNum() > 0) {
                        list.add(e);
                    }
                }
                if (list.size() == 0) {
                    ToastUtils.showShort("请选择商品");
                } else {
                    CommitOrderActivity.startInstance(SelectGoodsActivity.this, activityID, list);
                }
            }
        });
        loadData();
    }

    private void loadData() {
        // The request runs on Schedulers.io and the result comes back on the main thread, because
        // the adapter may only be touched there.
        HttpFactory.INSTANCE.getHomeService().getActivityProductList(activityID).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<BaseDTO<List<GoodsEntity>>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(BaseDTO<List<GoodsEntity>> response) {
                // setNewData replaces the whole list, so a reload drops any counts chosen before
                // it.
                mAdapter.setNewData(response.getData());
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                // On failure the list keeps its current data and only the error message is shown.
                ToastUtils.showShort(e.getMessage());
            }

            @Override
            public void onComplete() {

            }
        });
    }
}
