/*
 * A thin wrapper over one private SharedPreferences file named kv_storage. getDefault builds a new
 * wrapper on each call from the application context. Every getter and setter goes straight to that
 * file, so values written through one wrapper are visible through any other.
 */
package com.sylelix.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.sylelix.lib.base.BaseApp;

/**
 * Key-value store of the app, on SharedPreferences.
 */
public class KVStorage {

    private static final String NAME = "kv_storage";

    private final SharedPreferences mPreferences;

    private KVStorage(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store of the running application; the preferences object behind it is cached by the
     * platform.
     */
    public static KVStorage getDefault() {
        return new KVStorage(BaseApp.getContext());
    }

    /**
     * Getters return defValue when the key is missing; a key stored with a different type throws
     * ClassCastException.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public void saveBoolean(String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a read right after
        // sees the value, but a crash just after may lose it.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    public void saveInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    public void saveLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    /**
     * Storing null removes the key, so a later getString returns its default.
     */
    public void saveString(String key, String value) {
        mPreferences.edit().putString(key, value).apply();
    }
}
