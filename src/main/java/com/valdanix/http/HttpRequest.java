/*
 * Wraps xUtils HTTP calls in one shared client: callers get the instance from getInstance, pass a
 * URL, a parameter map and a callback, and get back a Cancelable for the running request. Most
 * request methods fold the map into a single "parameters" field holding a JSON string, parse the
 * reply as JSON, and use judgeResponse to sort it into success or failure. Results for
 * HttpCallback and DownloadHttpCallback are posted through a Handler on the main looper, so those
 * callbacks run on the main thread. Before any result is delivered, an optional RequestInterface
 * is asked whether the caller still exists; if it does not, the result is dropped.
 */
package com.valdanix.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.common.util.KeyValue;
import org.xutils.http.RequestParams;
import org.xutils.http.body.MultipartBody;
import org.xutils.x;

public class HttpRequest {

    /**
     * volatile, so any thread that reads a non-null value here also sees the fully built object
     * that the double-checked locking in getInstance published.
     */
    private static volatile HttpRequest instance = null;
    /**
     * Bound to the main looper, so each posted Runnable runs on the main thread in the order it
     * was posted; this keeps download events in the order the library raised them.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The downloads share one two-thread PriorityExecutor, whose threads stay for the next one.
     */
    private Executor executor = new PriorityExecutor(2, true);

    /**
     * Turns the caller's map into a one-entry map whose only key is "parameters" and whose value
     * is the whole map as a JSON string. For example, {page=1, name=a} becomes
     * {parameters={"page":1,"name":"a"}}, though key order inside the JSON may differ. A null map
     * gives null, so callers add nothing; an empty map still gives one entry holding "{}".
     */
    private static Map<String, String> getParameters(Map<String, Object> maps) {
        Map<String, String> parameter = null;
        if (maps != null) {
            parameter = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            Iterator<Map.Entry<String, Object>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                // An entry that JSONObject refuses, such as one with a null key, is printed and
                // skipped, and the remaining entries are still encoded.
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Log.e("vortexLog", "parameters=" + jsonObject.toString());
            // This map only ever carries this one entry; each caller copies it into the request as
            // either a query parameter or a form field.
            parameter.put("parameters", jsonObject.toString());
        }
        return parameter;
    }

