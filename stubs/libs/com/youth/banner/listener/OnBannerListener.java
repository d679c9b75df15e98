// Stand-in for youth Banner 1.4's OnBannerListener (the capital "O" is the library's).
package com.youth.banner.listener;

public interface OnBannerListener {

    void OnBannerClick(int position);
}
