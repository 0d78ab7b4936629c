// Stand-in for XBanner (not served by any registry): data of one banner page.
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    String getXBannerUrl();

    String getXBannerTitle();
}
