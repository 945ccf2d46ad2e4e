/*
 * Reads and writes app settings and login data as key-value pairs in one private SharedPreferences
 * file, whose name is the static TAG and can be switched with setTag. Each getter opens that file
 * and returns the stored value or a fixed default. Each saver builds a fresh editor, puts one
 * value, commits it synchronously and returns whether the write succeeded. A few getters combine
 * keys: department id and name prefer the organization entries and fall back to the department
 * ones, and city coordinates are stored as text and parsed back to double.
 */
package com.valdanix.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SharePreferUtil {

    /**
     * These are key names inside the preferences file; renaming one makes values saved under the
     * old name unreadable through these methods.
     */
    private static final String AUTO_LOGIN = "AutoLogin";
    private static final String REMEMBER_PASSWORD = "RememberPassword";
    private static final String USER_ACCOUNT = "UserAccount";
    private static final String USER_PASSWORD = "UserPassword";
    private static final String USER_NAME = "UserName";
    private static final String USER_ID = "userId";
    private static final String STAFF_ID = "StaffId";

    private static final String USER_ORG_ID = "UserOrgId";
    private static final String USER_ORG_NAME = "UserOrgName";
    private static final String USER_DEPT_ID = "UserDeptId";
    private static final String USER_DEPT_NAME = "UserDeptName";

    private static final String TENANT_ID = "TenantId";
    private static final String TENANT_CODE = "TenantCode";


    private static final String PACKAGE_NAME = "PackageName";

    private static final String MANAGEMENT_SERVICE = "ManagementService";
    private static final String MANAGEMENT_DEPARTMENT_URL = "ManagementDepartmentUrl";
    private static final String MANAGEMENT_PEOPLE_URL = "ManagementPeopleUrl";
    private static final String NET_WORK_DIFFERENCE_VALUE = "NetWorkDifferenceValue";

    /**
     * Coordinates are kept as strings, not numbers, and the city getters and savers below convert
     * them.
     */
    private static final String DEFAULT_CITY_LAT = "cityLat";
    private static final String DEFAULT_CITY_LNG = "cityLng";

    private static final String SHAKE = "shake";
    private static final String RINGING = "ringing";

    /**
     * Names the preferences file that getEditor and getSharedPreferences open, and so the file
     * behind every getter and saver here.
     */
    private static String TAG = "default_code";

    /**
     * Switches every later read and write to another file; values saved under the previous name
     * stay in that file, so call this before the first access that should use the new one.
     */
    public static void setTag(String tag) {
        TAG = tag;
    }

    /**
     * Returns a new editor on each call, so puts made through separate calls are committed
     * separately.
     */
    public static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE).edit();
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
    }

    /**
     * The default preferences file is separate from the TAG file, and no getter or saver in this
     * class reads or writes it.
     */
    public static SharedPreferences.Editor getDefaultEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    public static SharedPreferences getDefaultSharedPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    //<editor-fold desc="管理服务">

    private static String mManagementService = "http://203.0.113.10:18089";
    private static String mDepartmentDefaultUrl = "/cloud/management/rest/np/tenant/dept/loadDepartmentsWithPermission.read";
    private static String mPeopleDefaultUrl = "";


    /**
     * 获取服务地址
     *
     * @param context 上下文
     * @return 服务地址
     */
    public static String getManagementService(Context context) {
        return getSharedPreferences(context).getString(MANAGEMENT_SERVICE, "http://");
    }

    /**
     * 获取部门地址对应的键
     *
     * @return 部门地址的键
     */
    public static String getManagementDepartmentUrl() {
        // Returns the key name itself, not a stored URL; any value stored under it has to be read
        // separately with this key.
        return MANAGEMENT_DEPARTMENT_URL;
    }

    /**
     * 获取人员地址对应的键
     *
     * @return 人员地址的键
     */
    public static String getManagementPeopleUrl() {
        return MANAGEMENT_PEOPLE_URL;
    }

    //</editor-fold>

    //<editor-fold desc="通用方法">

    public static long getNetWorkDifferenceValue(Context context) {
        // Returns 0 when nothing has been saved.
        return getSharedPreferences(context).getLong(NET_WORK_DIFFERENCE_VALUE, 0);
    }

    public static boolean setNetWorkDifferenceValue(Context context, long value) {
        // commit writes synchronously and returns false if the write failed; the other savers work
        // the same way.
        return getEditor(context).putLong(NET_WORK_DIFFERENCE_VALUE, value).commit();
    }

    //</editor-fold>

    //<editor-fold desc="登录方法">

    /**
     * 是否自动登录
     */
    public static boolean isAutoLogin(Context context) {

        // Defaults to false, so auto login stays off until saveAutoLogin stores true.
        return getSharedPreferences(context).getBoolean(AUTO_LOGIN, false);
    }

    public static boolean saveAutoLogin(Context context, boolean autoLogin) {
        return getEditor(context).putBoolean(AUTO_LOGIN, autoLogin).commit();
    }

    public static boolean isRemeberPassward(Context context) {
        // Defaults to true, unlike auto login; shake and ringing below also default to true.
        return getSharedPreferences(context).getBoolean(REMEMBER_PASSWORD, true);
    }

    public static boolean saveRemeberPassward(Context context, boolean remeberPassward) {
        return getEditor(context).putBoolean(REMEMBER_PASSWORD, remeberPassward).commit();
    }

    public static String getUserAccount(Context context) {

        // This getter and the other string getters return an empty string when the key is absent.
        return getSharedPreferences(context).getString(USER_ACCOUNT, "");
    }

    public static boolean saveUserAccount(Context context, String userAccount) {

        return getEditor(context).putString(USER_ACCOUNT, userAccount).commit();
    }

    public static String getUserPassword(Context context) {
        return getSharedPreferences(context).getString(USER_PASSWORD, "");
    }

    public static boolean saveUserPassword(Context context, String password) {
        return getEditor(context).putString(USER_PASSWORD, password).commit();
    }

    public static String getUserName(Context context) {
        return getSharedPreferences(context).getString(USER_NAME, "");
    }

    public static boolean saveUserName(Context context, String userName) {
        return getEditor(context).putString(USER_NAME, userName).commit();
    }

    public static String getUserId(Context context) {
        return getSharedPreferences(context).getString(USER_ID, "");
    }

    public static boolean saveUserId(Context context, String userId) {
        return getEditor(context).putString(USER_ID, userId).commit();
    }


    public static String getStaffId(Context context) {
        return getSharedPreferences(context).getString(STAFF_ID, "");
    }

    public static boolean saveStaffId(Context context, String staffId) {
        return getEditor(context).putString(STAFF_ID, staffId).commit();
    }

    public static String getTenantId(Context context) {
        return getSharedPreferences(context).getString(TENANT_ID, "");
    }

    public static boolean saveTenantId(Context context, String tenantId) {
        return getEditor(context).putString(TENANT_ID, tenantId).commit();
    }

    public static String getTenantCode(Context context) {
        return getSharedPreferences(context).getString(TENANT_CODE, "");
    }

    public static boolean saveTenantCode(Context context, String tenantCode) {
        return getEditor(context).putString(TENANT_CODE, tenantCode).commit();
    }

    public static boolean isShake(Context context) {
        return getSharedPreferences(context).getBoolean(SHAKE, true);
    }

    public static boolean saveShakeStatus(Context context, boolean isShake) {
        return getEditor(context).putBoolean(SHAKE, isShake).commit();
    }

    public static boolean isRinging(Context context) {
        return getSharedPreferences(context).getBoolean(RINGING, true);
    }

    public static boolean saveRingingStatus(Context context, boolean isRinging) {
        return getEditor(context).putBoolean(RINGING, isRinging).commit();
    }

    public static String getPackageName(Context context) {
        return getSharedPreferences(context).getString(PACKAGE_NAME, "");
    }

    public static boolean savePackageName(Context context, String packageName) {
        return getEditor(context).putString(PACKAGE_NAME, packageName).commit();
    }

    public static String getUserOrgId(Context context) {
        return getSharedPreferences(context).getString(USER_ORG_ID, "");
    }

    public static boolean saveUserOrgId(Context context, String orgId) {
        return getEditor(context).putString(USER_ORG_ID, orgId).commit();
    }

    public static String getUserOrgName(Context context) {
        return getSharedPreferences(context).getString(USER_ORG_NAME, "");
    }

    public static boolean saveUserOrgName(Context context, String orgName) {
        return getEditor(context).putString(USER_ORG_NAME, orgName).commit();
    }

    public static String getUserDeptId(Context context) {
        return getSharedPreferences(context).getString(USER_DEPT_ID, "");
    }

    public static boolean saveUserDeptId(Context context, String deptId) {
        return getEditor(context).putString(USER_DEPT_ID, deptId).commit();
    }

    public static String getUserDeptName(Context context) {
        return getSharedPreferences(context).getString(USER_DEPT_NAME, "");
    }

    public static boolean saveUserDeptName(Context context, String deptName) {
        return getEditor(context).putString(USER_DEPT_NAME, deptName).commit();
    }

    /**
     * The choice follows the org id, not the org name. With a null or empty org id, the department
     * name is returned even if an org name is stored; otherwise the stored org name is returned,
     * even when it is empty.
     */
    public static String getDeptName(Context context) {
        String deptName = getUserOrgName(context);
        String deptId = getUserOrgId(context);
        if (StringUtils.isEmptyWithNull(deptId)) {
            deptName = getUserDeptName(context);
        }
        return deptName;
    }

    /**
     * A non-empty org id wins; otherwise the department id is returned, which is itself empty if
     * it was never saved.
     */
    public static String getDeptId(Context context) {
        String deptId = getUserOrgId(context);
        if (StringUtils.isEmptyWithNull(deptId)) {
            deptId = getUserDeptId(context);
        }
        return deptId;
    }

    /**
     * Missing or empty text gives 0, and text that Double.valueOf cannot parse is printed and also
     * gives 0, so an unset value and a stored 0 read the same.
     */
    public static double getCityLat(Context context) {
        String lat = getSharedPreferences(context).getString(DEFAULT_CITY_LAT, "");

        if (StringUtils.isNotEmptyWithNull(lat)) {
            try {
                return Double.valueOf(lat);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return 0;
    }

    /**
     * Stored as String.valueOf text; for example, 30.5 becomes "30.5", which getCityLat parses
     * back to 30.5.
     */
    public static boolean saveCityLat(Context context, double lat) {
        return getEditor(context).putString(DEFAULT_CITY_LAT, String.valueOf(lat)).commit();
    }

    /**
     * Uses the same parsing and the same fallback to 0 as getCityLat.
     */
    public static double getCityLng(Context context) {
        String lng = getSharedPreferences(context).getString(DEFAULT_CITY_LNG, "");

        if (StringUtils.isNotEmptyWithNull(lng)) {
            try {
                return Double.valueOf(lng);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        return 0;
    }

    public static boolean saveCityLng(Context context, double lng) {
        return getEditor(context).putString(DEFAULT_CITY_LNG, String.valueOf(lng)).commit();
    }


    //</editor-fold>
}
