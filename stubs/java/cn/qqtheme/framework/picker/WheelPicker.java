/*
 * Builds its dialog only on the first show(), from the subclass's center view, whose wheels here
 * are platform NumberPickers rather than the library's own wheel views; the dialog is a plain
 * platform Dialog holding the title and two equal-width buttons, and "确定" dismisses it before
 * calling onSubmit.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

/**
 * Stand-in for AndroidPicker's wheel picker base: a dialog with a title line, the picker's wheels
 * (NumberPickers) and the buttons "取消" and "确定"; "确定" reports the choice.
 */
public abstract class WheelPicker {

    protected final Activity activity;
    private final Dialog dialog;
    private final TextView titleView;
    private boolean canceledOnTouchOutside = true;
    private boolean built;

    WheelPicker(Activity activity) {
        this.activity = activity;
        this.dialog = new Dialog(activity);
        this.titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setVisibility(View.GONE);
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /** The wheels, built when the dialog is first shown. */
    abstract View makeCenterView();

    /** Reports the current choice to the listener. */
    abstract void onSubmit();

    public void show() {
        if (!built) {
            build();
            built = true;
        }
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        dialog.show();
    }

    private void build() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(titleView);
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(activity);
        Button cancel = new Button(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button submit = new Button(activity);
        submit.setText("确定");
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onSubmit();
            }
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        dialog.setContentView(root);
    }

    /** Puts the texts on the wheel (at least one entry) and selects the first. */
    static void setValues(NumberPicker picker, String[] values) {
        if (values.length == 0) {
            values = new String[]{""};
        }
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        picker.setValue(0);
    }

    static LinearLayout.LayoutParams wheelParams() {
        return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }
}
