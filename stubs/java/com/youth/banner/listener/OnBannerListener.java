package com.youth.banner.listener;

/** Stand-in for the youth banner library's OnBannerListener: the position of the clicked image. */
public interface OnBannerListener {
    void OnBannerClick(int position);
}
