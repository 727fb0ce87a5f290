/*
 * Binds main combo rows with their count and remaining stock. Under each row with a count above 0,
 * it shows a nested list of child combos through SelectGoodsSubAdapter. The nested adapter and its
 * click listener are made once per row view and reused, and only the child data is swapped on each
 * bind. The child plus handler checks limits through getSelectedMainQuantity and
 * getSelectedChildQuantity. These sum counts over every row of this adapter and are the same
 * totals SelectGoodsActivity uses for main combos.
 */
package com.dalnodor.duluxshop.order.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.GoodsEntity;

import java.util.List;

public class SelectGoodsAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

    /**
     * This is the activity's total cap, which is Integer.MAX_VALUE when none was given.
     */
    private int maxCount;

    public SelectGoodsAdapter(@Nullable List<GoodsEntity> data, int maxCount) {
        super(R.layout.order_activity_goods_select_list_item, data);
        this.maxCount = maxCount;
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        helper.setText(R.id.tvTitle, item.getName());
        Glide.with(mContext).load(item.getList_logo()).into((ImageView) helper.getView(R.id.ivIcon));
        helper.setText(R.id.tvNum, "" + item.getNum());
        // Remaining stock is worked out here from stock and num rather than read from stockShow.
        // For example, stock 10 and num 3 show 7.
        helper.setText(R.id.tvStock, "" + (item.getStock() - item.getNum()));
        // Registering both buttons sends their taps to the item child listener that
        // SelectGoodsActivity sets.
        helper.addOnClickListener(R.id.btnReduce);
        helper.addOnClickListener(R.id.btnAdd);
        LinearLayout llItems = helper.getView(R.id.llItems);
        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        // A main combo with count 0 hides its child list, so children can only be picked under a
        // selected main combo.
        if (item.getNum() == 0) {
            llItems.setVisibility(View.GONE);
        } else {
            llItems.setVisibility(View.VISIBLE);
            // Recycled row views keep their nested adapter, so the adapter and its listener are
            // built only the first time a view is bound.
            if (recyclerView.getAdapter() == null) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                SelectGoodsSubAdapter subAdapter = new SelectGoodsSubAdapter(item.getChildComboList());
                recyclerView.setAdapter(subAdapter);
                subAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        GoodsEntity entity = subAdapter.getData().get(position);
                        // The main combo this row view shows now, not the one of its first bind.
                        GoodsEntity main = getItem(helper.getLayoutPosition());
                        switch (view.getTag().toString()) {
                            case "1":
                                //减号
                                if (entity.getNum() > 0) {
                                    entity.setNum(entity.getNum() - 1);
                                    entity.setStockShow(entity.getStock() - entity.getNum());
                                }
                                break;
                            case "2":
                                //加号
                                if (!entity.isIs_child_combo_multi_select()) {
                                    boolean canSelect = true;
                                    for (int i = 0; i < subAdapter.getData().size(); i++) {
                                        if (i != position && subAdapter.getData().get(i).getNum() > 0) {
                                            if (!main.isIs_child_combo_multi_select()) {
                                                //禁止多选
                                                ToastUtils.showShort("只能选择一个子套餐");
                                                canSelect = false;
                                                break; //只能选择一个子套餐
                                            }
                                        }
                                    }
                                    if (!canSelect) {
                                        return;
                                    }
                                }

                                int selectedMainQuantity = getSelectedMainQuantity();  //主套餐数量
                                int selectedChildQuantity = getSelectedChildQuantity();  //子套餐数量


                                int selectedQuantity = selectedMainQuantity + selectedChildQuantity;

                                // As in the activity, the totals are taken before the increment.
                                // For example, 1 main plus 2 children gives 3; with
                                // max_secondary_combo_count 2 the check 2 < 2 fails and the plus
                                // is refused.
                                if (!(selectedQuantity < maxCount && selectedQuantity < main.getMax_total_combo_count() && selectedQuantity < main.getMax_buy_count() && selectedChildQuantity < main.getMax_secondary_combo_count())) {
                                    //超过最大单品限制
                                    if (entity.getNum() >= selectedQuantity) {
                                        ToastUtils.showShort("总套餐您只能选：" + selectedQuantity + "个哦");
                                    } else {
                                        ToastUtils.showShort("总子套餐您只能选：" + selectedChildQuantity + "个哦");
                                    }
                                    return;
                                }

                                // Each child is also capped by its own stock and combo_buy_count.
                                if (entity.getNum() < entity.getStock() && entity.getNum() < entity.getCombo_buy_count()) {
                                    entity.setNum(entity.getNum() + 1);
                                    entity.setStockShow(entity.getStock() - entity.getNum());
                                } else {
                                    // 单品超过库存
                                    ToastUtils.showShort("单个子套餐您只能选" + entity.getNum() + "个哦");
                                    return;
                                }
                                break;
                        }
                        // Only the child row is refreshed. The parent row's stock text depends on
                        // the main count alone.
                        adapter.notifyItemChanged(position);
                    }
                });
            }
            // This step sits outside the creation branch, so both a new and a reused nested
            // adapter get this row's children on every bind.
            SelectGoodsSubAdapter subAdapter = (SelectGoodsSubAdapter) recyclerView.getAdapter();
            subAdapter.setNewData(item.getChildComboList());
        }
    }


    /**
     * 计算所有主套餐的数量总和
     */
    public int getSelectedMainQuantity() {
        // Sums num over every main row. A null or empty list gives 0.
        int selectedCount = 0;
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                selectedCount += mData.get(i).getNum();
            }
        }
        return selectedCount;
    }

    /**
     * 计算所有子套餐的数量总和
     */
    public int getSelectedChildQuantity() {
        // Sums num over the children of every row and skips null or empty child lists. The
        // activity resets children to 0 when their main combo drops to 0, so those children add
        // nothing.
        int selectedCount = 0;
        if (mData != null && mData.size() > 0) {
            for (int i = 0; i < mData.size(); i++) {
                if (mData.get(i).getChildComboList() != null && mData.get(i).getChildComboList().size() > 0){
                    for (int j = 0; j < mData.get(i).getChildComboList().size(); j++) {
                        selectedCount += mData.get(i).getChildComboList().get(j).getNum();
                    }
                }
            }
        }
        return selectedCount;
    }


    private void getRemainingStock() {

    }

    private void getChildRemainingStock() {

    }
}
