/*
 * Stand-in for the old Facebook Android SDK (com.facebook.android), kept in stubs/ because that SDK
 * cannot be had. The error Facebook itself reports, for example a refused sign-in.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
