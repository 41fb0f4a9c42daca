/*
 * Checks PinyinConverter.toPinyin: 绿 becomes lv, and with tones on each syllable gets its tone
 * digit, the neutral 的 taking 5.
 */
package pinyin;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PinyinConverterTest {

    @Test
    public void chineseIsSpelledAndEverythingElseKept() {
        assertEquals("wodeshijie2 Friends", PinyinConverter.toPinyin("我的世界2 Friends", false));
        assertEquals("lv", PinyinConverter.toPinyin("绿", false));
        assertEquals("wo3de5", PinyinConverter.toPinyin("我的", true));
    }
}
