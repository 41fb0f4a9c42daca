package numbers;

/**
 * Spells a run of ASCII digits in Chinese numerals, the inverse of numconv.ChineseNumberConverter:
 * "12" gives "十二" and "105" gives "一百零五".
 */
public final class DigitSpeller {
    private static final char[] DIGITS = {'零', '一', '二', '三', '四', '五', '六', '七', '八', '九'};
    private static final String[] GROUP_UNITS = {"", "万", "亿", "万亿"};

    private DigitSpeller() {
    }

    /**
     * A number is read as a quantity. A run with a leading zero, such as "007", or one too long
     * for the units, is read digit by digit. Text that is not all digits comes back unchanged.
     */
    public static String spell(String digits) {
        if (digits == null || digits.isEmpty()) {
            return "";
        }
        for (int i = 0; i < digits.length(); i++) {
            char c = digits.charAt(i);
            if (c < '0' || c > '9') {
                return digits;
            }
        }
        if ((digits.length() > 1 && digits.charAt(0) == '0') || digits.length() > 16) {
            StringBuilder out = new StringBuilder(digits.length());
            for (int i = 0; i < digits.length(); i++) {
                out.append(DIGITS[digits.charAt(i) - '0']);
            }
            return out.toString();
        }
        long n = Long.parseLong(digits);
        if (n == 0) {
            return "零";
        }
        int[] groups = new int[GROUP_UNITS.length];
        int top = 0;
        for (int i = 0; n > 0; i++) {
            groups[i] = (int) (n % 10000);
            n /= 10000;
            top = i;
        }
        StringBuilder out = new StringBuilder();
        boolean pendingZero = false;
        for (int i = top; i >= 0; i--) {
            int group = groups[i];
            if (group == 0) {
                pendingZero = true;
                continue;
            }
            // A gap of zeros before this group is read as one 零: 10005 is "一万零五".
            if (i < top && (pendingZero || group < 1000)) {
                out.append('零');
            }
            out.append(spellGroup(group, i == top));
            out.append(GROUP_UNITS[i]);
            pendingZero = false;
        }
        return out.toString();
    }

    /**
     * One group below 10000. The leading group drops the 一 before 十, so 12 is "十二" but 100012
     * is "十万零一十二".
     */
    private static String spellGroup(int group, boolean leading) {
        StringBuilder out = new StringBuilder();
        int[] parts = {group / 1000, group / 100 % 10, group / 10 % 10, group % 10};
        char[] units = {'千', '百', '十', 0};
        boolean started = false;
        boolean zeroGap = false;
        for (int i = 0; i < parts.length; i++) {
            int d = parts[i];
            if (d == 0) {
                zeroGap = started;
                continue;
            }
            if (zeroGap) {
                out.append('零');
                zeroGap = false;
            }
            if (!(leading && !started && i == 2 && d == 1)) {
                out.append(DIGITS[d]);
            }
            if (units[i] != 0) {
                out.append(units[i]);
            }
            started = true;
        }
        return out.toString();
    }
}
