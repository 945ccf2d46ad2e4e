/*
 * Builds xUtils RequestParams from a map, from a bean's fields or from a ready URL, and adapts
 * xUtils callbacks to RequestCallBack and DownloadCallback. The bean overload turns the fields
 * into a map and delegates to the map overload, which drops null values. getCallback parses each
 * response body as JSON and routes it by its result field to onSuccess or onFailed; network errors
 * become onFailed as well. Both adapters forward onFinished and ignore cancellation, and every
 * forwarded call first checks the callback for null.
 */
package com.valdanix.common.xutil;

import com.valdanix.common.xutil.callback.DownloadCallback;
import com.valdanix.common.xutil.callback.RequestCallBack;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils请求参数与回调的转换
 */
public class XUtil {

    /**
     * 网络失败（非HTTP错误）、返回内容不是json或没有result时的错误码
     */
    public static final int CODE_ERROR = -1;

    private XUtil() {
    }

    /**
     * 每个参数单独作为一个请求参数（GET在链接上，POST在请求体里）。null值不发送
     */
    public static RequestParams getParameterNoPackage(String url, Map<String, Object> params) {
        RequestParams requestParams = new RequestParams(url);
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Null values are skipped, so a key mapped to null is not sent at all rather than
                // sent empty.
                if (entry.getValue() != null) {
                    requestParams.addParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        return requestParams;
    }

    /**
     * 把JavaBean本类声明的非静态、非null字段作为请求参数
     */
    public static RequestParams getParameterNoPackage(String url, Object bean) {
        Map<String, Object> params = new HashMap<>();
        if (bean != null) {
            // getDeclaredFields covers only the fields of the bean's own class, not inherited
            // ones.
            for (Field f : bean.getClass().getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                // This is needed to read private fields; a field that still cannot be read is
                // logged and left out.
                f.setAccessible(true);
                try {
                    params.put(f.getName(), f.get(bean));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        // Null field values are dropped by the map overload.
        return getParameterNoPackage(url, params);
    }

    /**
     * 参数已拼接在链接里
     */
    public static RequestParams getParameterWithPackage(String url) {
        return new RequestParams(url);
    }

    /**
     * 同getCallback(callback, true)
     */
    public static Callback.CommonCallback<String> getCallback(RequestCallBack callback) {
        return getCallback(callback, true);
    }

    /**
     * 把xUtils的应答转成RequestCallBack的调用（onStart由调用方在发送前调用）
     *
     * @param judge true：result为0时onSuccess，否则onFailed(result, msg)；false：json都交给onSuccess
     */
    public static Callback.CommonCallback<String> getCallback(final RequestCallBack callback, final boolean judge) {
        return new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (callback == null) {
                    return;
                }
                JSONObject json;
                try {
                    // A null body is caught together with malformed JSON, and both are reported
                    // with CODE_ERROR.
                    json = new JSONObject(result);
                } catch (JSONException | NullPointerException e) {
                    callback.onFailed(CODE_ERROR, "数据解析失败");
                    return;
                }
                // A missing result counts as CODE_ERROR. With judging on, {"msg":"x"} fails with
                // -1 and "x", {"result":0} succeeds, and {"result":2,"msg":"y"} calls onFailed(2,
                // "y"). With judging off, every parsed object reaches onSuccess whatever its
                // result.
                int code = json.optInt("result", CODE_ERROR);
                if (!judge || code == 0) {
                    callback.onSuccess(json);
                } else {
                    callback.onFailed(code, json.optString("msg"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback == null) {
                    return;
                }
                // HttpException carries the HTTP status, for example 404, together with its
                // message; any other throwable is reported with CODE_ERROR and a fixed network
                // message.
                if (ex instanceof HttpException) {
                    callback.onFailed(((HttpException) ex).getCode(), ex.getMessage());
                } else {
                    callback.onFailed(CODE_ERROR, "网络请求失败，请检查网络");
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        };
    }

    /**
     * 下载文件，附带进度
     *
     * @param filePath 保存路径
     * @param url      下载链接
     */
    public static Callback.Cancelable reqDownloadGet(String filePath, String url, final DownloadCallback callback) {
        RequestParams params = new RequestParams(url);
        // Auto-resume lets xUtils continue a partly downloaded file at filePath instead of
        // starting over.
        params.setAutoResume(true);
        params.setSaveFilePath(filePath);
        // The returned Cancelable lets the caller stop the download; a cancel reaches neither
        // onSuccess nor onFailed.
        return x.http().get(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
            }

            @Override
            public void onLoading(long total, long current, boolean isDownloading) {
                if (callback != null) {
                    callback.onLoading(total, current);
                }
            }

            @Override
            public void onSuccess(File result) {
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (callback != null) {
                    // Only the message is passed on, and it may be null.
                    callback.onFailed(ex.getMessage());
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                if (callback != null) {
                    callback.onFinished();
                }
            }
        });
    }
}
