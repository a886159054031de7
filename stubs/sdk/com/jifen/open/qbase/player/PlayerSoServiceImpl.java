// Plain stand-in for the closed com.jifen player SDK, so the app's code runs.
package com.jifen.open.qbase.player;

/** The player SDK's own implementation of {@link IPlayerSoService}. */
public class PlayerSoServiceImpl implements IPlayerSoService {

    public PlayerSoServiceImpl() {
    }
}
