/*
 * Empty public class with no fields or methods, so it adds no behavior.
 */
package com.brirevia.userInfoObservers;

public class BaseUserInfoObservers {
}
