// Plain stand-in for the closed com.jifen player SDK, so the app's code runs.
package com.jifen.open.qbase.player;

/** The player's native-library service, registered by the host in the service manager. */
public interface IPlayerSoService {
}
