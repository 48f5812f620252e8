package dev.ttx.common.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON conversion with the date format of the server ("yyyy-MM-dd HH:mm:ss"), the same as the
 * Retrofit converter in HttpManager.
 */
public class JsonUtils {
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }

    public static <T> T readJsonElementToPojo(Class<T> typeClass, JsonElement element) {
        return gson.fromJson(element, typeClass);
    }

    /**
     * The element must be a JSON array.
     */
    public static <T> List<T> readJsonElementToPojoList(Class<T> typeClass, JsonElement element) {
        return gson.fromJson(element, TypeToken.getParameterized(List.class, typeClass).getType());
    }

    /**
     * Reads a JSON array, e.g. one saved by toJson, into an ArrayList of typeClass.
     */
    public static <T> List<T> fromJsonToObjectList(Context context, String json, Class<T> typeClass) {
        return gson.fromJson(json, TypeToken.getParameterized(List.class, typeClass).getType());
    }
}
