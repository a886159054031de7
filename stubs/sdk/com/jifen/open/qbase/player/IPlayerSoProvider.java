// Plain stand-in for the closed com.jifen player SDK, so the app's code runs.
package com.jifen.open.qbase.player;

/** The host's provider for the player's native libraries, registered in the service manager. */
public interface IPlayerSoProvider {
}
