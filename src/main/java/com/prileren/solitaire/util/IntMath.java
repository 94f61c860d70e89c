/*
 * Integer division that rounds up or to nearest for positive operands.
 */
package com.prileren.solitaire.util;

public class IntMath {
    public static int ceilDiv(int pX, int pY) {
        return (pX + pY - 1) / pY;
    }

    public static int roundDiv(int pX, int pY) {
        return (pX + pY / 2) / pY;
    }
}
