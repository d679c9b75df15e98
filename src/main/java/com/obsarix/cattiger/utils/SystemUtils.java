package com.obsarix.cattiger.utils;

public class SystemUtils {
    /** Redmi phones write the crop result to a file instead of returning it. */
    public static boolean isRedmi(String phoneName) {
        return phoneName != null && phoneName.toLowerCase().contains("redmi");
    }
}
