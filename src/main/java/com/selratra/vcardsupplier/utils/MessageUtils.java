/*
 * Declares an empty utility class with no fields or methods.
 */
package com.selratra.vcardsupplier.utils;

public class MessageUtils {
}
