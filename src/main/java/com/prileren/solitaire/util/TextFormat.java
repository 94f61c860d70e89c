/*
 * Formats seconds as m:ss and dollar amounts with the sign before the dollar sign.
 */
package com.prileren.solitaire.util;

public class TextFormat {
    public static String formatTime(int pTime) {
        final int lMinutes = pTime / 60;
        final int lSeconds = pTime % 60;
        // For 125 this gives 2:05.
        return lMinutes + ":" + (lSeconds < 10 ? "0" : "") + lSeconds;
    }

    public static String formatMoney(int pMoney) {
        if (pMoney < 0) {
            return "-$" + -pMoney;
        } else {
            return "$" + pMoney;
        }
    }
}
