/*
 * Binds category entries to the same row layout SchoolSGKTAdapter uses, filling the name, loading
 * the image with Glide and setting the unread marker from the category's unread flag.
 */
package com.dalnodor.duluxshop.activity.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;

import java.util.List;

public class SchoolCateAdapter extends BaseQuickAdapter<CategoryDTO.CategoryItemEntity, BaseViewHolder> {

    public SchoolCateAdapter(@Nullable List<CategoryDTO.CategoryItemEntity> data) {
        super(R.layout.school_activity_sgkt_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryDTO.CategoryItemEntity item) {
        helper.setText(R.id.tvTitle, item.getName());
        Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.ivIcon));
        // Both branches set visibility, because a recycled row may still show the previous item's
        // marker.
        if(item.isHasUnRead()){
            helper.getView(R.id.unreadView).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.unreadView).setVisibility(View.GONE);
        }
    }
}
