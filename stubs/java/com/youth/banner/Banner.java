/*
 * A single ImageView changes image in place every 3000 ms, without the library's swipeable pager,
 * indicators or page animations.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the youth banner library's Banner: shows the images one at a time through the
 * image loader, moves on to the next every few seconds, and reports a click with the position
 * of the image shown.
 */
public class Banner extends FrameLayout {

    private static final long DELAY = 3000;

    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private final List<Object> images = new ArrayList<>();
    private ImageView imageView;
    private int current;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            current = (current + 1) % images.size();
            show();
            postDelayed(this, DELAY);
        }
    };

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) images.addAll(imageUrls);
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the first image and starts moving through the rest. */
    public Banner start() {
        removeCallbacks(next);
        current = 0;
        if (imageView == null) {
            imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && !images.isEmpty()) listener.OnBannerClick(current);
                }
            });
        }
        show();
        if (images.size() > 1) postDelayed(next, DELAY);
        return this;
    }

    private void show() {
        if (images.isEmpty()) {
            imageView.setImageDrawable(null);
        } else {
            imageLoader.displayImage(getContext(), images.get(current), imageView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
