/*
 * Holds the new-task section's TaskBean list from the earn-money payload.
 */
package com.sylelix.commercial.export.bean;

import java.util.List;

public class NewsTaskBean {

    public List<TaskBean> taskList;
}
