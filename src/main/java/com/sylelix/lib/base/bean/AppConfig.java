/*
 * One backend configuration entry: a key and its string value.
 */
package com.sylelix.lib.base.bean;

public class AppConfig {

    public String configKey;
    public String configValue;
}
