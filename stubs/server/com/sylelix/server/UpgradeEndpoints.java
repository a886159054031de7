// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The upgrade service: the latest release (first from the data file's "upgrade" key, then as a
 * test publishes one) and its APK, a small zip naming the version.
 */
public final class UpgradeEndpoints {

    private static final Map<SmServer, UpgradeEndpoints> BY_SERVER = Collections.synchronizedMap(new WeakHashMap<>());

    private final String apkUrl;
    private volatile Map<String, Object> latest;
    private volatile byte[] apk;

    private UpgradeEndpoints(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    static void register(SmServer server) {
        UpgradeEndpoints upgrade = new UpgradeEndpoints(server.baseUrl() + "sm-main/upgrade/apk");
        JsonObject data = server.state().data("upgrade").getAsJsonObject();
        upgrade.publish(data.get("versionCode").getAsLong(), data.get("versionName").getAsString(),
                data.get("description").getAsString(), data.get("forceUpgrade").getAsBoolean());
        BY_SERVER.put(server, upgrade);
        server.get("sm-main/upgrade/latest", request -> upgrade.latest);
        server.raw("sm-main/upgrade/apk", exchange -> {
            try (exchange; OutputStream out = exchange.getResponseBody()) {
                byte[] bytes = upgrade.apk;
                exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
                exchange.sendResponseHeaders(200, bytes.length);
                out.write(bytes);
            }
        });
    }

    public static UpgradeEndpoints of(SmServer server) {
        return BY_SERVER.get(server);
    }

    /** Makes this the latest release. */
    public void publish(long versionCode, String versionName, String description, boolean forceUpgrade) {
        byte[] bytes = zip(versionName);
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("versionCode", versionCode);
        info.put("versionName", versionName);
        info.put("description", description);
        info.put("apkUrl", apkUrl);
        info.put("apkSize", bytes.length);
        info.put("forceUpgrade", forceUpgrade);
        apk = bytes;
        latest = info;
    }

    public byte[] apk() {
        return apk;
    }

    /**
     * The archive holds only assets/version.txt with the version name, and no AndroidManifest.xml,
     * code or signature, so Android's package installer would not accept it as an APK, unlike a
     * real release build.
     */
    private static byte[] zip(String versionName) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("assets/version.txt"));
            zip.write(versionName.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }
}
