// Replacement for the Banner 1.x library (not served here): the banner click listener, written from the app's calls.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
