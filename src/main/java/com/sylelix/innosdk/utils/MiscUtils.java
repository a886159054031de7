/*
 * Static helpers for settings storage, date formatting, random ids and strings, MD5 hex digests,
 * population variance, runtime permission checks and MAC normalization. saveSetting and
 * loadSetting share the static sharedPrefs handle and the files/inno/<key>.i layout that
 * writeCacheFile fills on the ExecutorHolder executor. storeValue and fetchValue only forward to
 * saveSetting and loadSetting. Many helpers catch every Throwable, log it through ErrorLogger and
 * return a fallback such as "" or null instead of throwing.
 */
package com.sylelix.innosdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.sylelix.innosdk.concurrent.ExecutorHolder;
import com.sylelix.innosdk.utils.io.EventSender;
import com.sylelix.innosdk.utils.io.IoUtils;
import com.sylelix.innosdk.utils.log.ErrorLogger;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;

public class MiscUtils {
    /**
     * The first setting call creates this from the Context it is given, using private mode and a
     * preferences file named after the package. Every later call then reuses it, whatever context
     * that later call passes.
     */
    public static SharedPreferences sharedPrefs;

    /**
     * The locale is fixed to US, so digits and month names don't follow the device language. An
     * invalid pattern or any other failure is logged and gives an empty string.
     */
    public static String formatDate(Date date, String fmt) {
        try {
            return new SimpleDateFormat(fmt, Locale.US).format(date);
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return "";
        }
    }

    public static String randomUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * prefsOnly true stores only in preferences. Otherwise the value also goes to a file on API
     * 21+, and preferences are written as well.
     */
    public static void saveSetting(final Context context, String key, String value, boolean prefsOnly) {
        if (prefsOnly) {
            try {
                if (sharedPrefs == null) {
                    sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                }
                // apply() updates the in-memory map at once and writes to disk in the background,
                // so a disk failure is not reported here.
                sharedPrefs.edit().putString(key, value).apply();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
            return;
        }
        // Only API 21 and up get a file copy. On older releases only preferences hold the value,
        // yet loadSetting still looks for a file first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This runs before the preferences write. The new file content is queued on the
            // executor, so it can land after this method has returned.
            writeCacheFile(context, key, value);
        }
        try {
            if (sharedPrefs == null) {
                sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            }
            sharedPrefs.edit().putString(key, value).apply();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static String loadSetting(Context context, String key, String defaultValue, boolean prefsOnly) {
        if (prefsOnly) {
            try {
                if (sharedPrefs == null) {
                    sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                }
                return sharedPrefs.getString(key, defaultValue);
            } catch (Throwable e) {
                ErrorLogger.log(e);
                // On failure this returns "", not the caller's default value.
                return "";
            }
        }
        // The file copy is read first, and non-empty content wins. An empty or missing file falls
        // back to preferences with default value.
        try {
            // The lookup path is files/inno/<key>.i, the same path writeCacheFile uses, so key
            // "uid" maps to files/inno/uid.i. This check runs on every API level.
            String absolutePath = context.getFilesDir().getAbsolutePath();
            File dir = new File(absolutePath + "/inno");
            if (dir.exists()) {
                File cacheFile = new File(dir.getAbsoluteFile() + "/" + key + ".i");
                try {
                    if (cacheFile.exists()) {

                        // Because the write is asynchronous, a load right after saveSetting can
                        // find no file yet and fall through to preferences.
                        String read = IoUtils.readFile(cacheFile);
                        if (!TextUtils.isEmpty(read)) {
                            return read;
                        }
                    }

                } catch (IOException e) {
                    // A read error is logged and treated like a missing file, so the preferences
                    // lookup below still runs.
                    ErrorLogger.log(e);
                }
            }

        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        try {
            if (sharedPrefs == null) {
                sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            }
            return sharedPrefs.getString(key, defaultValue);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        // This is reached only when the preferences lookup throws. Like the prefsOnly branch, it
        // returns "" rather than defaultValue.
        return "";
    }

    /**
     * Each setting is mirrored into its own file. The queued task creates the inno directory when
     * it is absent and replaces the whole file with the new content.
     */
    private static void writeCacheFile(final Context context, final String name, final String content) {
        // The old copy goes at once, so a load before the write below, or after an empty value,
        // falls back to preferences, which saveSetting writes next.
        new File(context.getFilesDir().getAbsolutePath() + "/inno/" + name + ".i").delete();
        if (TextUtils.isEmpty(content)) {
            return;
        }
        ExecutorHolder.executor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fs = null;
                OutputStreamWriter os = null;
                BufferedWriter writer = null;
                try {
                    File dir = new File(context.getFilesDir().getAbsolutePath() + "/inno");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir.getAbsoluteFile() + "/" + name + ".i");
                    if (file.exists()) {
                        file.delete();
                    }
                    fs = new FileOutputStream(file);
                    // Without a charset argument, the text is encoded in the platform default
                    // charset.
                    os = new OutputStreamWriter(fs);
                    writer = new BufferedWriter(os);
                    writer.write(content);

                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                } finally {
                    // Closing the BufferedWriter first flushes its buffer into the stream. If the
                    // raw stream were the only one closed, the buffered text could be lost.
                    IoUtils.closeQuietly(writer);
                    IoUtils.closeQuietly(os);
                    IoUtils.closeQuietly(fs);
                }
            }
        });
    }

