/*
 * Binds home-page module tiles, each with a title and an icon, and decides whether each tile shows
 * an unread dot. Only the two tiles whose names equal two fixed labels read a flag; all other
 * tiles hide the dot.
 */
package com.dalnodor.duluxshop.homepage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.homepage.entity.ModuleEntity;

import java.util.List;

public class HomeModuleAdapter extends BaseQuickAdapter<ModuleEntity, BaseViewHolder> {
    public HomeModuleAdapter(@Nullable List<ModuleEntity> data) {
        super(R.layout.homepage_fragment_icons_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ModuleEntity item) {
        helper.setText(R.id.tvTitle, item.getName());
        Glide.with(mContext)
                .load(item.getResource())
                .into((ImageView) helper.getView(R.id.ivIcon));
        // Matching uses the exact display name, so a name that differs by any character falls to
        // the last branch and hides the dot; a null name throws at equals.
        if (item.getName().equals("促销优惠")) {
            if (item.isHasUnGetCoupon())
                helper.getView(R.id.unreadView).setVisibility(View.VISIBLE);
            else helper.getView(R.id.unreadView).setVisibility(View.GONE);
        } else if (item.getName().equals("漆彩学院")) {
            if (item.isPaint_hasUnread())
                helper.getView(R.id.unreadView).setVisibility(View.VISIBLE);
            else
                helper.getView(R.id.unreadView).setVisibility(View.GONE);
        } else {
            // The explicit hide is needed because row views are reused; without it, a recycled
            // view could keep the dot from an earlier tile.
            helper.getView(R.id.unreadView).setVisibility(View.GONE);
        }
    }
}
