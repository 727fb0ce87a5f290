/*
 * Binds category entries as square tiles sized from the screen width at bind time, then fills each
 * tile's name, Glide image and unread marker.
 */
package com.dalnodor.duluxshop.activity.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.DTO.CategoryDTO;

import java.util.List;

public class SchoolModuleAdapter extends BaseQuickAdapter<CategoryDTO.CategoryItemEntity, BaseViewHolder> {
    public SchoolModuleAdapter(@Nullable List<CategoryDTO.CategoryItemEntity> data) {
        super(R.layout.school_activity_main_module_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CategoryDTO.CategoryItemEntity item) {

        // square cells, two per row, after subtracting the margins
        RelativeLayout llContent = helper.getView(R.id.llContent);
        // Two tiles share the width left after three 16dp gaps. For example, at 1080px wide and
        // density 3, dp2px(48) is 144, so each tile is (1080 - 144) / 2 = 468px.
        int itemWidth = (ScreenUtils.getScreenWidth() - ConvertUtils.dp2px(16 * 3))/2;
        // The cast needs llContent's parent in the item layout to be a LinearLayout. Otherwise
        // binding throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llContent.getLayoutParams();
        layoutParams.width = itemWidth;
        layoutParams.height = itemWidth;
        llContent.setLayoutParams(layoutParams);

        helper.setText(R.id.tvTitle, item.getName());
        Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.ivIcon));
        // Each bind sets visibility explicitly, so recycled tiles do not keep a stale marker.
        if(item.isHasUnRead()){
            helper.getView(R.id.unreadView).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.unreadView).setVisibility(View.GONE);
        }
    }
}