    /**
     * Builds the upload body with the same JSON encoding as getParameters, sent as a single UTF-8
     * multipart part named "parameters". A null map returns null, and postFile passes that null
     * straight to setRequestBody.
     */
    private static MultipartBody getMultiPartBody(Map<String, Object> maps) {
        MultipartBody multiPartBody = null;
        if (maps != null) {
            JSONObject jsonObject = new JSONObject();
            Iterator<Map.Entry<String, Object>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                try {
                    jsonObject.put(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            List<KeyValue> multiList = new ArrayList<>();
            multiList.add(new KeyValue("parameters", jsonObject.toString()));
            multiPartBody = new MultipartBody(multiList, "utf-8");
        }
        return multiPartBody;
    }

    /**
     * Success when "result" is 0 or "succ" is true. A missing or non-numeric "result" reads as -1,
     * so {} and {"succ":false} both count as failure. A null argument throws
     * NullPointerException.
     */
    public static boolean judgeResponse(JSONObject result) {
        return result.optInt("result", -1) == 0 || result.optBoolean("succ") == true;
    }

    /**
     * Creates the shared instance lazily. The unlocked first check avoids synchronizing once the
     * instance exists; the second check inside the lock stops two threads that both saw null from
     * each building one.
     */
    public static HttpRequest getInstance() {
        if (instance == null) {
            synchronized (HttpRequest.class) {
                if (instance == null) {
                    instance = new HttpRequest();
                }
            }
        }
        return instance;
    }


    //请求成功
    private void onSuccessResponse(final JSONObject result, final HttpCallback callBack) {
        // Hands the parsed reply to the main thread. A null callback is tolerated because the null
        // check runs inside the Runnable.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onSuccess(result);
                }
            }
        });
    }

    //请求失败
    private void onFailResponse(final String result, final HttpCallback callBack) {
        // Failure reasons come from three places in the request methods: the reply's "msg" field,
        // an empty string when the body is not valid JSON, or the exception text from onError.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFail(result);
                }
            }
        });
    }

    /**
     *get请求
     *
     * @param url
     * @param callback
     * @return
     */
    public Callback.Cancelable getNoParameters(final RequestInterface request, String url, Map<String, String> maps, final HttpCallback callback) {
        // Every request method in this class sets the same 60000 ms connect timeout.
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);
        // Unlike get, this sends the string map as plain query parameters, one per entry, with no
        // JSON wrapping; a null or empty map sends only the URL.
        if (maps != null && !maps.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        Log.e("vortexLog", "get请求:" + params.toString());
        // Returns at once with the Cancelable; the outcome arrives later through the callback
        // object built here.
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // When the caller reports that it no longer exists, the reply is dropped and
                // neither onSuccess nor onFail is called.
                if (!judgePageNotExist(request)) {
                    try {
                        // Parsing throws for a body that is not a JSON object, such as a
                        // plain-text error page; the catch below turns that into onFail with an
                        // empty reason.
                        JSONObject jsonObject = new JSONObject(result);
                        if (judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            // optString gives an empty string when the reply has no "msg", so a
                            // reply of {"result":1} fails with the reason "".
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailResponse("", callback);
                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A null throwable produces no callback at all.
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        onFailResponse(ex.toString(), callback);
                    }
                }
            }

            // Cancelling through the returned Cancelable reports nothing to the caller; neither
            // onSuccess nor onFail follows.
            @Override
            public void onCancelled(CancelledException cex) {
            }

        });
    }

    /**
     *get请求
     *
     * @param url
     * @param maps
     * @param callback
     * @return
     */
    public Callback.Cancelable get(final RequestInterface request, String url, Map<String, Object> maps, final HttpCallback callback) {

        Log.e("vortexLog", "get请求:" + url);
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);
        // The whole map travels as one query parameter, so a map {id=5} adds parameters={"id":5}
        // to the query string.
        Map<String, String> parameters = getParameters(maps);
        if (parameters != null && !parameters.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!judgePageNotExist(request)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailResponse("", callback);
                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        onFailResponse(ex.toString(), callback);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

        });
    }

    /**
     * 上传文件
     *
     * @param url
     * @param callback
     * @return
     */
    public Callback.Cancelable postFile(final RequestInterface request, String url, Map<String, Object> maps, final HttpCallback callback) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);

        Log.e("vortexLog", "图片上传：" + url);
        // Uploads use getMultiPartBody rather than getParameters, so the JSON travels as a
        // multipart form part instead of as a query or form field.
        params.setRequestBody(getMultiPartBody(maps));

        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!judgePageNotExist(request)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailResponse("", callback);
                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        onFailResponse(ex.toString(), callback);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

        });
    }


    /**
     * post请求
     * @param url
     * @param maps
     * @param callback
     * @return
     */
    public Callback.Cancelable post(final RequestInterface request, String url, Map<String, Object> maps, final HttpCallback callback) {
        Log.e("vortexLog", "post请求:" + url);
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);
        Map<String, String> parameters = getParameters(maps);
        if (parameters != null && !parameters.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                // Uses the same single "parameters" field as get, but places it in the request
                // body as a form field instead of the query string.
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!judgePageNotExist(request)) {
                    // The raw reply text is logged before parsing, so replies that then fail to
                    // parse are still recorded.
                    Log.e("vortexLog", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailResponse("", callback);
                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        onFailResponse(ex.toString(), callback);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

        });
    }

    /**
     * Sends each map value as it is through addParameter, without the JSON wrapping that post
     * uses; values are not turned into strings here, so the library decides how each one is
     * encoded.
     */
    public Callback.Cancelable postNoParameters(final RequestInterface request, String url, Map<String, Object> maps, final HttpCallback callback) {
        Log.e("appDebug", "post请求:" + url);
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);
        if (maps != null && !maps.isEmpty()) {
            Log.e("appDebug", maps.toString());
            Iterator<Map.Entry<String, Object>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                params.addParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!judgePageNotExist(request)) {
                    Log.e("appDebug", result);
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailResponse("", callback);
                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        onFailResponse(ex.toString(), callback);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

        });
    }


    /**
     * post json数据
     *
     * @param url
     * @param paramsStr
     * @param callback
     * @return
     */
    public Callback.Cancelable postWithJson(final RequestInterface request, String url, String paramsStr, final HttpCallback callback) {
        Log.e("vortexLog", "post请求:" + url);
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);
        // With a null string the POST goes out with no body content and the JSON content flag left
        // unset.
        if (paramsStr != null) {
            Log.e("vortexLog", paramsStr);
            // Marks the body as JSON, so the string is sent verbatim as the request body rather
            // than as form fields.
            params.setAsJsonContent(true);
            params.setBodyContent(paramsStr);
        }
        return x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                if (!judgePageNotExist(request)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailResponse("", callback);
                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        onFailResponse(ex.toString(), callback);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

        });
    }

    /**
     * Works like get but with a CacheCallback. When useNewCache is false, a cached reply, if the
     * library has one, is delivered and the network reply is not used. When it is true, the cache
     * is ignored and only the network reply is delivered.
     */
    public Callback.Cancelable getCache(final RequestInterface request, String url, Map<String, Object> maps, final boolean useNewCache, final HttpCallback callback) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);
        Map<String, String> parameters = getParameters(maps);
        if (parameters != null && !parameters.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        // CacheCallback adds onCache, which the library calls with a stored reply for this request
        // before it settles on the network result.
        return x.http().get(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!judgePageNotExist(request)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A trusted cache ends in onSuccess(null); onCache has answered already.
                        if (result != null) {
                            onFailResponse("", callback);
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        onFailResponse(ex.toString(), callback);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public boolean onCache(String result) {
                //有缓存时执行
                boolean newCache = useNewCache;
                if (newCache) {
                    // 要新数据时不信任缓存，继续请求网络
                    return false;
                }
                if (!newCache) {
                    // When this line runs, useNewCache is false; flipping the copy makes the
                    // method return true, which marks the cached reply as the answer.
                    newCache = !newCache;
                    try {
                        // If the caller has gone, this still returns true, so the cache is trusted
                        // and no network reply is delivered, but nothing is passed to the
                        // callback.
                        if (judgePageNotExist(request)) {
                            return true;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        if (HttpRequest.judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A cached body that is not valid JSON is reported as a failure with an
                        // empty reason; the method still returns true, so no network reply
                        // replaces it.
                        onFailResponse("", callback);
                    }
                }
                return newCache;
            }
        });
    }

    /**
     * Same flow as getCache, except that the "parameters" field is placed in the POST body as a
     * form field.
     */
    public Callback.Cancelable postCache(final RequestInterface request, String url, Map<String, Object> maps, final boolean useNewCache, final HttpCallback callback) {
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);
        Map<String, String> parameters = getParameters(maps);
        if (parameters != null && !parameters.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().post(params, new Callback.CacheCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!judgePageNotExist(request)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (HttpRequest.judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A trusted cache ends in onSuccess(null); onCache has answered already.
                        if (result != null) {
                            onFailResponse("", callback);
                        }
                    }
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        onFailResponse(ex.toString(), callback);
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public boolean onCache(String result) {
                //有缓存时执行
                boolean newCache = useNewCache;
                if (newCache) {
                    // 要新数据时不信任缓存，继续请求网络
                    return false;
                }
                if (!newCache) {
                    // As in getCache, true here means the cached reply handled below is the final
                    // answer.
                    newCache = !newCache;
                    try {
                        if (judgePageNotExist(request)) {
                            return true;
                        }
                        JSONObject jsonObject = new JSONObject(result);
                        if (HttpRequest.judgeResponse(jsonObject)) {
                            onSuccessResponse(jsonObject, callback);
                        } else {
                            onFailResponse(jsonObject.optString("msg"), callback);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        onFailResponse("", callback);
                    }
                }
                return newCache;
            }
        });
    }

    /**
     * 下载文件
     *
     * @param url
     * @param parameters
     * @param saveFilePath
     * @param autoRename
     * @param callBack
     * @return
     */
    public Callback.Cancelable downLoadFile(final RequestInterface request, String url, Map<String, Object> parameters, String saveFilePath, boolean autoRename, final DownloadHttpCallback callBack) {
        // Downloads reuse the "parameters" JSON encoding and add it as a body field, and the
        // request is sent as a POST.
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);
        Map<String, String> maps = getParameters(parameters);
        if (maps != null && !maps.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = maps.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                params.addBodyParameter(entry.getKey(), entry.getValue());
            }
        }
        // With auto resume, a partial file already at saveFilePath can be continued instead of
        // fetched again from the start.
        params.setAutoResume(true);//设置是否在下载是自动断点续传

        params.setAutoRename(autoRename);//设置是否根据头信息自动命名文件

        Log.e("vortexLog", "saveFilePath:" + saveFilePath);
        params.setSaveFilePath(saveFilePath);//下载文件保存路径
        // Runs this transfer on the shared executor instead of the library's default one, so
        // downloads started here compete for its two threads.
        params.setExecutor(executor);
        params.setCancelFast(true);
        return x.http().post(params, new Callback.ProgressCallback<File>() {
            @Override
            public void onSuccess(final File result) {
                if (!judgePageNotExist(request)) {
                    // Each download event is checked against the caller and then posted to the
                    // main thread; the check happens when the event is raised, not when the
                    // Runnable later runs.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onResponse(result);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFinished() {
                // onFinished goes through the same caller check, so a caller that disappears
                // mid-download gets no end notification.
                if (!judgePageNotExist(request)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onFinished();
                            }
                        }
                    });
                }
            }

            @Override
            public void onError(final Throwable ex, boolean isOnCallback) {
                // Unlike the JSON requests, there is no reply body to read here, so the failure
                // reason is always the exception text.
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (callBack != null) {
                                    callBack.onFail(ex.toString());
                                }
                            }
                        });
                    }
                }
            }

            // Cancellation is not forwarded, because DownloadHttpCallback has no method for it.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            // The waiting state is not reported to the caller either.
            @Override
            public void onWaiting() {
            }

            @Override
            public void onStarted() {
                if (!judgePageNotExist(request)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onStart();
                            }
                        }
                    });
                }
            }

            @Override
            public void onLoading(final long total, final long current, final boolean isDownloading) {
                if (!judgePageNotExist(request)) {
                    // total and current are forwarded unchanged; with total 2048 and current 512,
                    // the callback receives exactly those two numbers, a quarter of the file.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callBack != null) {
                                callBack.onLoading(total, current, isDownloading);
                            }
                        }
                    });
                }
            }
        });
    }


    /**
     * This overload of get skips JSON parsing and judgeResponse and passes the raw reply string to
     * HttpStringCallback. The callback is called directly from the library callback rather than
     * posted through the handler, and it has no null check, so it must be supplied.
     */
    public Callback.Cancelable get(final RequestInterface request, String url, Map<String, Object> maps, final HttpStringCallback callback) {
        Log.e("vortexLog", "get请求:" + url);
        RequestParams params = new RequestParams(url);
        params.setConnectTimeout(60000);
        Map<String, String> parameters = getParameters(maps);
        if (parameters != null && !parameters.isEmpty()) {
            Iterator<Map.Entry<String, String>> iterator = parameters.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                params.addQueryStringParameter(entry.getKey(), entry.getValue());
            }
        }
        return x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (!judgePageNotExist(request)) {
                    // Any body counts as success here, even one whose "result" is not 0; only
                    // onError reports failure.
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFinished() {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (ex != null) {
                    Log.e("RequestError", ex.toString());
                    if (!judgePageNotExist(request)) {
                        callback.onFail(ex.toString());
                    }
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

        });
    }

    /**
     * True only when a request object was given and it reports that it no longer exists; a null
     * request means results are always delivered.
     */
    private boolean judgePageNotExist(RequestInterface request) {
        return request != null && !request.judgeExist();
    }

}
