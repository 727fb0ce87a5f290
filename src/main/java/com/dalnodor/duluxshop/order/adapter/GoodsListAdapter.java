/*
 * Binds each GoodsEntity to an order_fragment_goods_list_item row: its name, its specs after a
 * "规格：" label, and its list logo loaded into the icon with Glide.
 */
package com.dalnodor.duluxshop.order.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.GoodsEntity;

import java.util.List;

public class GoodsListAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {


    public GoodsListAdapter(@Nullable List<GoodsEntity> data) {
        super(R.layout.order_fragment_goods_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        helper.setText(R.id.tvTitle, item.getName());
        helper.setText(R.id.tvContent, "规格：" + item.getSpecs());
        Glide.with(mContext).load(item.getList_logo()).into((ImageView) helper.getView(R.id.ivIcon));
    }
}
