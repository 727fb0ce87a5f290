package com.dalnodor.duluxshop;

import android.support.v7.app.AppCompatActivity;

/**
 * Superclass of the app's activities. It declares nothing: subclasses declare their own private
 * helpers (loadData, showDialog, ...) under names a member here would clash with.
 */
public class BaseFragmentActivity extends AppCompatActivity {
}
