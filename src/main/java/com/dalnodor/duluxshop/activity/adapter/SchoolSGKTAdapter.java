/*
 * Binds articles to list rows with the title, a Glide-loaded title image and an unread marker.
 * SchoolSGKTActivity uses this adapter for its paged list.
 */
package com.dalnodor.duluxshop.activity.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.ArticleEntity;

import java.util.List;

public class SchoolSGKTAdapter extends BaseQuickAdapter<ArticleEntity, BaseViewHolder> {
    public SchoolSGKTAdapter(@Nullable List<ArticleEntity> data) {
        super(R.layout.school_activity_sgkt_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleEntity item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        Glide.with(mContext).load(item.getTitle_image()).into((ImageView) helper.getView(R.id.ivIcon));
        // The flag has the opposite sense to the category adapters: the marker is hidden when the
        // article is read and shown when read_flag is false.
        if(item.isRead_flag()){
            helper.getView(R.id.unreadView).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.unreadView).setVisibility(View.VISIBLE);
        }

    }
}
