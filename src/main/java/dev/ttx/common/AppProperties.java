/*
 * Reads app.properties once, through a lazily created singleton, and exposes typed getters over
 * it. The loaded Properties are held in a static field that the private constructor assigns. Most
 * getters return a fallback value (null, or version 1) when the file yielded no entries.
 */
package dev.ttx.common;

import dev.ttx.common.util.PropertiesUtils;

import java.util.Properties;

public class AppProperties {

    private static final String PROPERTIES_FILE = "app.properties";

    private static AppProperties instance = null;
    private static Properties properties = null;

    /**
     * The file is read only on the first call. Controller.getInstance() must already be non-null,
     * which Controller.onCreate ensures by assigning it.
     */
    public static AppProperties getInstance() {
        if (instance == null) {
            instance = new AppProperties(PROPERTIES_FILE);
        }
        return instance;
    }

    private AppProperties(String fileName) {
        properties = PropertiesUtils.readPropertiesFile(Controller.getInstance(), fileName);
    }

    /**
     * A null result from the reader and a file with zero entries are both treated as empty.
     */
    private boolean isEmptyProperties() {
        return properties == null || properties.size() == 0;
    }

    public Properties getProperties() {
        return properties;
    }

    public String getProperty(String key) {
        if (isEmptyProperties()) {
            return null;
        } else {
            return properties.getProperty(key, null);
        }
    }

    public String getDatabaseName() {
        if (isEmptyProperties()) {
            return null;
        } else {
            return properties.getProperty("DATABASE_NAME", null);
        }
    }

    public int getDatabaseVersion() {
        if (isEmptyProperties()) {
            return 1;
        } else {
            // Version 1 is used both when nothing is loaded and when the key is absent; a
            // non-numeric value makes parseInt throw NumberFormatException.
            return Integer.parseInt(properties.getProperty("DATABASE_VERSION", "1"));
        }
    }

    public String getSharedPreferenceName() {
        if (isEmptyProperties()) {
            return null;
        } else {
            return properties.getProperty("SHARED_PREFERENCE_NAME", null);
        }
    }

    public String getActiveServer() {
        if (isEmptyProperties()) {
            return null;
        } else {
            // SERVER_ACTIVE: 1 = test, 2 = uat, 3 = production
            switch (Integer.parseInt(properties.getProperty("SERVER_ACTIVE"))) {
                case 1:
                    return "Test";
                case 2:
                    return "Uat";
                case 3:
                    return "Production";
                default:
                    return "Test";
            }
        }
    }

    public String getServerUrl() {
        if (isEmptyProperties()) {
            return null;
        } else {
            // For example, SERVER_ACTIVE=2 returns the SERVER_UAT value.
            switch (Integer.parseInt(properties.getProperty("SERVER_ACTIVE"))) {
                case 1:
                    return properties.getProperty("SERVER_TEST");
                case 2:
                    return properties.getProperty("SERVER_UAT");
                case 3:
                    return properties.getProperty("SERVER_PROD");
                default:
                    return "Test";
            }
        }
    }

    public String getWebSocketUrl() {
        // This getter has no empty check, so the properties must have been loaded before it is
        // called.
        switch (Integer.parseInt(properties.getProperty("SERVER_ACTIVE"))) {
            case 1:
                return properties.getProperty("SERVER_WEB_SOCKET_TEST");
            case 2:
                return properties.getProperty("SERVER_WEB_SOCKET_UAT");
            case 3:
                return properties.getProperty("SERVER_WEB_SOCKET_PROD");
            default:
                return "Test";
        }
    }
}
