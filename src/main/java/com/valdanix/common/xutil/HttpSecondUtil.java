/*
 * Wraps xUtils x.http() GET and POST calls. Each method calls onStart on the callback if it is
 * non-null, logs the request, then passes XUtil-built request params and a callback adapted by
 * XUtil.getCallback to x.http(). It returns the Cancelable so callers can abort the request.
 * Form-style methods log a url?key=value& string built by buildStringUrl, and object params are
 * turned into a map by reflection for that log only. The JSON methods serialise their params with
 * Gson into the request body.
 */
package com.valdanix.common.xutil;

import com.google.gson.Gson;
import com.valdanix.common.util.VorLog;
import com.valdanix.common.xutil.callback.DownloadCallback;
import com.valdanix.common.xutil.callback.RequestCallBack;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpSecondUtil {
    /**
     * get请求
     */
    public static Callback.Cancelable get(String url, Map<String, Object> params, RequestCallBack requestCallBack) {
        // onStart runs on the caller's thread before the request is handed to x.http(), so it
        // fires even if the request later fails.
        if (requestCallBack != null)
            requestCallBack.onStart();
        // With null params only the bare url is logged.
        VorLog.i(buildStringUrl(url, params));
        return x.http().get(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(requestCallBack));
    }

    /**
     * Same as get except getCallback receives false; what that flag changes is decided inside
     * XUtil.
     */
    public static Callback.Cancelable getOther(String url, Map<String, Object> params, RequestCallBack requestCallBack) {
        if (requestCallBack != null)
            requestCallBack.onStart();
        VorLog.i(buildStringUrl(url, params));
        return x.http().get(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(requestCallBack, false));
    }

    /**
     * post请求。最常用的
     *
     * @param url             接口链接
     * @param params          参数
     * @param requestCallBack 回调
     */
    public static Callback.Cancelable post(String url, Map<String, Object> params, RequestCallBack requestCallBack) {
        if (requestCallBack != null)
            requestCallBack.onStart();
        VorLog.i(buildStringUrl(url, params));
        return x.http().post(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(requestCallBack));
    }


    public static Callback.Cancelable postOther(String url, Map<String, Object> params, RequestCallBack requestCallBack) {
        if (requestCallBack != null)
            requestCallBack.onStart();
        VorLog.i(buildStringUrl(url, params));
        return x.http().post(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(requestCallBack, false));
    }


    /**
     * 通过post方式提交json
     */
    public static Callback.Cancelable postJsonContent(String url, Map<String, Object> params, RequestCallBack requestCallBack) {
        if (requestCallBack != null)
            requestCallBack.onStart();
        VorLog.i("url:" + url);
        // Gson turns a null map into the text "null", which is then also sent as the body.
        VorLog.i("body:" + new Gson().toJson(params));
        RequestParams requestParams = new RequestParams(url);
        // Marks the body as JSON content, so the map goes out as one JSON document rather than as
        // form fields.
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new Gson().toJson(params));
        return x.http().post(requestParams, XUtil.getCallback(requestCallBack, true));
    }

    /**
     * Same flow as postJsonContent, but any object is accepted and Gson serialises it by its
     * fields.
     */
    public static Callback.Cancelable postJsonBeanContent(String url, Object params, RequestCallBack requestCallBack) {
        if (requestCallBack != null)
            requestCallBack.onStart();
        VorLog.i("url:" + url);
        VorLog.i("body:" + new Gson().toJson(params));
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new Gson().toJson(params));
        return x.http().post(requestParams, XUtil.getCallback(requestCallBack, true));
    }

    /**
     * Builds the same JSON-bodied request as postJsonBeanContent but sends it through
     * x.http().get.
     */
    public static Callback.Cancelable getJsonBeanContent(String url, Object params, RequestCallBack requestCallBack) {
        if (requestCallBack != null)
            requestCallBack.onStart();
        VorLog.i("url:" + url);
        VorLog.i("body:" + new Gson().toJson(params));
        RequestParams requestParams = new RequestParams(url);
        requestParams.setAsJsonContent(true);
        requestParams.setBodyContent(new Gson().toJson(params));
        return x.http().get(requestParams, XUtil.getCallback(requestCallBack, true));
    }

    /**
     * 通过post方式提交JavaBean
     */
    public static Callback.Cancelable postBean(String url, Object params, RequestCallBack requestCallBack) {
        if (requestCallBack != null)
            requestCallBack.onStart();
        // The object is flattened by reflection only for this log line; the request itself is
        // built by XUtil.getParameterNoPackage from the raw object.
        VorLog.i(buildStringUrl(url, params));
        return x.http().post(XUtil.getParameterNoPackage(url, params), XUtil.getCallback(requestCallBack));
    }

    /**
     * 拼接地址后post获取数据
     */
    public static Callback.Cancelable post(String url, RequestCallBack requestCallBack) {
        if (requestCallBack != null) {
            requestCallBack.onStart();
        }
        VorLog.i(url);
        // The url is expected to already carry its query, since getParameterWithPackage receives
        // no params.
        return x.http().post(XUtil.getParameterWithPackage(url), XUtil.getCallback(requestCallBack));
    }

    /**
     * 文件下载管理，附带进度回调
     */
    public static void reqDownloadGet(String url, final String address, DownloadCallback downloadCallback) {
        VorLog.i("正在下载文件 Address : " + url);
        // The address is passed first and the url second.
        XUtil.reqDownloadGet(address, url, downloadCallback);
    }

    /**
     * 把参数拼接到链接后面，用于日志输出
     */
    private static String buildStringUrl(String url, Map<String, Object> params) {
        if (params != null) {
            StringBuilder sb = new StringBuilder(url + "?");
            for (String key : params.keySet()) {
                sb.append(key).append("=").append(params.get(key)).append("&");
            }
            url = sb.toString();
        }
        return url;
    }

    /**
     * Returns an empty map for null, never null. Only fields declared on the runtime class are
     * read, not inherited ones, and fields whose value is null are left out.
     */
    private static Map<String, Object> objToMap(Object obj) {
        Map<String, Object> params;
        if (obj == null) {
            params = new HashMap<>();
        } else {
            params = new HashMap<>();
            for (Field f : obj.getClass().getDeclaredFields()) {
                // Needed so that private fields can be read; a field that still throws
                // IllegalAccessException is logged and skipped.
                f.setAccessible(true);
                String key = f.getName();
                Object value = null;
                try {
                    value = f.get(obj);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (value != null) {
                    params.put(key, value);
                }
            }
        }
        return params;
    }

    /**
     * Chosen when the argument's static type is Object; for example, a bean with name="a" and
     * age=null logs "url?name=a&".
     */
    private static String buildStringUrl(String url, Object params) {
        if (params != null) {
            url = buildStringUrl(url, objToMap(params));
        }
        return url;
    }

}
