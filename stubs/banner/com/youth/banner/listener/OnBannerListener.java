/**
 * Stand-in for Banner v1's click listener: told the index (in the list given to setImages) of the
 * page that was tapped.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
