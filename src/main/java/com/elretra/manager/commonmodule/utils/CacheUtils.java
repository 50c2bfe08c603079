/*
 * Two stores under one class. Typed values go into the private preferences file "k12_cache", and
 * any other object goes in as a Gson JSON string. Whole Serializable objects are written by Java
 * serialization to files named "obj_"+key in the internal cache folder. A value must be read back
 * with the same kind it was written with: get with a default of the same type, get with a Class
 * for JSON, readObject for files.
 */
package com.elretra.manager.commonmodule.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Small key-value cache of the app: plain values in shared preferences (other objects as JSON),
 * whole serializable objects (cached lists) in files of the app's cache folder.
 */
public class CacheUtils {
    /**
     * Also read by SharePreferenceUtils, which opens the same file by this name.
     */
    private static final String NAME = "k12_cache";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The runtime type picks the preference type, so put(ctx,"n",5) stores an int and
     * put(ctx,"n",5L) a long, and each must be read back with a default of that type.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // Any other type becomes JSON; a null is passed as a null string, which
            // SharedPreferences treats as removing the key.
            editor.putString(key, value == null ? null : new Gson().toJson(value));
        }
        // apply writes to disk in the background, but the new value is visible to reads at once.
        editor.apply();
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Context context, String key, T defaultValue) {
        SharedPreferences sp = prefs(context);
        // An absent key returns the default itself, even a null one, before any typed read is
        // tried.
        if (!sp.contains(key)) {
            return defaultValue;
        }
        Object value;
        if (defaultValue instanceof Boolean) {
            value = sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = sp.getFloat(key, (Float) defaultValue);
        } else {
            // Any default that is not Boolean, Long, Integer or Float is cast to String, so it
            // must be a String or null.
            value = sp.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    /** The JSON kept under key as an object of the given class, or null. */
    public static <T> T get(Context context, String key, Class<T> type) {
        String json = prefs(context).getString(key, null);
        return json == null ? null : new Gson().fromJson(json, type);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }

    /**
     * For example, key "list" gives the file obj_list in the internal cache folder, which the
     * system may clear when storage runs low.
     */
    private static File objectFile(Context context, String key) {
        return new File(context.getApplicationContext().getCacheDir(), "obj_" + key);
    }

    /**
     * The object and all it refers to must be Serializable; any failure is only logged, leaving no
     * file or an older one.
     */
    public static void saveObject(Context context, String key, Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(objectFile(context, key)))) {
            out.writeObject(object);
        } catch (Exception e) {
            LogUtils.log("saveObject " + key + ": " + e);
        }
    }

    public static void save(Context context, String key, Object object) {
        saveObject(context, key, object);
    }

    @SuppressWarnings("unchecked")
    public static <T> T readObject(Context context, String key) {
        File file = objectFile(context, key);
        if (!file.exists()) {
            return null;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            // The cast is unchecked, so a wrong T fails only where the caller uses the result.
            return (T) in.readObject();
        } catch (Exception e) {
            LogUtils.log("readObject " + key + ": " + e);
            // An unreadable or incompatible file reads as null, just like a missing one.
            return null;
        }
    }
}
