package com.sylelix.lib.bi;

import com.jifen.open.qbase.player.IPlayerSoProvider;

/**
 * The player's native-library provider that the feed-video SDK asks for.
 */
public class VideoPlayerProvider implements IPlayerSoProvider {
}
