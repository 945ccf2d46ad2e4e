package com.valdanix.xmzy.service;

/**
 * 数据变化相关 Action
 */
public class DataChangedAction {
    /**
     * 刷新数据 Action
     */
    public static final String DATA_REFRESH_ACTION = "data_refresh_action";

    /**
     * 收藏数量变化
     */
    public static final String DATA_CHANGED_COLLECT_COUNT_SUCCESS_ACTION = "data_changed_collect_count_success_action";
}
