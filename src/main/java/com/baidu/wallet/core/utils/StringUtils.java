package com.baidu.wallet.core.utils;

import java.math.BigDecimal;

public final class StringUtils {
    private StringUtils() {
    }

    /** Fen to yuan with two decimals; text that is no number comes back as it was. */
    public static String fen2Yuan(String fen) {
        try {
            return new BigDecimal(fen.trim()).movePointLeft(2).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return fen;
        }
    }

    /** A yuan amount with two decimals; text that is no number comes back as it was. */
    public static String formatAmount(String amount) {
        try {
            return new BigDecimal(amount.trim()).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return amount;
        }
    }
}
