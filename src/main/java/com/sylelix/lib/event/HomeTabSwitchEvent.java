package com.sylelix.lib.event;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the home screen to show the tab of this name.
 */
public class HomeTabSwitchEvent {

    public String name;

    public HomeTabSwitchEvent(String name) {
        this.name = name;
    }

    public static void send(String name) {
        EventBus.getDefault().postSticky(new HomeTabSwitchEvent(name));
    }
}
