/*
 * Formats amounts for display in three ways: as a short number with a magnitude suffix, as a value
 * and power-of-ten multiplier pair, and as a full number with spaces between digit groups. The
 * suffix list is shared and static. It is built from a built-in default on first use, and
 * setLocalizedMultipliers can replace it at any time, which changes the output of every later
 * letter-formatted call. The space-grouping formatter is a single shared DecimalFormat configured
 * once in the static block.
 */
package com.torromex.clanplatform.ui.utils;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public final class CurrencyHelper {
    /**
     * value is the scaled number, and multiplier counts how many times it was divided by ten.
     */
    public static class MultiplierFormattedCurrency {
        public final int value;
        public final int multiplier;

        private MultiplierFormattedCurrency(int value, int multiplier) {
            this.value = value;
            this.multiplier = multiplier;
        }
    }

    private static DecimalFormat SPACE_FORMATTER = (DecimalFormat) NumberFormat.getInstance(Locale.US);
    private static String[]                       MULTIPLIERS;

    static {
        // Starting from US symbols and swapping the grouping separator gives output such as 1 234
        // 567 for 1234567.
        DecimalFormatSymbols symbols = SPACE_FORMATTER.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        SPACE_FORMATTER.setDecimalFormatSymbols(symbols);
    }

    private CurrencyHelper() {
    }

    /**
     * Divides the magnitude by 1000 per step, moving one suffix along each time, and stops at the
     * last suffix even if the amount is still 1000 or more. Example: 1500 becomes 1.5 with suffix
     * k, giving "1.5 k", and -2500000 gives "-2.5 M".
     */
    public static String getLetterFormattedAmount(double amount) {
        boolean reversed = amount < 0;
        if (reversed) {
            amount = -amount;
        }

        int index = 0;
        String[] multipliers = getMultipliers();
        while (amount >= 1000 && index < multipliers.length - 1) {
            amount *= 0.001;
            index++;
        }

        if (reversed) {
            amount = -amount;
        }

        // Keeps at most two decimals, rounded by DecimalFormat.
        return String.format("%s %s", new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(amount),
            multipliers[index]);
    }

    public static String getLetterFormattedAmount(float amount) {
        return getLetterFormattedAmount((double) amount);
    }

    public static String getLetterFormattedAmount(long amount) {
        return getLetterFormattedAmount((double) amount);
    }

    public static String getLetterFormattedAmount(BigInteger amount) {
        return getLetterFormattedAmount(amount, false);
    }

    /**
     * Works on the decimal digits, so there is no floating-point loss. The leading one to three
     * digits form the main part, and each further group of three advances the suffix. Example:
     * 12345 gives main part 12 with suffix k and then "12.34 k", while short_ gives "12k" with no
     * space and no fraction.
     */
    public static String getLetterFormattedAmount(BigInteger amount, boolean short_) {

        String str = amount.toString();
        String[] multiplers = getMultipliers();

        boolean negative = amount.signum() < 0;

        if (negative) {
            str = str.substring(1);
        }

        // When the digit count is a multiple of three, a full group stays in the main part, so
        // 123456 gives "123.45 k" rather than a fraction of the next suffix.
        int multiplier = str.length() / 3;
        if (str.length() % 3 == 0) {
            multiplier--;
        }

        int l1 = str.length() - multiplier * 3;
        String mainPart = (negative ? "-" : "") + str.substring(0, l1);
        String result;

        if (short_) {
            result = mainPart + multiplers[multiplier];
        } else {
            // Up to two digits after the main part are taken and truncated, not rounded, so 1999
            // gives "1.99 k".
            int l2 = l1 + 2 > str.length() ? str.length() : l1 + 2;
            String shift = str.substring(l1, l2);
            // A trailing zero is dropped: 1100 gives shift 10, shown as "1.1 k", while 1000 gives
            // 00, then 0, and no fraction at all.
            if (shift.length() == 2 && shift.charAt(1) == '0') {
                shift = shift.substring(0, 1);
            }

            if (shift.isEmpty() || shift.equals("0")) {
                result = String.format("%s %s", mainPart, multiplers[multiplier]);
            } else {
                result = String.format("%s.%s %s", mainPart, shift, multiplers[multiplier]);
            }
        }

        return result;
    }

    /**
     * Divides the magnitude by ten until it is below 1 000 000, counting the steps. Example: 12
     * 345 678 becomes 1 234 567.8 with multiplier 1, stored as 1234567, or as 1234568 with
     * rounding.
     */
    public static MultiplierFormattedCurrency getMultiplierFormattedCurrency(double amount, boolean rounding) {
        boolean reversed = amount < 0;
        if (reversed) {
            amount = -amount;
        }

        int index = 0;
        while (amount >= 1_000_000) {
            amount *= 0.1;
            index++;
        }

        // The 0.5 is added to the positive magnitude before truncation, so negative amounts round
        // the same way as positive ones once the sign is restored.
        int value = (int) (amount + (rounding ? 0.5 : 0));
        if (reversed) {
            value = -value;
        }

        return new MultiplierFormattedCurrency(value, index);
    }

    private static String[] getMultipliers() {
        if (MULTIPLIERS == null) {
            // Built only when no list has been set yet; each entry corresponds to one step of
            // 1000.
            MULTIPLIERS = "|k|M|G|T|P|E|Z|Y|kY|MY|GY|TY|PY|EY|ZY|YY|kYY|MYY|GYY|TYY|PYY|EYY|ZYY|YYY".split("\\|");
        }
        return MULTIPLIERS;
    }

    public static String getSpaceSeparatedAmount(long amount) {
        return SPACE_FORMATTER.format(amount);
    }

    public static String getSpaceSeparatedAmount(BigDecimal amount) {
        return SPACE_FORMATTER.format(amount);
    }

    public static String getSpaceSeparatedAmount(BigInteger amount) {
        return SPACE_FORMATTER.format(amount);
    }

    /**
     * A null argument keeps the current list. Entries are split on '|' and indexed by thousands
     * step, as in the default.
     */
    public static void setLocalizedMultipliers(String multipliers) {
        if (multipliers != null) {
            MULTIPLIERS = multipliers.split("\\|");
        }
    }
}
