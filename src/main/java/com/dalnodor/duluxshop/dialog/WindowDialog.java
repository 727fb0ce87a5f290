/*
 * Shows a dialog fragment that showDialog fills with the two lists and adds to the given
 * FragmentManager. onCreateView then builds one full-width ImageView per image, loaded with Glide,
 * and stacks them in llImages. A tap on an image hands its ad's url to DSApplication.webDispatch
 * and closes the dialog; the close button only closes it.
 */
package com.dalnodor.duluxshop.dialog;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.dalnodor.duluxshop.DSApplication;
import com.dalnodor.duluxshop.R;
import com.dalnodor.duluxshop.entity.BaseAdEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Pop-up ads, one image under another. A tap on an image opens its ad's url.
 */
public class WindowDialog extends DialogFragment {
    /**
     * Parallel by index: images.get(i) is the image of ads.get(i).
     */
    private List<BaseAdEntity> ads = new ArrayList<>();
    /**
     * The loop runs over images.size(), so ads needs at least as many entries, or ads.get(i)
     * throws IndexOutOfBoundsException.
     */
    private List<String> images = new ArrayList<>();

    /**
     * Call this before the view is built, because onCreateView reads both lists; they are kept as
     * passed, not copied.
     */
    public void showDialog(FragmentManager fm, List<BaseAdEntity> ads, List<String> images) {
        this.ads = ads;
        this.images = images;
        // commitAllowingStateLoss: the list may answer after MainActivity has saved its state
        fm.beginTransaction().add(this, "WindowDialog").commitAllowingStateLoss();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run before the fragment builds its dialog, so it sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_window, container, false);
        LinearLayout llImages = view.findViewById(R.id.llImages);
        for (int i = 0; i < images.size(); i++) {
            // Captured per row, so a tap on image 2 opens ads.get(2).getUrl().
            final BaseAdEntity ad = ads.get(i);
            ImageView imageView = new ImageView(getContext());
            imageView.setAdjustViewBounds(true);
            // adjustViewBounds with full width and wrap height keeps each image's own aspect
            // ratio.
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            Glide.with(this).load(images.get(i)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null or empty url makes webDispatch do nothing, but the dialog still
                    // closes.
                    DSApplication.webDispatch(getActivity(), ad.getUrl());
                    dismiss();
                }
            });
            llImages.addView(imageView);
        }
        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
