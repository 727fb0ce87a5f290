/*
 * Binds each ad entry into a row by setting its title text and loading its image with Glide into
 * the icon view, with no placeholder or error image.
 */
package com.dalnodor.duluxshop.homepage.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.BaseAdEntity;

import java.util.List;

public class HotRecommendAdapter extends BaseQuickAdapter<BaseAdEntity, BaseViewHolder> {
    public HotRecommendAdapter(@Nullable List<BaseAdEntity> data) {
        super(R.layout.hot_recommend_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, BaseAdEntity item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        // Glide.with(mContext) ties the load to the adapter's context.
        Glide.with(mContext)
                .load(item.getImage())
                .into((ImageView) helper.getView(R.id.ivIcon));
    }
}
