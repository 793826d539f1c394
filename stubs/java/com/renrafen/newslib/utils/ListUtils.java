package com.renrafen.newslib.utils;

import java.util.List;

/**
 * Stands in for the news library's list helper.
 */
public class ListUtils {

    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
