/*
 * Binds a mixed coupon list in which each entity's item type picks one of four layouts: 1 is an ad
 * banner row, and 2, 3 and 4 use the layouts named get, use and end. Types 2 to 4 share setData
 * for the member level and the price face. Types 2 and 3 also register a button click for the
 * owner to handle. The owner fills the public images and adBannerList fields, which the banner row
 * reads on every bind.
 */
package com.dalnodor.duluxshop.activity.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.lzyzsd.circleprogress.ArcProgress;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.BaseAdEntity;
import com.dalnodor.duluxshop.entity.CouponNewEntity;
import com.dalnodor.duluxshop.utils.APKUtils;
import com.dalnodor.duluxshop.utils.GlideImageLoader;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DiscountListAdapter extends BaseMultiItemQuickAdapter<CouponNewEntity, BaseViewHolder> {

    /**
     * Image sources passed to the banner on each bind of a type 1 row.
     */
    public List<String> images;
    /**
     * A banner click indexes this list by position, so it must match images in order and length.
     */
    public List<BaseAdEntity> adBannerList = new ArrayList<>();

    public DiscountListAdapter(@Nullable List<CouponNewEntity> data) {
        super(data);
        // These type numbers must equal the values that CouponNewEntity.getItemType returns.
        addItemType(1, R.layout.widget_list_item_adbanner);
        addItemType(2, R.layout.discount_activity_main_list_item_get);
        addItemType(3, R.layout.discount_activity_main_list_item_use);
        addItemType(4, R.layout.discount_activity_main_list_item_end);
    }

    /**
     * Caches the last banner view bound, so its loader and click listener are set only when a
     * different view shows up.
     */
    private Banner adBanner;

    @Override
    protected void convert(BaseViewHolder helper, CouponNewEntity item) {
        switch (item.getItemType()) {
            case 1:
                // A new banner view (the row's holder was recreated) is set up again.
                if (adBanner != helper.getView(R.id.adBanner)) {
                    adBanner = helper.getView(R.id.adBanner);
                    adBanner.setImageLoader(new GlideImageLoader());
                    adBanner.setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            DSApplication.webDispatch(mContext, adBannerList.get(position).getUrl());
                        }
                    });
                }
                // The images are set again and the banner restarted on every bind, so changes to
                // images appear on the next refresh of this row.
                adBanner.setImages(images);
                adBanner.start();
                break;
            case 2:
                setData(helper, item);

                helper.setText(R.id.tvName, item.getName());
                helper.setText(R.id.tvTime, item.getExpire_date());
                ArcProgress arcProgress = helper.getView(R.id.arc_progress);
                // The arc takes an int, so a rate of 37.5 draws as 37, while the text below shows
                // "37.5%".
                arcProgress.setProgress((int)item.getRate());
                // stripTrailingZeros turns 50.0 into "50", and toPlainString keeps 100 from
                // printing as "1E+2".
                helper.setText(R.id.tvProgress, BigDecimal.valueOf(item.getRate()).stripTrailingZeros().toPlainString() + "%");
                // Sends taps on btnGet to the adapter's child-click listener, which the owner
                // sets.
                helper.addOnClickListener(R.id.btnGet);
                break;
            case 3:
                setData(helper, item);

                helper.setText(R.id.tvName, item.getName());
                helper.setText(R.id.tvTime, item.getExpire_date());
                helper.addOnClickListener(R.id.btnUse);
                break;
            case 4:
                setData(helper, item);

                helper.setText(R.id.tvName, item.getName());
                helper.setText(R.id.tvTime, item.getExpire_date());
                break;
        }
    }

    /**
     * Fills the fields that the layouts for types 2, 3 and 4 share.
     */
    private void setData(BaseViewHolder helper, CouponNewEntity item) {
        helper.setText(R.id.tvLevel, item.getMember_str());
        // Consume type 2 shows the ticket_type_2 block and leaves the amount and minimum-spend
        // texts alone. Every other type shows ticket_type_1 and fills them.
        if (item.getConsume_type() == 2) {
            helper.setVisible(R.id.ticket_type_1, false);
            helper.setVisible(R.id.ticket_type_2, true);
        } else {
            helper.setVisible(R.id.ticket_type_1, true);
            helper.setVisible(R.id.ticket_type_2, false);
            if (item.getDiscount_rules() == 1) {   // 打折
                helper.setText(R.id.tvMoney, APKUtils.getNumberPoint(item.getDiscountd_strength()) + "折");
            } else if (item.getDiscount_rules() == 2) { // 抵现
                helper.setText(R.id.tvMoney, "￥" + item.getReduce_cost());
            }
            // Joins the minimum spend with the entity's unit text.
            helper.setText(R.id.tvLeast, "满" + item.getLeast_cost() + item.getUnit() + "可用");
        }
    }
}
