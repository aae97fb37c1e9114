/*
 * Room type converters that store an ArrayList<String> as a single JSON text value through one
 * shared Gson instance and parse it back.
 */
package com.example.rezeq.wazza;

import androidx.room.TypeConverter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListConverter {

    private static Gson gson = new Gson();
    Type listType = new TypeToken<ArrayList<String>>() {}.getType();

    @TypeConverter
    public static ArrayList<String> stringToStringArrayList(String value) {
        // A null column reads as an empty list. A null list, however, is written as the JSON text
        // null, which parses back to null rather than to an empty list.
        if (value == null) {
            return new ArrayList<String>();
        }
        Type listType = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(value, listType);
    }

    @TypeConverter
    public static String StringArrayListToString(ArrayList<String> list) {
        return gson.toJson(list);
    }
}
