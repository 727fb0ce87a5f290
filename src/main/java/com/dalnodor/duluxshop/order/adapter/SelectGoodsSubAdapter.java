/*
 * Binds each child combo row with its name, logo and count. It registers the minus and plus
 * buttons so taps reach the listener that SelectGoodsAdapter sets, which changes the counts.
 */
package com.dalnodor.duluxshop.order.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.GoodsEntity;

import java.util.List;

public class SelectGoodsSubAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

    public SelectGoodsSubAdapter(@Nullable List<GoodsEntity> data) {
        super(R.layout.order_activity_goods_select_list_sub_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        helper.setText(R.id.tvTitle, item.getName());
        Glide.with(mContext).load(item.getList_logo()).into((ImageView) helper.getView(R.id.ivIcon));
        helper.setText(R.id.tvNum, "" + item.getNum());
        helper.addOnClickListener(R.id.btnReduce);
        helper.addOnClickListener(R.id.btnAdd);
        // A null or empty logo hides the icon. The visible branch is needed because recycled row
        // views may still be hidden from an earlier bind.
        if (TextUtils.isEmpty(item.getList_logo())){
            helper.getView(R.id.ivIcon).setVisibility(View.GONE);
        }else {
            helper.getView(R.id.ivIcon).setVisibility(View.VISIBLE);
        }
    }
}
