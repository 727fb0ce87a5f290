/*
 * Binds article rows, each with a title, a title image and an unread marker.
 */
package com.dalnodor.duluxshop.homepage.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.ArticleEntity;

import java.util.List;

public class NewsListAdapter extends BaseQuickAdapter<ArticleEntity, BaseViewHolder> {

    /**
     * The value 99 turns off the unread marker for every row, whatever each article's read flag
     * says.
     */
    private int type;

    public NewsListAdapter(@Nullable List<ArticleEntity> data, int type) {
        super(R.layout.homepage_fragment_news_list_item, data);
        this.type = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleEntity item) {
        helper.setText(R.id.tvTitle, item.getTitle());
        Glide.with(mContext)
                .load(item.getTitle_image())
                .into((ImageView) helper.getView(R.id.ivIcon));
        // The marker shows only for an unread article when the type is not 99. Otherwise it is set
        // INVISIBLE rather than GONE, so the marker still keeps its space in the row layout.
        if (!item.isRead_flag() && type != 99)
            helper.getView(R.id.unreadView).setVisibility(View.VISIBLE);
        else
            helper.getView(R.id.unreadView).setVisibility(View.INVISIBLE);
    }
}
