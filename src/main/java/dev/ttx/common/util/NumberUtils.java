package dev.ttx.common.util;

import android.content.Context;

import java.text.NumberFormat;

/**
 * Holds the number format of the language the app started in.
 */
public class NumberUtils {
    private static NumberFormat numberFormat = NumberFormat.getInstance();

    public static void initial(Context context) {
        numberFormat = NumberFormat.getInstance(context.getResources().getConfiguration().locale);
    }
}
