/*
 * Binds each product of an order to an image row by loading its list_logo into ivIcon with Glide.
 * MyOrderListAdapter creates one of these per order row and gives it a vertical
 * LinearLayoutManager.
 */
package com.dalnodor.duluxshop.usercenter.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.GoodsEntity;

import java.util.List;

public class MyOrderListGridAdapter extends BaseQuickAdapter<GoodsEntity, BaseViewHolder> {

    public MyOrderListGridAdapter(@Nullable List<GoodsEntity> data) {
        super(R.layout.uc_activity_order_list_item_image_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsEntity item) {
        Glide.with(mContext).load(item.getList_logo()).into((ImageView) helper.getView(R.id.ivIcon));
    }
}
