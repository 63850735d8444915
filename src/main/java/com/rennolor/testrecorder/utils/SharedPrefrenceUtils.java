package com.rennolor.testrecorder.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's own settings in one preferences file. Readers get null for a key never saved.
 * String lists are kept as JSON, serializable lists as Base64 of their Java serialization.
 */
public class SharedPrefrenceUtils {

    private static final String FILE_NAME = "config";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return getSp(context).getString(key, null);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putStringList(Context context, String key, List<String> list) {
        saveString(context, key, new Gson().toJson(list));
    }

    /** The saved list (a new mutable copy), or null when none was saved. */
    public static List<String> getStringList(Context context, String key) {
        String json = getString(context, key);
        if (json == null) {
            return null;
        }
        return new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
    }

    public static void putSerializableList(Context context, String key, List<?> list) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(new ArrayList<Object>(list));
            out.close();
            saveString(context, key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (IOException e) {
            throw new IllegalArgumentException("list items must be Serializable", e);
        }
    }

    /** The saved list (a new mutable copy), or null when none was saved or it can't be read back. */
    @SuppressWarnings("unchecked")
    public static <T> List<T> getSerializableList(Context context, String key) {
        String data = getString(context, key);
        if (data == null) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(
                    new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
            List<T> list = (List<T>) in.readObject();
            in.close();
            return list;
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Removes one key. */
    public static void clear(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }
}
