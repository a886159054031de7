/*
 * The contract for the floating-ball host, to which FloatingUtil forwards its show and dismiss
 * calls.
 */
package com.sylelix.lib.utils;

public interface FloatingService {

    void startService();

    void showFloating();

    void dismissFloating();
}
