/*
 * Checks that the S2TWP conversion rewrites simplified text with regional word choices, not just
 * character forms, and leaves Latin letters, digits and spaces as they are.
 */
package com.zqc.opencc.android.lib;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseConverterTest {

    @Test
    public void simplifiedBecomesTaiwanTraditionalWithItsPhrases() {
        assertEquals("滑鼠裡面的矽二極體壞了", ChineseConverter.convert("鼠标里面的硅二极管坏了", ConversionType.S2TWP, null));
        assertEquals("Friends 第2季", ChineseConverter.convert("Friends 第2季", ConversionType.S2TWP, null));
    }
}
