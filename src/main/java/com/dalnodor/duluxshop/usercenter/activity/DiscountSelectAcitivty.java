package com.dalnodor.duluxshop.usercenter.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.usercenter.fragment.DiscountSelectListFragment;

/**
 * 选择优惠券 for an order. Started for a result by CommitOrderActivity with "productIds" (String)
 * and "selectedId" (long). The list fragment (type 1 = pick mode) sets the result ("selectedId",
 * "name") and finishes this screen itself.
 */
public class DiscountSelectAcitivty extends BaseFragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uc_activity_discount_select);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.llContent, DiscountSelectListFragment.newInstance(1,
                            getIntent().getStringExtra("productIds"), getIntent().getLongExtra("selectedId", 0)))
                    .commit();
        }
    }
}
