/*
 * Checks that DigitSpeller writes a digit string out in Chinese numerals that
 * ChineseNumberConverter reads back to the same digits, over chosen edge values and a sweep.
 */
package numbers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import numconv.ChineseNumberConverter;

public class DigitSpellerTest {

    @Test
    public void spelledNumbersConvertBackToTheSameDigits() {
        assertEquals("十二", DigitSpeller.spell("12"));
        assertEquals("一百零五", DigitSpeller.spell("105"));
        assertEquals("十万零一十二", DigitSpeller.spell("100012"));
        ChineseNumberConverter converter = new ChineseNumberConverter();
        for (long m : new long[]{10, 10000, 100010, 100000001L, 10001000L, 1000000000000L}) {
            converter.setText(DigitSpeller.spell(String.valueOf(m)));
            assertEquals(String.valueOf(m), converter.getResult());
        }
        // n runs 0, 7, 28, 91 and on to 1355971708, nineteen starts, each checked with the 25
        // numbers from it, reusing one converter.
        for (long n = 0; n < 3000000000L; n = n * 3 + 7) {
            for (long m = n; m < n + 25; m++) {
                String digits = String.valueOf(m);
                converter.setText(DigitSpeller.spell(digits));
                assertEquals(digits, converter.getResult());
            }
        }
    }

    @Test
    public void aLeadingZeroIsSpelledDigitByDigit() {
        assertEquals("零零七", DigitSpeller.spell("007"));
    }
}
