// Stand-in for com.github.qichuan:android-opencc (not served): the conversion type our callers pass.
package com.zqc.opencc.android.lib;

public enum ConversionType {
    /** Simplified Chinese to Traditional Chinese (Taiwan standard) with Taiwanese phrases */
    S2TWP
}
