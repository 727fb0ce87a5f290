/*
 * Binds second-level category items into rows, putting each item's name in the title and loading
 * its image into the icon with Glide through the adapter's context.
 */
package com.dalnodor.duluxshop.category.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;

import java.util.List;

public class CateLevelSecondAdapter extends BaseQuickAdapter<CategoryDTO.CategoryItemEntity, BaseViewHolder> {

    public CateLevelSecondAdapter(@Nullable List<CategoryDTO.CategoryItemEntity> data) {
        super(R.layout.category_level_second_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryDTO.CategoryItemEntity item) {
        helper.setText(R.id.tvTitle, item.getName());
        // A load starts on every bind, so a recycled row's icon is pointed at the current item's
        // image.
        Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.ivIcon));
    }
}
