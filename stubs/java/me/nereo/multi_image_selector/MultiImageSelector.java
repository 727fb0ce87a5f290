package me.nereo.multi_image_selector;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for multi-image-selector's MultiImageSelector: a builder that starts
 * {@link MultiImageSelectorActivity}, whose result carries the chosen paths under
 * {@link MultiImageSelectorActivity#EXTRA_RESULT}. Each create() is a fresh builder (multi mode, up to 9).
 */
public class MultiImageSelector {

    private int count = 9;
    private boolean single;

    public static MultiImageSelector create() {
        return new MultiImageSelector();
    }

    /** The camera is a device this picker does not offer; the setting is accepted and ignored. */
    public MultiImageSelector showCamera(boolean show) {
        return this;
    }

    public MultiImageSelector count(int count) {
        this.count = count;
        return this;
    }

    public MultiImageSelector single() {
        this.single = true;
        return this;
    }

    public void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, count);
        intent.putExtra(MultiImageSelectorActivity.EXTRA_SINGLE, single);
        activity.startActivityForResult(intent, requestCode);
    }
}
