// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** Users by token, and the data file's content. */
public final class ServerState {

    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final List<ConfigEntry> config;
    private final SecureRandom random = new SecureRandom();
    private JsonObject data = new JsonObject();

    private ServerState(List<ConfigEntry> config) {
        this.config = new CopyOnWriteArrayList<>(config);
    }

    static ServerState load(Path dataFile) {
        try {
            String text = Files.readString(dataFile, StandardCharsets.UTF_8);
            JsonObject data = JsonParser.parseString(text).getAsJsonObject();
            ConfigEntry[] config = SmServer.GSON.fromJson(data.get("config"), ConfigEntry[].class);
            ServerState state = new ServerState(new ArrayList<>(Arrays.asList(config)));
            state.data = data;
            return state;
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read " + dataFile.toAbsolutePath(), e);
        }
    }

    /** The user holding this token, or null (also for a null token). */
    public User user(String token) {
        return token == null ? null : users.get(token);
    }

    public Map<String, User> users() {
        return users;
    }

    /** A new visitor with a fresh random token and memberId. */
    public User newVisitor() {
        String token = UUID.randomUUID().toString().replace("-", "");
        String memberId;
        do {
            memberId = String.valueOf(10_000_000 + random.nextInt(90_000_000));
        } while (memberIdTaken(memberId));
        User user = new User(token, memberId, "游客" + memberId.substring(memberId.length() - 4));
        users.put(token, user);
        return user;
    }

    private boolean memberIdTaken(String memberId) {
        return users.values().stream().anyMatch(u -> u.memberId.equals(memberId));
    }

    /** A top-level entry of the data file (an area's values), or null. */
    public JsonElement data(String key) {
        return data.get(key);
    }

    /** The config list of the data file, in file order. */
    public List<ConfigEntry> config() {
        return config;
    }

    /** The config value of this key; IllegalStateException when the data file has none. */
    public String configValue(String key) {
        return config.stream().filter(e -> e.configKey().equals(key)).findFirst()
                .orElseThrow(() -> new IllegalStateException("no config " + key)).configValue();
    }

    /** Serves this value under key from now on, as a config change on the backend would. */
    public void setConfig(String key, String value) {
        config.replaceAll(e -> e.configKey().equals(key) ? new ConfigEntry(key, value) : e);
    }
}
