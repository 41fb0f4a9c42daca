// Stand-in for com.github.qichuan:android-opencc (not served): the one conversion our callers use,
// done by opencc4j (com.github.houbb:opencc4j), a Java OpenCC with its dictionaries.
package com.zqc.opencc.android.lib;

import android.content.Context;

import com.github.houbb.opencc4j.util.ZhTwConverterUtil;

public class ChineseConverter {

    public static String convert(String text, ConversionType conversionType, Context context) {
        switch (conversionType) {
            case S2TWP:
                return ZhTwConverterUtil.toTraditional(text);
            default:
                throw new IllegalArgumentException("conversion not supported: " + conversionType);
        }
    }
}
