/*
 * Compares two doubles after flooring each to a given number of decimal places, returning 0, 1 or
 * -1.
 */
package com.brirevia.utils;

public class NumberUtils {

    public static int equelDouble(double double1, double double2, int precision) {

        int pow = (int) Math.pow(10, precision);
        // Values are floored, not rounded: 1.239 at precision 2 becomes 1.23.
        double double1AfterRound = Math.floor(double1 * pow) / pow;
        double double2AfterRound = Math.floor(double2 * pow) / pow;
        return double1AfterRound == double2AfterRound ? 0 : (double1AfterRound > double2AfterRound ? 1 : -1);
    }
}
