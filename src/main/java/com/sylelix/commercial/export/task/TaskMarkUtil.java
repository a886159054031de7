/*
 * Chooses which task gets a highlight background and which tasks get a marker animation. It uses
 * two static lists of still-open special tasks that callers rebuild with recordSpecialTask and
 * recordRecommendSpecialTask. Each record method skips tasks with status 2 or 3, writes a fixed
 * priority into each chosen TaskBean and resets its flag or counter. After that,
 * getTaskMarkDrawable hands the background to at most one task per recording. isAnimationToTaskBtn
 * lets at most MAX_MARK_RECOMMEND recommended tasks start marking per recording. All of this state
 * is static and shared by every caller.
 */
package com.sylelix.commercial.export.task;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.sylelix.commercial.R;
import com.sylelix.commercial.export.bean.TaskBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 特殊任务标记
 */
public class TaskMarkUtil {
    // 特殊任务，提现任务优先级最高
    private static List<TaskBean> specialTaskCodeList = new ArrayList<>();

    /**
     * Set once a drawable has been handed out and cleared by recordSpecialTask, so only the first
     * matching call after a recording gets the background.
     */
    public static boolean isTaskByMark = false;

    /**
     * Returns the drawable only when taskCode equals the top special code and no drawable has been
     * handed out yet; every other call returns null. taskCode must be non-null because equals is
     * called on it.
     */
    public static Drawable getTaskMarkDrawable(Context context, String taskCode) {
        Drawable taskDrawable = null;
        if (isTaskByMark) {
            return taskDrawable;
        }
        // Example: after recording CPC_WITHDRAW (4) and D_DEVICE_CLEAN (3), only a call with
        // CPC_WITHDRAW returns the drawable, and every later call returns null until the next
        // recording.
        if (taskCode.equals(getMaxPriorityTaskCode())) {
            isTaskByMark = true;
            taskDrawable = context.getResources().getDrawable(R.drawable.shape_mk_task_get_bg);
        }
        return taskDrawable;
    }

    /**
     * 是否执行标记点动画，但是没有执行任务所跳转
     */
    public static boolean isAnimationToTaskBtn(TaskBean entry) {
        // 执行过标记点动画但是没有执行任务跳转
        if (entry.isMarked) {
            // A marked entry returns true on every later call, without touching the counter.
            return true;
        }
        boolean isAnimation = false;
        // The candidate is the highest-priority unmarked entry in the recommend list, so marking
        // one entry moves the candidate to the next entry, but only if the entry passed in is the
        // same object held in the list.
        String recommendMaxPriorityTaskCode = getRecommendMaxPriorityTaskCode();
        if (entry.code.equals(recommendMaxPriorityTaskCode)) {
            // Example with MAX_MARK_RECOMMEND 2: the candidate A matches, the count becomes 1, and
            // A is marked. Then B matches, the count becomes 2, and B is marked. Next, C makes the
            // count 3 and gets false, so C is left unmarked.
            markRecommendCount++;
            if (markRecommendCount <= MAX_MARK_RECOMMEND) {
                isAnimation = true;
            }
            if (isAnimation) {
                entry.isMarked = true;
            }
        } else {
            entry.isMarked = false;
        }
        return isAnimation;
    }

    /**
     * Linear scan for the highest priority, where >= gives a tie to the later entry; for example,
     * priorities [2, 4, 4] pick index 2. An empty list returns an empty string.
     */
    private static String getMaxPriorityTaskCode() {

        if (specialTaskCodeList == null || specialTaskCodeList.size() == 0) {
            return "";
        }
        int listSize = specialTaskCodeList.size();
        int maxIndex = -1;
        int maxPriority = -1;
        for (int i = 0; i < listSize; i++) {
            TaskBean entry = specialTaskCodeList.get(i);
            if (i == 0) {
                maxIndex = i;
                maxPriority = entry.priority;
            } else {
                if (entry.priority >= maxPriority) {
                    maxIndex = i;
                    maxPriority = entry.priority;
                }
            }
        }
        if (maxIndex != -1) {
            return specialTaskCodeList.get(maxIndex).code;
        }
        return null;
    }

