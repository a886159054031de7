// Part of the replacement for the app's backend, which cannot be had.
package com.sylelix.server;

/** One config value, as the app's AppConfig bean reads it. */
public record ConfigEntry(String configKey, String configValue) {
}
