/*
 * Checks how ChineseNumberConverter turns Chinese numerals inside text into Arabic digits; convert
 * gives each case a fresh converter, so no text carries over between cases.
 */
package numconv;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseNumberConverterTest {

    private static String convert(String text) {
        ChineseNumberConverter converter = new ChineseNumberConverter();
        converter.setText(text);
        return converter.getResult();
    }

    @Test
    public void numeralsInsideTextBecomeDigitsAndTheRestStays() {
        assertEquals("第23集", convert("第二十三集"));
        assertEquals("看15台然后3个", convert("看十五台然后三个"));
    }

    @Test
    public void runsWithUnitsAreReadAsQuantities() {
        assertEquals("105", convert("一百零五"));
        assertEquals("1010", convert("一千零一十"));
        assertEquals("100000", convert("十万"));
        assertEquals("350000000", convert("三亿五千万"));
        assertEquals("20500", convert("二万零五百"));
    }

    @Test
    public void runsOfBareDigitsAreReadDigitByDigit() {
        assertEquals("101", convert("一零一"));
        // 两 counts as the digit 2.
        assertEquals("2", convert("两"));
    }

    @Test
    public void aDigitAfterAHighUnitStandsForTheNextLowerUnit() {
        // 百 followed by 五 reads as 3 hundreds plus 5 tens, 350, and 一万五 as 10000 plus 5 thousands,
        // 15000.
        assertEquals("350", convert("三百五"));
        assertEquals("15000", convert("一万五"));
    }
}
