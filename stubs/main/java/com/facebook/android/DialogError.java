/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), kept in stubs/ because that SDK
 * cannot be had. The error a sign-in dialog reports when it cannot be shown or loaded.
 */
package com.facebook.android;

public class DialogError extends Exception {
}
