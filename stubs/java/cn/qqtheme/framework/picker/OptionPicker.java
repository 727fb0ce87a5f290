package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

/** Stand-in for AndroidPicker's OptionPicker: one wheel of texts; reports the chosen index and text. */
public class OptionPicker extends WheelPicker {

    private final String[] items;
    private int selectedIndex;
    private boolean cycleDisable;
    private NumberPicker wheel;
    private OnOptionPickListener listener;

    public OptionPicker(Activity activity, String[] items) {
        super(activity);
        this.items = items;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    public void setCycleDisable(boolean cycleDisable) {
        this.cycleDisable = cycleDisable;
    }

    /** Look setting; the stand-in keeps its plain look. */
    public void setDividerRatio(float ratio) {
    }

    /** Look setting; the stand-in keeps its plain look. */
    public void setTextSize(int textSize) {
    }

    public void setOnOptionPickListener(OnOptionPickListener listener) {
        this.listener = listener;
    }

    @Override
    View makeCenterView() {
        wheel = new NumberPicker(activity);
        setValues(wheel, items);
        wheel.setValue(selectedIndex);
        wheel.setWrapSelectorWheel(!cycleDisable);
        return wheel;
    }

    @Override
    void onSubmit() {
        int index = wheel.getValue();
        if (listener != null) listener.onOptionPicked(index, items[index]);
    }

    public interface OnOptionPickListener {
        void onOptionPicked(int index, String item);
    }
}
