package com.sylelix.account.export.bean;

/**
 * One row of the 我的 tab's menu; its text is also what a tap dispatches on.
 */
public class SettingMenuData {

    private String menuText;

    public String getMenuText() {
        return menuText;
    }

    public void setMenuText(String menuText) {
        this.menuText = menuText;
    }
}
