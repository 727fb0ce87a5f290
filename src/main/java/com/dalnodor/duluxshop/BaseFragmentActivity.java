package com.dalnodor.duluxshop;

import android.support.v7.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

/**
 * Superclass of the app's activities. Its one member keeps a screen's running requests; otherwise
 * subclasses declare their own private helpers (loadData, showDialog, ...).
 */
public class BaseFragmentActivity extends AppCompatActivity {
    /** Requests still running at destroy; disposed then, so no late reply reaches the screen. */
    protected final CompositeDisposable mDisposables = new CompositeDisposable();

    @Override
    protected void onDestroy() {
        mDisposables.dispose();
        super.onDestroy();
    }
}
