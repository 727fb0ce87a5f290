/*
 * Binds rows of the user's coupon list, each with an expandable detail line and a use button.
 * convert fills the text, leaves the ticket layout to setData, and registers btnUse and ibMore as
 * child clicks for the adapter's listener. It shows tvMore only while the item's isZhankai flag is
 * set. The public type field, read on every bind, decides whether the use button and the
 * expiring-soon badge can appear and which status icon loads.
 */
package com.dalnodor.duluxshop.usercenter.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.CouponEntity;
import com.dalnodor.duluxshop.utils.APKUtils;

import java.util.List;

import me.nereo.multi_image_selector.utils.TimeUtils;

public class MyDiscountListAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {
    public int type = 1;

    public MyDiscountListAdapter(@Nullable List<CouponEntity> data) {
        super(R.layout.uc_activity_discount_list_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponEntity item) {
        helper.setText(R.id.tvName,item.getName());
        helper.setText(R.id.tvTime,"有效期至" + item.getExpire_date());
        helper.setText(R.id.tvMore,item.getDetail());
        setData(helper,item);
        helper.addOnClickListener(R.id.btnUse);
        helper.addOnClickListener(R.id.ibMore);
        // Expansion state lives on the entity rather than the view, so it survives recycling. A
        // listener that flips isZhankai must have the row bound again before the change shows.
        if (item.isZhankai()){
            helper.getView(R.id.tvMore).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.tvMore).setVisibility(View.GONE);
        }
        // Type 1 shows btnUse and checks the expiry date for the badge. Types 2 and 3 share one
        // branch that hides btnUse and loads the other icon.
        switch (type){
            case 1:
                helper.getView(R.id.btnUse).setVisibility(View.VISIBLE);
                if (isIn7Day(item.getExpire_date())){
                    helper.getView(R.id.ivExpiredSoon).setVisibility(View.VISIBLE);
                }else{
                    helper.getView(R.id.ivExpiredSoon).setVisibility(View.GONE);
                }
                Glide.with(mContext).load(R.mipmap.icon_coupon_unreceived).into((ImageView) helper.getView(R.id.ivStatus));
                break;
            case 2:
            case 3:
                helper.getView(R.id.btnUse).setVisibility(View.GONE);
                Glide.with(mContext).load(R.mipmap.icon_coupon_receive).into((ImageView) helper.getView(R.id.ivStatus));
                break;
        }
    }

    private void setData(BaseViewHolder holder, CouponEntity entity){
        if (entity.getConsume_type() == 2){
            holder.setVisible(R.id.ticket_type_1,false);
            holder.setVisible(R.id.ticket_type_2,true);
        }else{
            holder.setVisible(R.id.ticket_type_1,true);
            holder.setVisible(R.id.ticket_type_2,false);

            if (entity.getDiscount_rules() == 1){
                holder.setText(R.id.tvMoney,APKUtils.getNumberPoint(entity.getDiscountd_strength())+"折");
            }else if (entity.getDiscount_rules() == 2){
                holder.setText(R.id.tvMoney,"￥"+entity.getReduce_cost());
            }
            holder.setText(R.id.tvLeast,"满"+entity.getLeast_cost()+entity.getUnit() + "可用");
        }
    }

    /**
     * Returns TimeUtils.dateCompareIn7's answer unchanged. It compares the coupon's expiry string
     * against the current time, formatted by TimeUtils.formatPhotoDate.
     */
    private boolean isIn7Day(String endDate){
        return TimeUtils.dateCompareIn7(endDate,TimeUtils.formatPhotoDate(System.currentTimeMillis()));
    }
}
