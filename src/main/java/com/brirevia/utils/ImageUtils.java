/*
 * Empty public class with no members, so it provides no behavior.
 */
package com.brirevia.utils;

public class ImageUtils {
}
