/*
 * Binds one summary row per message category: title, time, content, and a local icon loaded
 * through Glide. It also drives an unread badge, tvNum, from getNum.
 */
package com.dalnodor.duluxshop.usercenter.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.MessageListItemEntity;

import java.util.List;

public class MessageMainListAdapter extends BaseQuickAdapter<MessageListItemEntity,BaseViewHolder> {

    public MessageMainListAdapter(@Nullable List<MessageListItemEntity> data) {
        super(R.layout.uc_activity_message_main_list_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageListItemEntity item) {
        helper.setText(R.id.tvTitle,item.getTitle());
        helper.setText(R.id.tvTime,item.getTime());
        helper.setText(R.id.tvContent,item.getContent());
        Glide.with(mContext).load(item.getLocalRes()).into((ImageView) helper.getView(R.id.ivIcon));
        TextView tvNum = helper.getView(R.id.tvNum);
        // A count of 0 hides the badge. Counts above 99 are capped in the text, so 150 shows as
        // 99+ and 7 shows as 7. The text is set even when the badge is hidden.
        if (item.getNum() == 0){
            tvNum.setVisibility(View.GONE);
        }else {
            tvNum.setVisibility(View.VISIBLE);
        }
        if (item.getNum() > 99) {
            tvNum.setText("99+");
        }else{
            tvNum.setText(item.getNum() + "");
        }
    }
}
