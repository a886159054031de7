/*
 * A one-method callback interface that takes no arguments and returns nothing.
 */
package com.sylelix.lib.bi;

public interface CheatInitListener {

    void onCheatInitFinish();
}
