// Plain stand-in for the closed com.jifen framework router SDK, so the app's code runs.
package com.jifen.framework.router;

/** Router configuration: the module names whose routes the router serves (none are served here). */
public final class Configuration {

    private Configuration() {
    }

    public static final class Builder {

        public Builder() {
        }

        public Builder registerModules(String... names) {
            return this;
        }

        public Configuration build() {
            return new Configuration();
        }
    }
}
