// Plain stand-in for the closed cn.lotks ad SDK (bridge.view), so the app's code runs.
package cn.lotks.bridge.view;

import java.util.HashMap;
import java.util.Map;

/** A registry of the views the host app makes for the SDK, by tag. */
public final class ComponentsDelegate {

    public interface ComponentCallback {
        <T> T newInstance(Object... param);
    }

    private static final ComponentsDelegate INSTANCE = new ComponentsDelegate();

    private final Map<String, ComponentCallback> components = new HashMap<>();

    public static ComponentsDelegate getInstance() {
        return INSTANCE;
    }

    /** Registers (or replaces) the maker of the component with this tag. */
    public synchronized void putComponents(String tag, ComponentCallback callback) {
        components.put(tag, callback);
    }

    /** The maker registered for the tag, or null. */
    public synchronized ComponentCallback getComponents(String tag) {
        return components.get(tag);
    }
}