    /**
     * 记录特殊任务
     */
    public static void recordSpecialTask(List<TaskBean> taskBeanList) {
        // The flag is reset first so the new list can award the drawable again.
        isTaskByMark = false;
        specialTaskCodeList.clear();
        for (TaskBean taskBean : taskBeanList) {
            // Tasks with status 2 or 3 never enter the list.
            if (taskBean.status == 3 || taskBean.status == 2) {
                continue;
            }
            // Withdraw gets the highest priority, so it wins getMaxPriorityTaskCode whenever it is
            // open. The priority is written into the caller's TaskBean, replacing any earlier
            // value, and code must be non-null.
            if (taskBean.code.equals("CPC_WITHDRAW")) {
                taskBean.priority = 4;
                specialTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("D_DEVICE_CLEAN")) {
                taskBean.priority = 3;
                specialTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("D_DEVICE_DETECT")) {
                taskBean.priority = 2;
                specialTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("G8_WATCH_VIDEO")) {
                taskBean.priority = 1;
                specialTaskCodeList.add(taskBean);
            }
        }
    }

    // 推荐给标记点任务 code 最大的是 用户手机注册 其次是设置悬浮窗
    private static List<TaskBean> specialRecommendTaskCodeList = new ArrayList<>();
    /**
     * At most this many distinct recommended tasks get marked between two calls of
     * recordRecommendSpecialTask.
     */
    private static final int MAX_MARK_RECOMMEND = 2;
    /**
     * Counts matching calls since the last recording; it is public, so outside code can read or
     * reset it.
     */
    public static int markRecommendCount = 0;

    /**
     * Clears the list and the counter but not isMarked on the beans, so a bean still marked from
     * earlier keeps returning true from isAnimationToTaskBtn.
     */
    public static void recordRecommendSpecialTask(List<TaskBean> recommendTaskBeanList) {
        specialRecommendTaskCodeList.clear();
        markRecommendCount = 0;
        for (TaskBean taskBean : recommendTaskBeanList) {
            if (taskBean.status == 3 || taskBean.status == 2) {
                continue;
            }
            // Priorities run from 9 down to 1 in the order of these checks; for example, with
            // MOBILE_USER and QQ_CLEAN both open, MOBILE_USER (9) is the candidate first, and
            // QQ_CLEAN (2) only once MOBILE_USER is marked.
            if (taskBean.code.equals("MOBILE_USER")) {
                taskBean.priority = 9;
                specialRecommendTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("SUSPENDED_WINDOW")) {
                taskBean.priority = 8;
                specialRecommendTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("CPC_WITHDRAW")) {
                taskBean.priority = 7;
                specialRecommendTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("D_DEVICE_DETECT")) {
                taskBean.priority = 6;
                specialRecommendTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("G8_WATCH_VIDEO")) {
                taskBean.priority = 5;
                specialRecommendTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("WECHAT_CLEAN")) {
                taskBean.priority = 4;
                specialRecommendTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("MOBILE_COOLING")) {
                taskBean.priority = 3;
                specialRecommendTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("QQ_CLEAN")) {
                taskBean.priority = 2;
                specialRecommendTaskCodeList.add(taskBean);
            } else if (taskBean.code.equals("NETWORK_ACCELERATION")) {
                taskBean.priority = 1;
                specialRecommendTaskCodeList.add(taskBean);
            }
        }
    }

    /**
     * contains relies on TaskBean.equals, which compares object identity unless TaskBean overrides
     * it.
     */
    public static boolean isContainTaskCode(TaskBean taskBean) {
        return specialTaskCodeList.contains(taskBean);
    }

    public static boolean isContainRecommendTaskCode(TaskBean taskBean) {
        return specialRecommendTaskCodeList.contains(taskBean);
    }

    /**
     * Returns an empty string for an empty list and null when every entry is marked, otherwise the
     * code of the highest-priority unmarked entry; a tie goes to the later one.
     */
    private static String getRecommendMaxPriorityTaskCode() {
        if (specialRecommendTaskCodeList == null || specialRecommendTaskCodeList.size() == 0) {
            return "";
        }

        int listSize = specialRecommendTaskCodeList.size();
        int maxIndex = -1;
        int maxPriority = -1;

        for (int i = 0; i < listSize; i++) {
            TaskBean entry = specialRecommendTaskCodeList.get(i);
            // 已标记的任务跳过，取下一个任务
            if (entry.isMarked) {
                continue;
            } else {
                // The first unmarked entry seeds the maximum, whereas getMaxPriorityTaskCode seeds
                // from index 0.
                if (maxIndex == -1) {
                    maxIndex = i;
                    maxPriority = entry.priority;
                } else {
                    if (entry.priority >= maxPriority) {
                        maxIndex = i;
                        maxPriority = entry.priority;
                    }
                }
            }
        }

        if (maxIndex != -1) {
            return specialRecommendTaskCodeList.get(maxIndex).code;
        }
        return null;
    }
}
