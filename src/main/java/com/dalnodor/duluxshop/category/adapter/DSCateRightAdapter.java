/*
 * Right-hand category list in which each item is drawn with one of two layouts, chosen by its item
 * type: type 0 uses a title layout and type 1 an item layout. Both are bound the same way, by
 * setting the item's name into tvTitle.
 */
package com.dalnodor.duluxshop.category.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;

import java.util.List;

public class DSCateRightAdapter extends BaseMultiItemQuickAdapter<CategoryDTO.CategoryItemEntity, BaseViewHolder> {
    public DSCateRightAdapter(@Nullable List<CategoryDTO.CategoryItemEntity> data) {
        super(data);
        addItemType(0, R.layout.category_activity_ds_main_list_item_right_title);
        addItemType(1, R.layout.category_activity_ds_main_list_item_right_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryDTO.CategoryItemEntity item) {
        // Both layouts must contain a view with id tvTitle, because this line runs for either
        // type.
        helper.setText(R.id.tvTitle, item.getName());
    }
}
