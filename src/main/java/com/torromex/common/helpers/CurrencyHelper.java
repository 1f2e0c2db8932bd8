/*
 * Formats amounts as short suffixed strings such as "1.23 M", as value-and-power pairs, or as
 * space-grouped digits. A shared suffix table, indexed by power of one thousand and built lazily
 * or replaced through setLocalizedMultipliers, backs both letter formatters; the space formatter
 * is a static US-locale DecimalFormat.
 */
package com.torromex.common.helpers;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

public final class CurrencyHelper {
    public static class MultiplierFormattedCurrency {
        public final int value;
        public final int multiplier;

        private MultiplierFormattedCurrency(int value, int multiplier) {
            this.value = value;
            this.multiplier = multiplier;
        }
    }

    /**
     * Index 0 is the empty suffix for unscaled amounts and index n stands for 1000^n, so a
     * localized table must keep that order.
     */
    private static String[] MULTIPLIERS = null;

    private static DecimalFormat SPACE_FORMATTER;
    static {
        // US symbols with the grouping separator replaced by a space, so 1234567 formats as "1 234
        // 567".
        SPACE_FORMATTER = (DecimalFormat) NumberFormat.getInstance(Locale.US);
        DecimalFormatSymbols symbols = SPACE_FORMATTER.getDecimalFormatSymbols();
        symbols.setGroupingSeparator(' ');
        SPACE_FORMATTER.setDecimalFormatSymbols(symbols);
    }

    private CurrencyHelper() {
    }

    public static String getLetterFormattedAmount(double amount) {
        boolean isNegative = amount < 0;
        if (isNegative) {
            amount = -amount;
        }

        int multiplierIndex = 0;
        String multipliers[] = getMultipliers();
        // The 999.995 threshold moves values that would print as 1000 after two-decimal rounding
        // up a step; e.g. 1234567 becomes 1.234567 and "1.23 M". The index stops at the last
        // suffix, leaving larger amounts unscaled beyond it.
        while (amount >= 999.995 && multiplierIndex < multipliers.length - 1) {
            amount *= 0.001;
            ++multiplierIndex;
        }

        double resultAmount = isNegative ? -amount : amount;
        // Unscaled amounts still get the separating space and an empty suffix, e.g. 500 gives "500
        // ".
        return String.format("%s %s", new DecimalFormat("##.##", new DecimalFormatSymbols(Locale.US)).format(resultAmount), multipliers[multiplierIndex]);
    }

    public static String getLetterFormattedAmount(float amount) {
        return getLetterFormattedAmount((double)amount);
    }

    public static String getLetterFormattedAmount(long amount) {
        return getLetterFormattedAmount((double)amount);
    }

    public static String getLetterFormattedAmount(BigInteger amount) {
        return getLetterFormattedAmount(amount, false);
    }

    public static String getLetterFormattedAmount(BigInteger amount, boolean withoutFloatPart) {
        String bigAmountStr = amount.toString();
        String[] multipliers = getMultipliers();
        boolean isNegative = amount.signum() < 0;

        if (isNegative) {
            bigAmountStr = bigAmountStr.substring(1);
        }

        // Works on the digit string, so it truncates instead of rounding: 1239999 has 7 digits,
        // powerOfTen 2, leading part "1", fraction "23", giving "1.23 M"; a length divisible by 3
        // steps down one, so 999 stays "999 ".
        int powerOfTen = bigAmountStr.length() / 3;
        if (bigAmountStr.length() % 3 == 0) {
            --powerOfTen;
        }

        int droppedPos = bigAmountStr.length() - powerOfTen * 3;
        String droppedPart = bigAmountStr.substring(0, droppedPos);

        String smallAmountStr;
        if (withoutFloatPart) {
            // This variant puts no space before the suffix, e.g. "1M".
            smallAmountStr = droppedPart + multipliers[powerOfTen];
        } else {
            int nextDroppedPos = droppedPos + 2;
            String afterPointAmount = bigAmountStr.substring(droppedPos, (nextDroppedPos > bigAmountStr.length()) ? bigAmountStr.length() : droppedPos + 2);
            // A trailing zero is dropped and an all-zero fraction omitted: 1200000 gives "1.2 M",
            // 1000000 gives "1 M".
            if (afterPointAmount.length() == 2 && afterPointAmount.charAt(1) == '0') {
                afterPointAmount = afterPointAmount.substring(0, 1);
            }

            if (afterPointAmount.isEmpty() || afterPointAmount.equals("0")) {
                smallAmountStr = String.format("%s %s", droppedPart, multipliers[powerOfTen]);
            } else {
                smallAmountStr = String.format("%s.%s %s", droppedPart, afterPointAmount, multipliers[powerOfTen]);
            }
        }

        if (isNegative) {
            smallAmountStr = "-" + smallAmountStr;
        }

        return smallAmountStr;
    }

    public static MultiplierFormattedCurrency getMultiplierFormattedCurrency(double currency, boolean withRoundOff) {
        boolean isNegative = currency < 0;
        if (isNegative) {
            currency = -currency;
        }
        int multiplier = 0;
        // Divides by ten until under one million, counting steps: 12345678 becomes 1234567.8 with
        // multiplier 1, then 1234568 when rounding is on.
        while (currency >= 1_000_000) {
            currency *= 0.1;
            multiplier++;
        }
        // Rounding is applied to the magnitude before the sign is restored, so halves round away
        // from zero; without it the fraction is truncated.
        int resultCurrency = (int)(currency + (withRoundOff ? 0.5 : 0.0));
        return new MultiplierFormattedCurrency(isNegative ? -resultCurrency : resultCurrency, multiplier);
    }

    private static String[] getMultipliers() {
        if (MULTIPLIERS == null) {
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
     * A null argument keeps the current table.
     */
    public static void setLocalizedMultipliers(String localizedMultipliers) {
        if (localizedMultipliers != null) {
            MULTIPLIERS = localizedMultipliers.split("\\|");
        }
    }
}
