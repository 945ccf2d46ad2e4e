/*
 * Sends real requests through HttpSecondUtil to the server replacement and records how XUtil's
 * callback turns each answer into RequestCallBack calls. The post helper runs the looper until
 * onFinished arrives, so every result is a complete, ordered call list: start, then success or
 * failed, then finished. The cache test reads a count of favourites, changes it on the server and
 * reads it again with and without asking anew. It then restores the data so the next round starts
 * from the same state.
 */
package com.valdanix.common;

import com.valdanix.common.xutil.HttpSecondUtil;
import com.valdanix.common.xutil.XUtil;
import com.valdanix.common.xutil.callback.RequestCallBack;
import com.valdanix.http.HttpCallback;
import com.valdanix.http.HttpRequest;
import com.valdanix.xmzy.AppTestBase;
import com.valdanix.xmzy.util.Constants;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * XUtil.getCallback turning the server's answers into RequestCallBack calls, through
 * HttpSecondUtil as the screens send them; HttpRequest's judging and cached requests.
 */
public class XUtilTest extends AppTestBase {

    /** Records the calls a request makes, in order. */
    private static class Recorder extends RequestCallBack {
        /**
         * Each call appends one entry: success entries carry the answer's result number and data
         * object, and failed entries carry the code and message.
         */
        final List<String> calls = new ArrayList<>();

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onSuccess(JSONObject json) {
            calls.add("success " + json.optInt("result") + " " + json.optJSONObject("data"));
        }

        @Override
        public void onFailed(int code, String message) {
            calls.add("failed " + code + " " + message);
        }

        @Override
        public void onFinished() {
            calls.add("finished");
        }
    }

    /**
     * Login parameters for one fixed account; the password alone decides whether the server
     * accepts them.
     */
    private static Map<String, Object> login(String password) {
        Map<String, Object> params = new HashMap<>();
        params.put("account", "zhangsan");
        params.put("password", password);
        return params;
    }

    /**
     * With judge true the request goes through HttpSecondUtil.post, which checks the answer's
     * result; with false it goes through postOther, which passes every JSON answer to onSuccess.
     */
    private static List<String> post(String url, Map<String, Object> params, boolean judge) throws Exception {
        final Recorder recorder = new Recorder();
        if (judge) {
            HttpSecondUtil.post(url, params, recorder);
        } else {
            HttpSecondUtil.postOther(url, params, recorder);
        }
        // The wait ends on "finished", so the returned list holds every call of the request.
        waitUntil(() -> recorder.calls.contains("finished"));
        return recorder.calls;
    }

    @Test
    public void answersBecomeSuccessOrFailedThenFinished() throws Exception {
        // result 0: onSuccess with the whole answer
        List<String> calls = post(Constants.LOGIN, login("654321"), true);
        // Three calls, the middle one with result 0 and data containing the account, show the
        // accepted login went to onSuccess.
        assertEquals(3, calls.size());
        assertEquals("start", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("success 0 {")
                && calls.get(1).contains("\"account\":\"zhangsan\""));
        assertEquals("finished", calls.get(2));
        // a refused request: onFailed with its result and msg
        assertEquals(Arrays.asList("start", "failed 1 用户名或密码错误", "finished"),
                post(Constants.LOGIN, login("x"), true));
        // judge false (postOther): every json answer goes to onSuccess
        assertEquals(Arrays.asList("start", "success 1 null", "finished"),
                post(Constants.LOGIN, login("x"), false));
        // an answer without result fails
        Recorder recorder = new Recorder();
        // The answer goes straight to the callback that XUtil builds. It has no result, so it
        // fails with -1 and the answer's msg. No start or finished is recorded because only the
        // wrapper's onSuccess is called.
        XUtil.getCallback(recorder).onSuccess("{\"msg\":\"失败\"}");
        assertEquals(Arrays.asList("failed -1 失败"), recorder.calls);
        // judgeResponse answers false for an answer whose succ is false.
        assertFalse(HttpRequest.judgeResponse(new JSONObject("{\"succ\":false}")));
    }

    @Test
    public void failedRequestsBecomeFailedThenFinished() throws Exception {
        // an HTTP error answer: onFailed with the HTTP status
        List<String> calls = post(Constants.SERVER + "/api/none", null, true);
        assertEquals(3, calls.size());
        // The text after the 404 is not fixed, so only the prefix is checked.
        assertTrue(calls.get(1), calls.get(1).startsWith("failed 404 "));
        assertEquals("finished", calls.get(2));
        // an answer that is not json (a photo)
        assertEquals(Arrays.asList("start", "failed -1 数据解析失败", "finished"),
                post(Constants.SERVER + "/photo/a.png", null, true));
        // nothing listening at the port
        assertEquals(Arrays.asList("start", "failed -1 网络请求失败，请检查网络", "finished"),
                post("http://127.0.0.1:1/api/login", login("654321"), true));
    }

    /**
     * Parameters for staff s001 plus one more key and value.
     */
    private static Map<String, Object> s001(String key, String value) {
        Map<String, Object> params = new HashMap<>();
        params.put("userId", "s001");
        params.put(key, value);
        return params;
    }

    /** The number of s001's favourites, as getCache or postCache answers it. */
    private static String favourites(boolean post, boolean useNewCache) throws Exception {
        Map<String, Object> params = s001("isRemark", "1");
        final List<String> got = new ArrayList<>();
        HttpCallback callback = new HttpCallback() {
            // The count is the length of the answer's data array; a failure records its reason
            // instead, so the wait ends either way.
            public void onSuccess(JSONObject data) { got.add("" + data.optJSONArray("data").length()); }
            public void onFail(String reason) { got.add(reason); }
        };
        if (post) {
            HttpRequest.getInstance().postCache(null, Constants.GET_COLLECT_LIST_INFO, params, useNewCache, callback);
        } else {
            HttpRequest.getInstance().getCache(null, Constants.GET_COLLECT_LIST_INFO, params, useNewCache, callback);
        }
        waitUntil(() -> !got.isEmpty());
        Thread.sleep(300); // xUtils stores the answer in its cache on a thread of its own
        return got.get(0);
    }

    @Test
    public void cachedRequestsAskAnewWhenTold() throws Exception {
        // Each round, first GET and then POST, works on the same server data, so the round ends by
        // adding cp07 back and restoring three favourites.
        for (boolean post : new boolean[]{false, true}) {
            assertEquals("3", favourites(post, false));
            Map<String, Object> cp07 = s001("cpIds", "cp07");
            post(Constants.CANCEL_REMARK, cp07, true);
            // useNewCache false still returns 3 after cp07 was cancelled, because it reads the
            // answer the first call stored; true asks the server and gets 2.
            assertEquals("3", favourites(post, false)); // the cached answer
            assertEquals("2", favourites(post, true));
            post(Constants.ADD_REMARK, cp07, true);
        }
    }
}
