/*
 * Loads a .properties file from the app's assets and looks up single keys in it. The context-based
 * getProperty re-opens and re-parses the file on every call, while the Properties overload reuses
 * a set that is already loaded; both return null for a missing key.
 */
package dev.ttx.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtils {

    public static Properties readPropertiesFile(Context context, String path) {
        Properties properties = new Properties();
        try {
            AssetManager assetManager = context.getAssets();
            // try-with-resources closes the asset stream whether or not load succeeds. An open or
            // read failure is only logged, so the caller gets an empty Properties instead of an
            // exception.
            try (InputStream inputStream = assetManager.open(path)) {
                properties.load(inputStream);
            }
        } catch(IOException e) {
            e.printStackTrace();
        }

        return properties;
    }

    public static String getProperty(Context context, String path, String propertyKey) {
        return readPropertiesFile(context,path).getProperty(propertyKey, null);
    }

    public static String getProperty(Properties properties, String propertyKey) {
        return properties.getProperty(propertyKey, null);
    }
}
