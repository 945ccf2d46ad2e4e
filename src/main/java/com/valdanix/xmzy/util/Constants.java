package com.valdanix.xmzy.util;

/**
 * 常量：应用编码、租户信息、Intent参数键和各个接口地址。
 * Every URL is built from one server address, the system property "xmzy.server", whose default
 * is the server replacement on this machine.
 */
public class Constants {

    /**
     * 服务地址
     */
    public static final String SERVER = System.getProperty("xmzy.server", "http://127.0.0.1:18080");

    /**
     * 应用编码，也是本地数据库的名称
     */
    public static final String APP_CODE = "xmzy";
    /**
     * 租户编码
     */
    public static final String TenantCode = "xmhw";
    /**
     * 租户Id
     */
    public static final String TenantId = "1";
    /**
     * Intent中携带运作编号或数据模型的参数键
     */
    public static final String Intend_Model = "intend_model";

    /**
     * 登录
     */
    public static final String LOGIN = SERVER + "/api/login";
    /**
     * 获取最新版本信息
     */
    public static final String GET_VERSION_URL = SERVER + "/api/version";
    /**
     * 收集点车辆到站信息（收藏的收集点，或附近的收集点）
     */
    public static final String GET_CAR_LIST_INFO = SERVER + "/api/car/list";
    /**
     * 最近的收集点
     */
    public static final String GET_NEAR_COLLECT_POINT_INFO = SERVER + "/api/point/near";
    /**
     * 实时收运信息
     */
    public static final String GET_KEEP_TIME_COLLECT_LIST = SERVER + "/api/trans/detail";
    /**
     * 电子看板收运信息
     */
    public static final String GET_KEEP_TIME_COLLECT_E_LIST = SERVER + "/api/trans/board";
    /**
     * 收藏/未收藏的收集点列表
     */
    public static final String GET_COLLECT_LIST_INFO = SERVER + "/api/point/remark";
    /**
     * 收藏收集点
     */
    public static final String ADD_REMARK = SERVER + "/api/point/remark/add";
    /**
     * 取消收藏收集点
     */
    public static final String CANCEL_REMARK = SERVER + "/api/point/remark/cancel";
    /**
     * 按名称搜索收集点
     */
    public static final String GET_COLLECT_LIST = SERVER + "/api/point/search";
    /**
     * 按收集点Id查询车辆到站信息
     */
    public static final String GET_CAR_ARRIVE_BY_IDS = SERVER + "/api/car/byIds";
    /**
     * 收集统计列表
     */
    public static final String COLLECT_COUNT_LIST = SERVER + "/api/count/list";
    /**
     * 收集率和准点率
     */
    public static final String CLASS_COUNT = SERVER + "/api/count/rate";
}
