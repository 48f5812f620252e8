package dev.ttx.common.util;

import java.util.Collection;
import java.util.Map;

/**
 * Null and empty checks for values of any type. A null value is empty, and so is a text, a
 * collection or a map with nothing in it. Any other non-null value, including the number 0, is
 * not empty.
 */
public class BeanUtils {

    public static boolean isNull(Object value) {
        return value == null;
    }

    public static boolean isNotNull(Object value) {
        return value != null;
    }

    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty();
        }
        return false;
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }
}
