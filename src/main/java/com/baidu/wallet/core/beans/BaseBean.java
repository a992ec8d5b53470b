/*
 * execBean builds the form parameters on the calling thread, starting with the login token and
 * then adding the subclass's own through addParams, and runs execute on a new thread. execute
 * POSTs them URL-encoded to the wallet server plus getUrl, checks the HTTP status and parses the
 * JSON reply. It then maps content to getResponseClass through JsonUtils and checks it when it is
 * an IBeanResponse. Each outcome is posted to the main thread, where it is dropped once
 * destroyBean has been called or when no callback is set.
 */
package com.baidu.wallet.core.beans;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.FileCopyUtils;
import com.baidu.wallet.core.utils.JsonUtils;
import com.baidu.wallet.core.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the wallet server. The reply {"ret":0,"msg":"..","content":{..}} is mapped to
 * the bean's response class and handed to the callback on the main thread; a ret other than 0
 * becomes a failure with that code.
 */
public abstract class BaseBean {
    /**
     * Codes for failures found locally. A nonzero ret from the server is passed on as it is.
     */
    public static final int ERROR_HTTP = -2;
    public static final int ERROR_PARSE = -3;
    public static final int ERROR_INVALID_RESPONSE = -4;
    public static final int ERROR_NO_NETWORK = -8;

    protected final Context mContext;
    /**
     * Read on the main thread at delivery time, so a callback set after execBean but before the
     * reply still receives it.
     */
    private IBeanResponseCallback mRspCallback;
    /**
     * volatile, so a destroyBean call from any thread is seen by the delivery runnables.
     */
    private volatile boolean mDestroyed;

    protected BaseBean(Context context) {
        mContext = context;
    }

    public abstract int getBeanId();

    /** The request path on the wallet server. */
    public abstract String getUrl();

    /** The class the reply's content is mapped to, or null when the content is not read. */
    public abstract Class<?> getResponseClass();

    /** Puts the bean's own request parameters. */
    protected void addParams(Map<String, String> params) {
    }

    public void setResponseCallback(IBeanResponseCallback callback) {
        mRspCallback = callback;
    }

    public void destroyBean() {
        mDestroyed = true;
    }

    public void execBean() {
        // LinkedHashMap keeps insertion order, so the token comes first in the request body.
        final Map<String, String> params = new LinkedHashMap<String, String>();
        String token = AccountManager.getInstance(mContext).getLoginToken();
        if (token != null) {
            // With no login held the token parameter is left out entirely.
            params.put("token", token);
        }
        // Runs before the thread starts, on the caller's thread. A subclass that puts "token"
        // replaces the login token.
        addParams(params);
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(params);
            }
        }, "bean-" + getBeanId()).start();
    }

    private void execute(Map<String, String> params) {
        String body;
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(BeanConstants.getWalletServer() + getUrl()).openConnection();
            conn.setDoOutput(true);
            // 10 s to connect and 20 s to read. A timeout is an IOException and is reported as
            // ERROR_NO_NETWORK.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(20000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(encode(params).getBytes("UTF-8"));
            out.close();
            // Any status other than 200 ends the request here. A 404, for example, fails with
            // ERROR_HTTP and msg "HTTP 404".
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                deliverFailure(ERROR_HTTP, "HTTP " + conn.getResponseCode());
                return;
            }
            body = FileCopyUtils.copyToString(new InputStreamReader(conn.getInputStream(), "UTF-8"));
        } catch (IOException e) {
            // Any IOException, including a malformed server address, is reported as
            // ERROR_NO_NETWORK with a null msg.
            LogUtil.d("BaseBean", "request failed: " + e);
            deliverFailure(ERROR_NO_NETWORK, null);
            return;
        }
        try {
            JSONObject reply = new JSONObject(body);
            // A reply without ret becomes a failure with code -3 and the reply's msg. A body that
            // is not JSON at all reaches the catch and fails with -3 and a null msg.
            int ret = reply.optInt("ret", ERROR_PARSE);
            String msg = reply.optString("msg", "");
            if (ret != 0) {
                deliverFailure(ret, msg);
                return;
            }
            Object response = null;
            Object content = reply.opt("content");
            // When content is missing or JSON null, or no response class is given, success is
            // delivered with a null response.
            if (getResponseClass() != null && content != null && content != JSONObject.NULL) {
                response = JsonUtils.fromJson(content.toString(), getResponseClass());
                // Only responses that implement IBeanResponse are checked. Others are delivered as
                // mapped.
                if (response instanceof IBeanResponse && !((IBeanResponse) response).checkResponseValidity()) {
                    deliverFailure(ERROR_INVALID_RESPONSE, msg);
                    return;
                }
            }
            deliverResponse(response, msg);
        } catch (JSONException e) {
            deliverFailure(ERROR_PARSE, null);
        }
    }

    private static String encode(Map<String, String> params) throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value drops the whole pair, key included.
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            // {token="a b", id="1"} encodes as token=a+b&id=1, because URLEncoder turns spaces
            // into '+'.
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    private void deliverResponse(final Object response, final String msg) {
        // The post to the main looper lets callbacks touch views. The destroyed check runs at that
        // moment, not when the request was sent.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mRspCallback != null) {
                    mRspCallback.handleResponse(getBeanId(), response, msg);
                }
            }
        });
    }

    private void deliverFailure(final int errorCode, final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!mDestroyed && mRspCallback != null) {
                    mRspCallback.handleFailure(getBeanId(), errorCode, msg);
                }
            }
        });
    }
}
