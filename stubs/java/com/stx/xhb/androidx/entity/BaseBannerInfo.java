/*
 * Stand-in for com.stx.xhb.androidx.entity.BaseBannerInfo of XBanner (xiaohaibin's XBanner for
 * androidx), which no registry here serves: one page of an XBanner. getXBannerUrl() is what the
 * page shows: an image URL (String) or a drawable resource id (Integer).
 */
package com.stx.xhb.androidx.entity;

public interface BaseBannerInfo {
    Object getXBannerUrl();
}
