// Plain stand-in for the closed com.jifen framework router SDK, so the app's code runs.
package com.jifen.framework.router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Router configuration: the module names whose routes the router serves. */
public final class Configuration {

    private final List<String> modules;

    private Configuration(List<String> modules) {
        this.modules = Collections.unmodifiableList(new ArrayList<>(modules));
    }

    public static final class Builder {

        private final List<String> modules = new ArrayList<>();

        public Builder() {
        }

        /** Adds module names, in order. */
        public Builder registerModules(String... names) {
            if (names != null) {
                Collections.addAll(modules, names);
            }
            return this;
        }

        public Configuration build() {
            return new Configuration(modules);
        }
    }
}
