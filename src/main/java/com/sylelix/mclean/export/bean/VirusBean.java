package com.sylelix.mclean.export.bean;

/**
 * One line of the virus scan result: what was checked and what was found.
 */
public class VirusBean {

    public String title;
    public String des;

    public VirusBean(String title, String des) {
        this.title = title;
        this.des = des;
    }
}
