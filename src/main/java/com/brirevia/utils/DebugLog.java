/*
 * Static entry point that takes a message string and returns without using it.
 */
package com.brirevia.utils;

/*
 * Debug logging hook; currently does nothing.
 */
public class DebugLog {
    public static void showMessage(String massage) {
    }
}
