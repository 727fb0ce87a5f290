/*
 * Shows a screen whose content area holds a single ActivityFragment.
 */
package com.dalnodor.duluxshop.homepage.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dalnodor.duluxshop.BaseFragmentActivity;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.homepage.fragment.ActivityFragment;

//活动
public class ActMainActivity extends BaseFragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first because the fragment is added into its llContent container.
        setContentView(R.layout.activity_activity_main);
        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            // commit() schedules the add, so the fragment attaches after this call returns rather
            // than at once.
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.llContent, ActivityFragment.newInstance())
                    .commit();
        }
    }
}
