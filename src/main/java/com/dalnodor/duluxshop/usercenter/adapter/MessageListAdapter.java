/*
 * Renders a mixed message list in which each UserMessageEntity's item type picks one of five row
 * layouts registered in the constructor. convert then fills only the views that layout carries.
 * Time rows show just the send time; order and account rows show title, content and an image;
 * discount rows show title and image; system rows show a title plus optional content. Every row,
 * time separators included, registers item_view as a child-click target, so taps go to the
 * adapter's child-click listener.
 */
package com.dalnodor.duluxshop.usercenter.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.UserMessageEntity;

import java.util.List;

public class MessageListAdapter extends BaseMultiItemQuickAdapter<UserMessageEntity, BaseViewHolder> {

    /**
     * These are item-type keys. A row gets one of these layouts only when
     * UserMessageEntity.getItemType returns the matching value.
     */
    public static final int TYPE_TIME = 0;
    public static final int TYPE_ORDER = 1;
    public static final int TYPE_DISCOUNT = 2;
    public static final int TYPE_ACCOUNT = 3;
    public static final int TYPE_SYSTEM = 4;

    public String type = "";

    public MessageListAdapter(@Nullable List<UserMessageEntity> data) {
        super(data);

        addItemType(TYPE_TIME, R.layout.uc_activity_message_detail_list_item_time);
        addItemType(TYPE_ORDER, R.layout.uc_activity_message_detail_list_item_order);
        addItemType(TYPE_DISCOUNT, R.layout.uc_activity_message_detail_list_item_discount);
        addItemType(TYPE_ACCOUNT, R.layout.uc_activity_message_detail_list_item_account);
        addItemType(TYPE_SYSTEM, R.layout.uc_activity_message_detail_list_item_system);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserMessageEntity item) {

        switch (item.getItemType()) {
            case TYPE_TIME:
                helper.setText(R.id.tvTime, item.getSend_time());
                break;
            case TYPE_ORDER:
                helper.setText(R.id.tvTitle, item.getTitle());
                helper.setText(R.id.tvContent, item.getContent());
                Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.ivIcon));
                break;
            case TYPE_DISCOUNT:
                helper.setText(R.id.tvTitle, item.getTitle());
                Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.ivIcon));
                break;
            case TYPE_ACCOUNT:
                helper.setText(R.id.tvTitle, item.getTitle());
                helper.setText(R.id.tvContent, item.getContent());
                Glide.with(mContext).load(item.getImage()).into((ImageView) helper.getView(R.id.ivIcon));
                break;
            case TYPE_SYSTEM:

                helper.setText(R.id.tvTitle, item.getTitle());
                // Visibility is set both ways because row views are recycled. Null or empty
                // content hides tvContent, and without the else branch a reused row could keep
                // showing an earlier message's text.
                if (!TextUtils.isEmpty(item.getContent())) {
                    helper.getView(R.id.tvContent).setVisibility(View.VISIBLE);
                    helper.setText(R.id.tvContent, item.getContent());
                } else {
                    helper.getView(R.id.tvContent).setVisibility(View.GONE);
                }
                break;
        }
        helper.addOnClickListener(R.id.item_view);
    }


}
