package numconv;

/**
 * Turns the Chinese numerals in a spoken text into digits, leaving every other character as it
 * is: "第二十三集" gives "第23集". Set the text with setText, then read getResult.
 */
public class ChineseNumberConverter {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Each run of numeral characters becomes one number. A run with a unit (十 百 千 万 亿) is
     * read as a quantity, so "一百零五" gives "105"; a run of bare digits is read digit by digit,
     * as channel numbers are spoken, so "一零一" gives "101". A null text gives null.
     */
    public String getResult() {
        if (text == null) {
            return null;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            if (!isNumeral(text.charAt(i))) {
                out.append(text.charAt(i++));
                continue;
            }
            int start = i;
            while (i < text.length() && isNumeral(text.charAt(i))) {
                i++;
            }
            out.append(convertRun(text.substring(start, i)));
        }
        return out.toString();
    }

    static boolean isNumeral(char c) {
        return digitOf(c) >= 0 || unitOf(c) > 0;
    }

    static int digitOf(char c) {
        switch (c) {
            case '零': case '〇': return 0;
            case '一': return 1;
            case '二': case '两': return 2;
            case '三': return 3;
            case '四': return 4;
            case '五': return 5;
            case '六': return 6;
            case '七': return 7;
            case '八': return 8;
            case '九': return 9;
            default: return -1;
        }
    }

    static long unitOf(char c) {
        switch (c) {
            case '十': return 10L;
            case '百': return 100L;
            case '千': return 1000L;
            case '万': return 10000L;
            case '亿': return 100000000L;
            default: return 0L;
        }
    }

    private static String convertRun(String run) {
        boolean hasUnit = false;
        for (int i = 0; i < run.length(); i++) {
            if (unitOf(run.charAt(i)) > 0) {
                hasUnit = true;
                break;
            }
        }
        if (!hasUnit) {
            StringBuilder digits = new StringBuilder(run.length());
            for (int i = 0; i < run.length(); i++) {
                digits.append(digitOf(run.charAt(i)));
            }
            return digits.toString();
        }
        // total holds the parts already closed by 万 or 亿, section the part below 万, and
        // number the digit waiting for its unit.
        long total = 0;
        long section = 0;
        long number = 0;
        long lastUnit = 0;
        boolean zeroSinceUnit = false;
        for (int i = 0; i < run.length(); i++) {
            char c = run.charAt(i);
            int digit = digitOf(c);
            if (digit >= 0) {
                number = digit;
                if (digit == 0) {
                    zeroSinceUnit = true;
                }
                continue;
            }
            long unit = unitOf(c);
            // A unit with nothing before it counts one of itself: "十五" is 15 and "万" is 10000.
            if (unit == 100000000L) {
                long part = total + section + number;
                total = (part == 0 ? 1 : part) * unit;
                section = 0;
            } else if (unit == 10000L) {
                long part = section + number;
                total += (part == 0 ? 1 : part) * unit;
                section = 0;
            } else {
                section += (number == 0 ? 1 : number) * unit;
            }
            number = 0;
            lastUnit = unit;
            zeroSinceUnit = false;
        }
        // A digit right after 百 or a higher unit, with no 零 between, stands for the next lower
        // unit: "三百五" is 350 and "一万五" is 15000. After 十 it is the ones: "二十三" is 23.
        if (number > 0 && lastUnit >= 100 && !zeroSinceUnit) {
            number *= lastUnit / 10;
        }
        return String.valueOf(total + section + number);
    }
}
