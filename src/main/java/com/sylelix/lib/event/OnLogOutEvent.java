package com.sylelix.lib.event;

/**
 * Posted when the user logs out.
 */
public class OnLogOutEvent {
}
