/*
 * Robolectric tests that drive the device-info SDK's helpers directly against the emulated Android
 * framework: token creation and persistence, battery broadcasts, installed-package statistics,
 * token transcoding, value storage and hashing, request throttling, motion reports, the
 * advertising-id fetch and the encrypted-result holder. Expected values are built from the shared
 * ID bytes, which token() places into byte arrays and url() turns into the URL-safe text the SDK
 * returns. Background file writes run on ExecutorHolder.executor, so a test reads a file back only
 * after flushFiles. Tests that touch static SDK state set it before use or restore it afterwards.
 */
package com.sylelix.innosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.view.MotionEvent;

import com.sylelix.innosdk.bean.FcDeviceInfo;
import com.sylelix.innosdk.concurrent.ExecutorHolder;
import com.sylelix.innosdk.config.ConfigStore;
import com.sylelix.innosdk.pb.InnoMain;
import com.sylelix.innosdk.report.DeviceInfoReporter;
import com.sylelix.innosdk.utils.ActivityHolder;
import com.sylelix.innosdk.utils.AdvertisingIdFetcher;
import com.sylelix.innosdk.utils.BatteryReceiver;
import com.sylelix.innosdk.utils.MiscUtils;
import com.sylelix.innosdk.utils.MotionUtils;
import com.sylelix.innosdk.utils.PackageInfoCollector;
import com.sylelix.innosdk.utils.RequestThrottler;
import com.sylelix.innosdk.utils.TokenDecoder;
import com.sylelix.innosecure.bean.EncryptedData;
import com.sylelix.lib.api.Urls;
import com.sylelix.lib.base.BaseApp;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class InnoSdkTest {

    /**
     * Sixteen ASCII bytes used as the id in every hand-built token; ID_TEXT is their unpadded
     * URL-safe Base64, 22 characters because 128 bits need 21.3 six-bit digits.
     */
    private static final byte[] ID = "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
    private static final String ID_TEXT = url(ID);

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Cleared before every test so no object held in this static field from an earlier test
        // carries over.
        MiscUtils.sharedPrefs = null;
    }

    private static String url(byte[] bytes) {
        // URL-safe alphabet ('-' and '_' in place of '+' and '/') with no '=' padding, the text
        // form in which tokens and ids are compared.
        return Base64.getUrlEncoder().withoutPadding().encodeToString(bytes);
    }

    /** A token: {@code size} bytes starting with {@code head}, the id at {@code at}. */
    private static byte[] token(int size, int at, int... head) {
        // Zero-filled, so bytes outside the head and the id stay 0; token(18, 1, 17 << 2) gives
        // byte 0 = 68, bytes 1 to 16 the id and byte 17 = 0.
        byte[] bytes = new byte[size];
        // size must be at least at + 16, or arraycopy throws IndexOutOfBoundsException.
        System.arraycopy(ID, 0, bytes, at, 16);
        // The head is written after the id, so a head longer than at would overwrite the id's
        // first bytes.
        for (int i = 0; i < head.length; i++) {
            bytes[i] = (byte) head[i];
        }
        return bytes;
    }

    private static void flushFiles() throws Exception {
        // Queues an empty task behind any pending file writes and waits up to five seconds for it,
        // failing with TimeoutException if the executor stays busy; this covers earlier writes
        // only if tasks run in submission order.
        CompletableFuture.runAsync(() -> { }, ExecutorHolder.executor).get(5, TimeUnit.SECONDS);
    }

    @Test
    public void innoMainGivesTheTokensUrlsSends() throws Exception {
        // Both static fields are filled by the getters, as the checks after initAntispam show;
        // clearing them makes this test start with neither.
        Urls.tk = null;
        Urls.tuid = null;
        String tk = Urls.getTk(app);
        // 34 unpadded characters carry 25 bytes (200 bits need 33.3 digits), and a leading 'a',
        // alphabet index 26, means the first byte's top six bits are 26, the head 26 << 2 of the
        // 25-byte form below.
        assertTrue(tk, tk.length() == 34 && tk.startsWith("a"));
        // The tuid must be decoded bytes 1 to 16 of the token, re-encoded: the same slot token(25,
        // 1, ...) puts the id in.
        assertEquals(url(Arrays.copyOfRange(Base64.getUrlDecoder().decode(tk), 1, 17)), Urls.getTuId(app));
        // Creating the token also files a device report.
        assertEquals("device", DeviceInfoReporter.lastReport().type);
        flushFiles();
        // The token is persisted as plain text in files/inno/tk.i, read only after flushFiles lets
        // the background write finish.
        assertEquals(tk, new String(Files.readAllBytes(new File(app.getFilesDir(), "inno/tk.i").toPath())));

        // Initialising with a no-op callback keeps the token created above and sets tuid to the
        // value InnoMain stores.
        BaseApp.getContext().initAntispam(() -> { });
        assertEquals(tk, Urls.tk);
        assertEquals(InnoMain.loadTuid(app), Urls.tuid);
    }

    /** German decimals: the record's fields stay comma-separated all the same. */
    @Test
    @Config(qualifiers = "de")
    public void batteryReceiverRecordsAtMostEveryFiveSeconds() {
        // Registered before the broadcasts, which are delivered only when the main looper is idled
        // below.
        BatteryReceiver.register(app);
        // Level 114 of scale 200 gives 57 percent, 4123 mV gives 4.12 and 305 tenths of a degree
        // give 30.5, with status 2.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 114)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 305).putExtra(BatteryManager.EXTRA_STATUS, 2));
        // Sent straight after the first; level and record still show 57 afterwards, so this
        // reading within five seconds changes neither.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 10)
                .putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowLooper.idleMainLooper();
        // Unregistered before the checks so the static receiver does not outlive the test.
        BatteryReceiver.unregister();
        assertEquals(57, BatteryReceiver.batteryLevel);
        assertEquals(4.12, BatteryReceiver.voltage, 0);
        assertEquals(30.5, BatteryReceiver.temperature, 0);
        // Fully qualified because this storage ConfigStore is a different class from the imported
        // config.ConfigStore.
        String records = com.sylelix.innosdk.storage.ConfigStore.getBatteryRecords();
        // Records are joined with '|', so the optional prefix admits earlier ones; the last must
        // hold 57, 0, the voltage, the temperature, status 2 and a trailing number.
        assertTrue(records, records.matches("(.*\\|)?57,0,4.12,30.5,2,\\d+"));
    }

    @Test
    public void packageInfoCollectorCountsHashesAndLists() throws Exception {
        // The two FLAG_SYSTEM packages make up the system count and the package hash; the others
        // carry distinct install and update times.
        install("com.example.sys1", ApplicationInfo.FLAG_SYSTEM, 1, 1);
        install("com.example.sys0", ApplicationInfo.FLAG_SYSTEM, 1, 1);
        install("com.example.old", 0, 10, 20);
        install("com.example.new", 0, 10, 90);
        install("com.example.same", 0, 50, 50);
        // The allowed list names one installed package and one that is missing.
        ConfigStore.setPackageList("com.example.new,com.example.absent");
        PackageInfoCollector info = new PackageInfoCollector(app);
        // Includes packages Robolectric already has, so the counts are checked relative to this
        // total.
        int all = app.getPackageManager().getInstalledPackages(0).size();
        // Non-system count, then system count: every package but the two flagged ones, then 2.
        assertEquals((all - 2) + ",2", info.getCounts());
        // Entries read name,firstInstallTime,lastUpdateTime; new has the largest update time, 90.
        assertEquals("com.example.new,10,90", info.getMostRecentlyUpdated());
        // old's update time 20 is expected although both system packages carry 1, so those do not
        // compete for this pick.
        assertEquals("com.example.old,10,20", info.getLeastRecentlyUpdated());
        // Only names both listed and installed are kept, so absent is dropped.
        assertEquals("com.example.new", info.getAllowedPackages());
        // One comma-separated name per installed package, system ones included.
        assertEquals(all, info.getInstalledNames().split(",").length);
        // MD5 of the system package names joined without a separator, sys0 ahead of sys1 although
        // sys1 was installed first.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("com.example.sys0com.example.sys1".getBytes());
        // %032x restores the leading zeros BigInteger drops, giving 32 lowercase hex digits.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), info.getPackageHash());
    }

    /**
     * Registers a package with the given flags and install and update times through the shadow
     * package manager; the flags sit on ApplicationInfo, so one is attached.
     */
    private void install(String name, int flags, long first, long last) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = flags;
        info.firstInstallTime = first;
        info.lastUpdateTime = last;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    @Test
    public void tokenDecoderTranscodesEachForm() {
        // 18-byte form: head 68 (17 << 2, first character 'R'), id at byte 1, one zero byte after
        // it.
        assertEquals(ID_TEXT, TokenDecoder.transcodeId(url(token(18, 1, 17 << 2))));
        // 25-byte form with head 104 ('a'), the shape getTk produces.
        assertEquals(ID_TEXT, TokenDecoder.transcodeId(url(token(25, 1, 26 << 2))));
        // 27-byte form: bytes 0 and 1 are 0 and 0x20, id from byte 2.
        assertEquals(ID_TEXT, TokenDecoder.transcodeId(url(token(27, 2, 0, 0x20))));

        // 24-byte form with head 76 (19 << 2); the id is spread over the picked positions, leaving
        // bytes 4, 5, 9, 12, 15, 19 and 22 zero.
        byte[] decoded = new byte[24];
        decoded[0] = 19 << 2;
        int[] picked = {1, 2, 3, 6, 7, 8, 10, 11, 13, 14, 16, 17, 18, 20, 21, 23};
        for (int i = 0; i < 16; i++) {
            decoded[picked[i]] = ID[i];
        }
        // 24 bytes give exactly 32 characters, with no padding.
        char[] t = url(decoded).toCharArray();
        // Swaps character pairs across the middle: j = 2 exchanges 2-3 with 30-31 and j = 14
        // exchanges 14-15 with 18-19, leaving 0-1 and 16-17 in place; transcodeId must undo this
        // before picking bytes.
        for (int j = 2; j < 15; j += 2) {
            char a = t[j], b = t[j + 1];
            t[j] = t[32 - j];
            t[j + 1] = t[33 - j];
            t[32 - j] = a;
            t[33 - j] = b;
        }
        assertEquals(ID_TEXT, TokenDecoder.transcodeId(new String(t)));
        // 24 characters decode to 18 bytes, but 'X' (index 23) gives head 92, which no form uses,
        // so the result is empty.
        assertEquals("", TokenDecoder.transcodeId("X" + ID_TEXT + "A"));
    }

    @Test
    public void miscUtilsStoresComputesAndMakesIds() throws Exception {
        // false stores in a file written in the background, hence the flush; true stores in
        // preferences.
        MiscUtils.storeValue(app, "k", "file", false);
        flushFiles();
        MiscUtils.storeValue(app, "k", "prefs", true);
        // The same key holds separate values in the two stores.
        assertEquals("file", MiscUtils.fetchValue(app, "k", "d", false));
        assertEquals("prefs", MiscUtils.fetchValue(app, "k", "d", true));
        // A missing key yields the caller's default.
        assertEquals("d", MiscUtils.fetchValue(app, "none", "d", false));
        // A stored empty string comes back as it is, not replaced by the default.
        MiscUtils.storeValue(app, "k", "", false);
        assertEquals("", MiscUtils.fetchValue(app, "k", "d", false));
        // Population variance: mean 2, squared deviations 1, 0 and 1, sum 2 divided by n = 3.
        assertEquals(2d / 3, MiscUtils.variance(Arrays.asList(1d, 2d, 3d)), 1e-12);
        // Lowercase hex MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MiscUtils.md5Text("abc"));
        // Empty input gives the empty string, not the MD5 of no bytes.
        assertEquals("", MiscUtils.md5Text(""));
        assertTrue(MiscUtils.randomString(12).matches("[A-Za-z0-9]{12}"));
        // Lowercase hex in 8-4-4-4-12 groups.
        assertTrue(MiscUtils.randomUuid().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
    }

    @Test
    public void requestThrottlerCountsCallsAndEncodes() {
        RequestThrottler throttler = RequestThrottler.getInstance();
        // Rules are keyed by the MD5 of the request name.
        String key = MiscUtils.md5Text("x");
        // Before enabledFlag is set to 1, encoding carries rate code 0.
        assertEquals("0", rate(throttler.encode("x")));
        RequestThrottler.enabledFlag = 1;
        try {
            // With this rule for "x", the expected run is three calls with code 0, then the fourth
            // with 7.
            throttler.configure(key + ",60,2,7", 0, "7");
            ActivityHolder.activityRef = new WeakReference<>(Robolectric.buildActivity(Activity.class).get());
            String[] codes = new String[4];
            for (int i = 0; i < 4; i++) {
                codes[i] = rate(throttler.encodeFallback("x"));
            }
            assertEquals("[0, 0, 0, 7]", Arrays.toString(codes));
            // After the main looper runs its pending tasks encode gives 0 again, so the count is
            // reset by work posted to the main thread.
            ShadowLooper.idleMainLooper();
            assertEquals("0", rate(throttler.encode("x")));
            // An empty request name gives the literal "unknown" instead of an encoded payload.
            assertEquals("unknown", throttler.encode(""));
        } finally {
            // Restored even when an assertion fails, so other tests see throttling off and no held
            // activity.
            RequestThrottler.enabledFlag = 0;
            ActivityHolder.activityRef = null;
        }
    }

    /** The rate code the encoded payload carries (third field of the stand-in's payload). */
    private static String rate(String encoded) {
        // Decodes with Android's Base64 without line wrapping and takes the third comma-separated
        // field; fewer than three fields throw ArrayIndexOutOfBoundsException.
        return new String(android.util.Base64.decode(encoded, android.util.Base64.NO_WRAP)).split(",")[2];
    }

    @Test
    public void motionUtilsReportsTheLastGesture() {
        // Down event at time 1000, position (1, 1).
        MotionEvent down = MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 1, 1, 0);
        MotionEvent.PointerProperties finger = new MotionEvent.PointerProperties();
        finger.toolType = MotionEvent.TOOL_TYPE_FINGER;
        // Up at 1100 with one finger pointer; in this obtain overload the argument 3 is the device
        // id.
        MotionEvent up = MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_UP, 1,
                new MotionEvent.PointerProperties[]{finger}, new MotionEvent.PointerCoords[]{new MotionEvent.PointerCoords()},
                0, 0, 1, 1, 3, 0, 0, 0);
        MotionUtils.reportMotionEvents(Arrays.asList(down, up), "rs");
        FcDeviceInfo report = DeviceInfoReporter.lastReport();
        assertEquals("motion", report.type);
        // The expected fields include device id 3, the event times 1000 and 1100 and the caller's
        // tag rs last.
        assertEquals("1,3,1000,1100,2,rs", report.mep);
    }

    @Test
    public void advertisingIdFetcherFailsCleanlyWithoutTheService() throws Exception {
        // Called on the test thread, the fetch throws IllegalStateException.
        assertThrows(IllegalStateException.class, () -> AdvertisingIdFetcher.fetchAdvertisingInfo(app));
        // Binding to the advertising-id service action is made to fail.
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        // Run on a pool thread with a five-second limit; with the bind failing, the fetch returns
        // info whose id is empty instead of throwing.
        String id = CompletableFuture.supplyAsync(() -> AdvertisingIdFetcher.fetchAdvertisingInfo(app).getAdvertisingId())
                .get(5, TimeUnit.SECONDS);
        assertEquals("", id);
    }

    @Test
    public void encryptedDataHoldsItsCodeUntilFilled() {
        EncryptedData data = new EncryptedData(3);
        // The code is set at construction; the data stays null until setEncodedData.
        assertNull(data.getEncodedData());
        data.setEncodedData(ID);
        assertEquals(3, data.getResultCode());
        // assertEquals compares arrays by reference here, so the very array passed in must come
        // back.
        assertEquals(ID, data.getEncodedData());
    }
}
