package com.sylelix.commercial.export.bean;

import java.util.List;

/**
 * The daily task list inside makeMoney/info and the home data.
 */
public class DailyTaskBean {

    public List<TaskBean> taskList;
}
