/*
 * Linear membership test using equals; a null array, or a value matching no element, gives false.
 */
package com.melredor.sdk.utils;

public class Arrays {

    public static boolean contain(String[] array, String value) {
        if (array == null)
            return false;
        for (String s : array) {
            if (s.equals(value))
                return true;
        }
        return false;
    }
}