    /**
     * storeValue and fetchValue pass their arguments unchanged to saveSetting and loadSetting.
     */
    public static void storeValue(Context context, String key, String value, boolean prefsOnly) {
        saveSetting(context, key, value, prefsOnly);
    }

    public static String fetchValue(Context context, String key, String defaultValue, boolean prefsOnly) {
        return loadSetting(context, key, defaultValue, prefsOnly);
    }

    /**
     * This is the population variance: it divides by size, not size − 1. For [1, 3] the mean is 2,
     * squareSum is 1 + 1 = 2, and the result is 1. An empty list gives 0/0, which is NaN, and a
     * null element fails on unboxing.
     */
    public static double variance(List<Double> list) {
        int index = 0;
        int size = list.size();
        double mean = 0.0;
        for (int i = 0; i < size; i++) {
            mean += list.get(i);
        }
        mean /= size;
        double squareSum = 0.0;
        while (index < size) {
            squareSum += (list.get(index) - mean) * (list.get(index) - mean);
            index++;
        }
        return squareSum / size;
    }

    /**
     * The check runs through PackageManager for the app's own package name. An exception is logged
     * and reported as not granted.
     */
    public static boolean hasPermission(Context context, String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            // Below API 23 every permission counts as granted.
            return context.getPackageManager().checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static boolean hasAllPermissions(Context context, String[] permissions, boolean requireAll) {
        // Seeding with requireAll gives the right start for each mode: true for AND, false for OR.
        // An empty array returns requireAll.
        boolean granted = requireAll;
        // This return comes after seeding, so below API 23 the result is true even for an empty
        // array in OR mode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {

            PackageManager packageManager = context.getPackageManager();
            // The loop never stops early, so every permission is queried. With requireAll false
            // and [denied, granted], granted goes false → false → true.
            for (String permission : permissions) {
                boolean isGranted = packageManager.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
                // requireAll: all must be granted; otherwise any granted is enough
                if (requireAll) {
                    granted = granted && isGranted;
                } else {
                    granted = granted || isGranted;
                }
            }
            return granted;
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    /**
     * Each character is drawn independently from a 62-character alphanumeric alphabet using a new
     * java.util.Random. A length of 0 or less yields an empty string.
     */
    public static String randomString(int length) {
        String chars = "ABCDEFGHIJKLNMOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            stringBuilder.append(chars.charAt(random.nextInt(chars.length())));
        }
        return stringBuilder.toString();
    }

    /**
     * The string's bytes are taken in the platform default charset, and the 16-byte digest becomes
     * 32 lowercase hex digits. Null or empty input returns "", and a failure returns null.
     */
    public static String md5Text(String text) {
        try {
            if (TextUtils.isEmpty(text)) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(text.getBytes());
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 255 maps the signed byte into 0..255, so -1 becomes 255, written
                // "ff". Values below 16 get a leading 0, so 10 becomes "0a" and every byte takes
                // exactly two digits.
                int value = b & 255;
                if (value < 16) {
                    hex.append(0);
                }
                hex.append(Integer.toHexString(value));
            }
            return hex.toString();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    /**
     * This uses the same hex encoding as md5Text but hashes the raw bytes, so no charset is
     * involved. Null or empty input returns "".
     */
    public static String md5Bytes(byte[] bytes) {
        try {
            if (bytes == null || bytes.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(bytes);
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                int value = b & 255;
                if (value < 16) {
                    hex.append(0);
                }
                hex.append(Integer.toHexString(value));
            }
            return hex.toString();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    public static String encodeString(String value) {
        return EventSender.encode(value);
    }

    /**
     * Every colon is removed and the letters are lowercased, so "AA:BB:CC:DD:EE:FF" becomes
     * "aabbccddeeff".
     */
    public static String normalizeMac(String mac) {
        if (mac == null || mac.isEmpty()) {
            return "";
        }
        return mac.replaceAll(":", "").toLowerCase();
    }
}
