/*
 * A DialogFragment shown across the full width at the bottom of the screen. create stores the
 * FragmentManager. The chained setters store the layout, binder, dim amount, outside-cancel flag
 * and tag, and show() uses them. onCreateView inflates the layout and lets the ViewListener bind
 * it, and onStart sizes and places the window. setLayoutRes must be called before show, since the
 * default 0 is not a layout.
 */
package com.dalnodor.duluxshop.widget.bottomdialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog shown full width at the bottom of the screen. It is built with chained setters and
 * shown with show(); its layout is inflated from setLayoutRes and handed to the ViewListener to
 * bind.
 */
public class BottomDialog extends DialogFragment {

    /**
     * Set only by create; calling the constructor directly leaves it null, and show() would have
     * no manager.
     */
    private FragmentManager mFragmentManager;
    private ViewListener mViewListener;
    private int mLayoutRes;
    private float mDimAmount = 0.2f;
    private boolean mCancelOutside = true;
    private String mTag = "BottomDialog";

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mFragmentManager = manager;
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title area, so the inflated layout is the whole dialog.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(mLayoutRes, container, false);
        // The binder gets the view before it is attached, so the listener and view lookups can be
        // set up before the dialog appears.
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog and its window exist by onStart, so these settings are applied here each time
        // the dialog starts.
        getDialog().setCanceledOnTouchOutside(mCancelOutside);
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = mDimAmount;
        // The window fills the width, wraps its content's height and sits at the bottom edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    /**
     * 0 leaves the screen behind undimmed, 1 makes it black.
     */
    public BottomDialog setDimAmount(float dimAmount) {
        mDimAmount = dimAmount;
        return this;
    }

    public BottomDialog setCancelOutside(boolean cancelOutside) {
        mCancelOutside = cancelOutside;
        return this;
    }

    /**
     * The fragment tag the dialog is shown under.
     */
    public BottomDialog setTag(String tag) {
        mTag = tag;
        return this;
    }

    public void show() {
        // Uses the manager given to create and the tag, "BottomDialog" unless setTag changed it.
        show(mFragmentManager, mTag);
    }

    public interface ViewListener {
        void bindView(View v);
    }
}
