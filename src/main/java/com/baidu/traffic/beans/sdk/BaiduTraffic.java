/*
 * Singleton entry point for mobile traffic top-up: it validates input, fetches charge-card options
 * and orders through beans, and starts payment through BaiduPay. Each request stores its
 * TrafficCallback under the caller's integer id, and the bean response callbacks are handed this
 * instance and that id. Validation failures report through onFail and drop the entry. setContext
 * must run before any request, because beans, resource strings and payment all use the stored
 * context.
 */
package com.baidu.traffic.beans.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.paysdk.api.BaiduPay;
import com.baidu.traffic.beans.MobileTrafficFaceBean;
import com.baidu.traffic.beans.TrafficBeanFactory;
import com.baidu.traffic.beans.TrafficOrderBean;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.utils.LogUtil;
import com.baidu.wallet.core.utils.ResUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint({"UseSparseArrays"})
public class BaiduTraffic {
    private static final String TAG = BaiduTraffic.class.getSimpleName();
    private static BaiduTraffic instance;
    Context context;
    // Keyed by Integer id. Reusing an id replaces the earlier callback.
    private final Map callbacks = new HashMap();

    void doPayWithToken(int callbackId, String order, String tokenType, String tokenValue) {
        LogUtil.d(TAG, "handleGetOrderInfoSuccess.");
        // The token type and value ride in the payment extras with a fixed pay_from marker. The
        // PayResultCallback keeps callbackId so the result can be matched to the stored
        // TrafficCallback.
        Map payExtras = new HashMap();
        payExtras.put("userType", tokenType);
        payExtras.put("tokenValue", tokenValue);
        payExtras.put("pay_from", "pay_from_traffic");
        LogUtil.d("handleGetOrderInfoSuccess. token type = " + tokenType);
        BaiduPay.getInstance().doPay(this.context, order, new PayResultCallback(this, callbackId), payExtras);
    }

    private void requestOrder(int callbackId, Map params, TrafficCallback callback) {
        // The bean is registered in BeanManager under the tag TrafficFragment. The order reply
        // goes to an OrderResponseCallback that keeps both the id and the original params.
        TrafficOrderBean bean = (TrafficOrderBean) TrafficBeanFactory.getInstance().getBean(this.context, TrafficBeanFactory.BEAN_ID_TRAFFIC_GET_ORDER, "TrafficFragment");
        bean.setParams(params);
        bean.setResponseCallback(new OrderResponseCallback(this, callbackId, params));
        bean.execBean();
    }

    // Returns null when the map is empty or has no entry for seqId.
    public TrafficCallback getCallback(int seqId) {
        TrafficCallback ret = null;
        if (this.callbacks != null && this.callbacks.size() > 0) {
            ret = (TrafficCallback) this.callbacks.get(Integer.valueOf(seqId));
        }
        return ret;
    }

    private BaiduTraffic() {
    }

    public static BaiduTraffic getInstance() {
        synchronized (BaiduTraffic.class) {
            if (instance == null) {
                instance = new BaiduTraffic();
            }
        }
        return instance;
    }

    // The callback is registered before validation. An invalid mobile fails with -57353 and an
    // empty tokenValue with 5003, each as call type 2, and the callback is removed. accountNo must
    // be non-null, because isValidMobile throws on null.
    public void charge(int callbackId, Map params, TrafficCallback callback) {
        this.callbacks.put(Integer.valueOf(callbackId), callback);
        String mobile = (String) params.get("accountNo");
        if (!isValidMobile(mobile)) {
            LogUtil.d(TAG, "toCharge. wrong mobile number.");
            removeCallback(callbackId);
            if (callback != null) {
                callback.onFail(callbackId, 2, new ErrorInfo(-57353, ResUtils.getString(this.context, "wallet_base_wrong_number")));
            }
            return;
        }
        String token = (String) params.get("tokenValue");
        if (!TextUtils.isEmpty(token)) {
            // The token is saved as the account's bduss before the order request, so the bean call
            // that follows runs with it.
            AccountManager.getInstance(this.context).saveBduss(token);
            requestOrder(callbackId, params, callback);
        } else {
            removeCallback(callbackId);
            if (callback != null) {
                callback.onFail(callbackId, 2, new ErrorInfo(5003, ResUtils.getString(this.context, "wallet_base_please_login")));
            }
        }
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void getChargeCards(MobileTrafficFaceBean bean, int seqId, String mobile, TrafficCallback callback) {
        this.callbacks.put(Integer.valueOf(seqId), callback);
        // An empty or null mobile skips validation and is passed to the bean as is. Failures here
        // use call type 1.
        if (!TextUtils.isEmpty(mobile) && !isValidMobile(mobile)) {
            LogUtil.d(TAG, "getChargeCards. wrong mobile number.");
            // When callback is null, the method returns without removing the entry, so a null
            // mapping remains under seqId.
            if (callback != null) {
                ErrorInfo errInfo = new ErrorInfo(-57353, ResUtils.getString(this.context, "wallet_base_wrong_number"));
                callback.onFail(seqId, 1, errInfo);
                removeCallback(seqId);
                return;
            }
            return;
        }
        bean.setMobile(mobile);
        bean.setResponseCallback(new ChargeCardsCallback(this, seqId));
        bean.execBean();
    }

    public boolean isValidMobile(String mobile) {
        boolean ret = false;
        // Eleven digits starting with 1. For example, 12345678901 matches, while the 10-digit
        // 1234567890 and 22345678901 do not.
        String strPatternMobile = "^1[0-9]{10}$";
        Pattern p = Pattern.compile(strPatternMobile);
        Matcher m = p.matcher(mobile);
        if (m.matches()) {
            ret = true;
        }
        return ret;
    }

    public void removeCallback(int seqId) {
        // Removing an absent id is a no-op.
        if (this.callbacks != null && this.callbacks.size() > 0) {
            this.callbacks.remove(Integer.valueOf(seqId));
        }
    }

    // statecode takes the values 0 for success, 1 for paying and 2 for cancel, as the constants
    // give.
    public static class PayStateModle implements Serializable {
        private static final long serialVersionUID = 393136306694361260L;
        public int statecode;
        public static final int PAY_STATUS_SUCCESS = 0;
        public static final int PAY_STATUS_PAYING = 1;
        public static final int PAY_STATUS_CANCEL = 2;

        public PayStateModle(int scode) {
            this.statecode = scode;
        }
    }

    public static class ErrorInfo {
        public int code;
        /**
         * The no-argument constructor leaves code at 0 and message as the empty string.
         */
        public String message = "";

        public ErrorInfo(int errorCode, String errorMessage) {
            this.code = errorCode;
            this.message = errorMessage;
        }

        public ErrorInfo() {
        }
    }

    // In this file, type is 1 for charge-card lookup failures and 2 for charge failures.
    public interface TrafficCallback {
        void onFail(int seqId, int type, ErrorInfo errorInfo);

        void onSuccess(int seqId, int type, Object result);
    }
}
