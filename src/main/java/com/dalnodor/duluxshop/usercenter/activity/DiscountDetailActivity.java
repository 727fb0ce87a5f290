package com.dalnodor.duluxshop.usercenter.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.activity.QRCodeScanActivity;
import com.dalnodor.duluxshop.entity.CouponEntity;
import com.dalnodor.duluxshop.utils.APKUtils;

/**
 * @describe：优惠券详情. Extras: "value" (CouponEntity) and "type" (int). From my coupons the type is
 * the tab: 1 未使用, 2 已使用, 3 已过期. From the coupon centre it is 2 for a coupon just received,
 * which is then not used yet. A usable coupon gets the "立即使用" button, which opens the write-off
 * scan with its coupon_sn.
 */
public class DiscountDetailActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_discount_detail);

        final CouponEntity entity = (CouponEntity) getIntent().getSerializableExtra("value");
        int type = getIntent().getIntExtra("type", 1);

        ((TextView) findViewById(R.id.tvName)).setText(entity.getName());
        ((TextView) findViewById(R.id.tvType)).setText(entity.getConsume_Type_Name());
        TextView tvMoney = findViewById(R.id.tvMoney);
        TextView tvLeast = findViewById(R.id.tvLeast);
        if (entity.getConsume_type() == 2) {
            // 兑换券: no amount rule, the gift's price if any
            tvMoney.setText(entity.getGift_price_name());
            tvLeast.setVisibility(View.GONE);
        } else {
            // Rule 1 shows the strength with 折. Any other rule shows the reduced amount.
            if (entity.getDiscount_rules() == 1) {
                tvMoney.setText(APKUtils.getNumberPoint(entity.getDiscountd_strength()) + "折");
            } else {
                tvMoney.setText("￥" + entity.getReduce_cost());
            }
            tvLeast.setText("满" + entity.getLeast_cost() + entity.getUnit() + "可用");
        }
        ((TextView) findViewById(R.id.tvTime)).setText("有效期至" + entity.getExpire_date());
        ((TextView) findViewById(R.id.tvDetail)).setText(entity.getDetail());

        View btnUse = findViewById(R.id.btnUse);
        // Type 2 also means 已使用 in my coupons, so is_used tells the two apart.
        if ((type == 1 || type == 2) && !entity.isIs_used()) {
            btnUse.setVisibility(View.VISIBLE);
        } else {
            btnUse.setVisibility(View.GONE);
        }
        btnUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DiscountDetailActivity.this, QRCodeScanActivity.class);
                intent.putExtra("sn", entity.getCoupon_sn());
                startActivity(intent);
            }
        });
    }
}
