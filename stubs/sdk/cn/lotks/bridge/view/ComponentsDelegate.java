// Plain stand-in for the closed cn.lotks ad SDK (bridge.view), so the app's code runs.
package cn.lotks.bridge.view;

/** Where the host app registers the views it makes for the SDK; no SDK view asks for them here. */
public final class ComponentsDelegate {

    public interface ComponentCallback {
        <T> T newInstance(Object... param);
    }

    private static final ComponentsDelegate INSTANCE = new ComponentsDelegate();

    public static ComponentsDelegate getInstance() {
        return INSTANCE;
    }

    public void putComponents(String tag, ComponentCallback callback) {
    }
}
