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
     * One cache shared by all callers. It is created lazily on first use, from the preferences
     * file named after the package.
     */
    public static SharedPreferences sharedPrefs;

    public static String formatDate(Date date, String fmt) {
        try {
            // Locale.US keeps digits and month names the same on every device. A bad pattern
            // yields "".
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
     * z true stores only in preferences. Otherwise the value also goes to a file on API 21+, and
     * preferences are written as well.
     */
    public static void saveSetting(final Context context, String str, String str2, boolean z) {
        if (z) {
            try {
                if (sharedPrefs == null) {
                    sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                }
                sharedPrefs.edit().putString(str, str2).apply();
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            writeCacheFile(context, str, str2);
        }
        try {
            if (sharedPrefs == null) {
                sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            }
            sharedPrefs.edit().putString(str, str2).apply();
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
    }

    public static String loadSetting(Context context, String str, String str2, boolean z) {
        if (z) {
            try {
                if (sharedPrefs == null) {
                    sharedPrefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                }
                return sharedPrefs.getString(str, str2);
            } catch (Throwable e) {
                ErrorLogger.log(e);
                // On failure this returns "", not the caller's default str2.
                return "";
            }
        }
        // The file copy is read first, and non-empty content wins. An empty or missing file falls
        // back to preferences with default str2.
        try {
            String absolutePath = context.getFilesDir().getAbsolutePath();
            File file = new File(absolutePath + "/inno");
            if (file.exists()) {
                File file2 = new File(file.getAbsoluteFile() + "/" + str + ".i");
                try {
                    if (file2.exists()) {

                        String read = IoUtils.readFile(file2);
                        if (!TextUtils.isEmpty(read)) {
                            return read;
                        }
                    }

                } catch (IOException e) {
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
            return sharedPrefs.getString(str, str2);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return "";
    }

    private static void writeCacheFile(final Context context, final String name, final String content) {
        // The old copy goes at once, so a load before the write below, or after an empty value,
        // falls back to preferences, which saveSetting writes next.
        new File(context.getFilesDir().getAbsolutePath() + "/inno/" + name + ".i").delete();
        // Empty values create no file, and the preferences write still happens.
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // Runs on the shared executor, so the file may not exist yet when saveSetting returns.
        ExecutorHolder.executor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fs = null;
                OutputStreamWriter os = null;
                BufferedWriter writer = null;
                try {
                    File file2 = new File(context.getFilesDir().getAbsolutePath() + "/inno");
                    if (!file2.exists()) {
                        file2.mkdirs();
                    }
                    File file = new File(file2.getAbsoluteFile() + "/" + name + ".i");
                    // Any existing file is deleted before writing.
                    if (file.exists()) {
                        file.delete();
                    }
                    fs = new FileOutputStream(file);
                    os = new OutputStreamWriter(fs);
                    writer = new BufferedWriter(os);
                    writer.write(content);

                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                } finally {
                    IoUtils.closeQuietly(writer);
                    IoUtils.closeQuietly(os);
                    IoUtils.closeQuietly(fs);
                }
            }
        });
    }

    public static void storeValue(Context context, String str, String str2, boolean z) {
        saveSetting(context, str, str2, z);
    }

    public static String fetchValue(Context context, String str, String str2, boolean z) {
        return loadSetting(context, str, str2, z);
    }

    /**
     * Population variance, dividing by n. Example: [1, 2, 3] has mean 2 and squared deviations 1,
     * 0, 1, so the result is 2/3. An empty list yields NaN.
     */
    public static double variance(List<Double> list) {
        int i2 = 0;
        int size = list.size();
        double d = 0.0;
        for (int i = 0; i < size; i++) {
            d += list.get(i);
        }
        d /= size;
        double d2 = 0.0;
        while (i2 < size) {
            d2 += (list.get(i2) - d) * (list.get(i2) - d);
            i2++;
        }
        return d2 / size;
    }

    public static boolean hasPermission(Context context, String str) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {
            // 0 is PackageManager.PERMISSION_GRANTED. Below API 23 every permission counts as
            // granted.
            return context.getPackageManager().checkPermission(str, context.getPackageName()) == 0;
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static boolean hasAllPermissions(Context context, String[] strArr, boolean z) {
        // Seeding with z gives the right start for each mode: true for AND, false for OR. An empty
        // array returns z.
        boolean z2 = z;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        try {

            PackageManager packageManager = context.getPackageManager();
            for (String str : strArr) {
                boolean z3 = packageManager.checkPermission(str, context.getPackageName()) == 0;
                // z: all must be granted; otherwise any granted is enough
                if (z) {
                    z2 = z2 && z3;
                } else {
                    z2 = z2 || z3;
                }
            }
            return z2;
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return false;
    }

    public static String randomString(int i) {
        String str = "ABCDEFGHIJKLNMOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
        // java.util.Random is fine for ids but not for secrets. A length of zero or less gives "".
        Random random = new Random();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i2 = 0; i2 < i; i2++) {
            stringBuilder.append(str.charAt(random.nextInt(str.length())));
        }
        return stringBuilder.toString();
    }

    public static String md5Text(String str) {
        String stringBuilder;
        try {
            if (TextUtils.isEmpty(str)) {
                return "";
            }
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes());
            StringBuilder stringBuilder2 = new StringBuilder();
            for (byte b : instance.digest()) {
                int i = b & 255;
                // Pads single-digit bytes so the result is always 32 hex characters, for example
                // 0x0a becomes "0a".
                if (i < 16) {
                    stringBuilder2.append(0);
                }
                stringBuilder2.append(Integer.toHexString(i));
            }
            stringBuilder = stringBuilder2.toString();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            // Returns null on failure but "" on empty input.
            stringBuilder = null;
        }
        return stringBuilder;
    }

    public static String md5Bytes(byte[] bArr) {
        String stringBuilder;
        try {
            if (bArr == null || bArr.length == 0) {
                return "";
            }
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(bArr);
            StringBuilder stringBuilder2 = new StringBuilder();
            for (byte b : instance.digest()) {
                int i = b & 255;
                if (i < 16) {
                    stringBuilder2.append(0);
                }
                stringBuilder2.append(Integer.toHexString(i));
            }
            stringBuilder = stringBuilder2.toString();
        } catch (Throwable e) {
            ErrorLogger.log(e);
            stringBuilder = null;
        }
        return stringBuilder;
    }

    public static String encodeString(String str) {
        return EventSender.encode(str);
    }

    public static String normalizeMac(String str) {
        if (str == null || str.isEmpty()) {
            return "";
        }
        // For example "AA:BB:CC:DD:EE:FF" becomes "aabbccddeeff".
        return str.replaceAll(":", "").toLowerCase();
    }
}
