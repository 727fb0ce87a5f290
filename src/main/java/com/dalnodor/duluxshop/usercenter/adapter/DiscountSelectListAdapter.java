/*
 * Binds coupon rows for a picker in which one coupon can be marked as chosen. convert fills the
 * name and expiry, and setData picks one of two ticket layouts. It then shows the check mark on
 * the row whose id equals selectedId and loads the status icon chosen by type. Both public fields
 * are read only at bind time, so changing them has no visible effect until the rows are bound
 * again.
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

public class DiscountSelectListAdapter extends BaseQuickAdapter<CouponEntity, BaseViewHolder> {
    public int type = 1;
    /**
     * Id of the chosen coupon. It defaults to 0, so no row is checked unless some coupon has id 0.
     */
    public long selectedId = 0;

    public DiscountSelectListAdapter(@Nullable List<CouponEntity> data) {
        super(R.layout.uc_activity_discount_select_list_item,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CouponEntity item) {
        helper.setText(R.id.tvName,item.getName());
        helper.setText(R.id.tvTime,item.getExpire_date());
        setData(helper,item);
        // Rows are recycled, so both branches set visibility. With selectedId 12, the row for id
        // 12 shows ivCheck and a reused row now holding id 15 hides it again.
        if (selectedId == item.getId()){
            helper.getView(R.id.ivCheck).setVisibility(View.VISIBLE);
        }else{
            helper.getView(R.id.ivCheck).setVisibility(View.GONE);
        }
        switch (type){
            case 1:
                Glide.with(mContext).load(R.mipmap.icon_coupon_unreceived).into((ImageView) helper.getView(R.id.ivStatus));
                break;
            case 2:
                Glide.with(mContext).load(R.mipmap.icon_coupon_receive).into((ImageView) helper.getView(R.id.ivStatus));
                break;
        }
    }

    /**
     * When consume_type is 2, only ticket_type_2 is shown. Otherwise ticket_type_1 is shown, its
     * amount text is picked by discount_rules, and it gets a 满…可用 line built from least_cost and
     * unit.
     */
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
}
