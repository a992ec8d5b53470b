/*
 * Runs the traffic top-up screen inside a BaseWalletProxyActivity, which must be set with
 * setActivity before onCreate because every step uses it. Typing a mobile number triggers the face
 * lookup through BaiduTraffic.getChargeCards under sequence id 1. Tapping a listed face starts
 * BaiduTraffic.charge under id 2 with the number, the login token and the face id. Both answers
 * come back to onSuccess or onFail, which close the progress dialog and write the carrier, the pay
 * state or the error into the tip line. The fragment registers as TrafficChargeActivity's current
 * callback in onCreate and unregisters in onDestroy, together with its beans and pending
 * callbacks.
 */
package com.baidu.traffic.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.traffic.TrafficChargeActivity;
import com.baidu.traffic.beans.MobileTrafficFaceBean;
import com.baidu.traffic.beans.TrafficBeanFactory;
import com.baidu.traffic.beans.sdk.BaiduTraffic;
import com.baidu.traffic.datamodel.MobileTrafficFaceResponse;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.base.widget.BdActionBar;
import com.baidu.wallet.core.beans.BaseBean;
import com.baidu.wallet.core.beans.BeanManager;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.core.utils.GlobalUtils;
import com.baidu.wallet.core.utils.ResUtils;
import com.baidu.wallet.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The top-up screen: a mobile number, the traffic card faces offered for it, and the pay state of
 * the one chosen. It is also the dialog and result callback of TrafficChargeActivity.
 */
public class TrafficFragment extends Fragment implements TrafficChargeActivity.ChargeCallback, BaiduTraffic.TrafficCallback {
    /**
     * Tag under which the face beans are registered, so onDestroy can remove them all at once.
     */
    private static final String TAG = "TrafficFragment";
    /**
     * Fixed sequence ids for the two kinds of request; onDestroy removes pending callbacks by
     * these same ids.
     */
    private static final int SEQ_CHARGE_CARDS = 1;
    private static final int SEQ_CHARGE = 2;
    private BaseWalletProxyActivity mAct;
    private EditText mMobile;
    private TextView mTip;
    private ListView mFaceList;
    /**
     * Faces behind the list rows, in the same order, so a row position indexes this array
     * directly.
     */
    private MobileTrafficFaceResponse.Face[] mFaces;

    public void setActivity(BaseWalletProxyActivity activity) {
        mAct = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TrafficChargeActivity.setCurrentActivityCallback(this);
        // mAct must already be set here, or this line throws.
        BaiduTraffic.getInstance().setContext(mAct.getApplicationContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResUtils.layout(mAct, "wallet_traffic_charge"), container, false);
        BdActionBar actionBar = (BdActionBar) view.findViewById(ResUtils.id(mAct, "bdactionbar"));
        actionBar.setTitle(ResUtils.getString(mAct, "wallet_traffic_title"));
        actionBar.setLeftZoneOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAct.onBackPressed();
            }
        });
        mTip = (TextView) view.findViewById(ResUtils.id(mAct, "traffic_tip"));
        mFaceList = (ListView) view.findViewById(ResUtils.id(mAct, "traffic_faces"));
        mFaceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                charge(mFaces[position]);
            }
        });
        mMobile = (EditText) view.findViewById(ResUtils.id(mAct, "traffic_mobile"));
        mMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                onMobileChanged(s.toString());
            }
        });
        return view;
    }

    /** A number of full length asks for its card faces; any change clears the shown ones. */
    private void onMobileChanged(String mobile) {
        // Clearing first means a list left over from the previous number can't be tapped while the
        // new one loads.
        showFaces(new MobileTrafficFaceResponse.Face[0]);
        mTip.setText("");
        // Only an eleven-character number is looked up: typing the eleventh digit fires one
        // request, and a twelfth clears the list again without a request.
        if (mobile.length() == 11) {
            MobileTrafficFaceBean bean = (MobileTrafficFaceBean) TrafficBeanFactory.getInstance().getBean(mAct,
                    TrafficBeanFactory.BEAN_ID_MOBILE_TRAFFIC_FACE, TAG);
            // The dialog is shown before the request and closed in onSuccess or onFail.
            GlobalUtils.safeShowDialog(mAct, 0, "");
            BaiduTraffic.getInstance().getChargeCards(bean, SEQ_CHARGE_CARDS, mobile, this);
        }
    }

    private void showFaces(MobileTrafficFaceResponse.Face[] faces) {
        mFaces = faces;
        List<String> labels = new ArrayList<String>();
        for (MobileTrafficFaceResponse.Face face : faces) {
            // Each label is the face name, two spaces, then the price converted from fen by
            // fen2Yuan and put in the bd_wallet_yuan format; a price of 500 fen stands for 5 yuan.
            labels.add(face.name + "  " + String.format(ResUtils.getString(mAct, "bd_wallet_yuan"), StringUtils.fen2Yuan(face.price)));
        }
        mFaceList.setAdapter(new ArrayAdapter<String>(mAct, android.R.layout.simple_list_item_1, labels));
    }

    private void charge(MobileTrafficFaceResponse.Face face) {
        // The token travels in the params as tokenValue. TrafficOrderBean keeps it out of the
        // order's fields, and OrderResponseCallback uses it for the payment.
        String token = AccountManager.getInstance(mAct).getLoginToken();
        // without a token charge would only fail asking for a login
        if (TextUtils.isEmpty(token)) {
            mTip.setText(ResUtils.getString(mAct, "wallet_base_please_login"));
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Read from the field at tap time; it matches the listed faces because any edit clears the
        // list.
        params.put("accountNo", mMobile.getText().toString());
        params.put("tokenValue", token);
        params.put("faceId", face.id);
        GlobalUtils.safeShowDialog(mAct, 0, "");
        BaiduTraffic.getInstance().charge(SEQ_CHARGE, params, this);
    }

    @Override
    public void onSuccess(int seqId, int type, Object obj) {
        GlobalUtils.safeDismissDialog(mAct, 0);
        // Answers are told apart by the object's class, not by seqId or type.
        if (obj instanceof MobileTrafficFaceResponse) {
            mTip.setText(((MobileTrafficFaceResponse) obj).carrier);
            showFaces(((MobileTrafficFaceResponse) obj).faces);
        } else if (obj instanceof BaiduTraffic.PayStateModle) {
            // The pay state code picks the string resource; state 0, for example, reads
            // wallet_traffic_pay_state_0.
            mTip.setText(ResUtils.getString(mAct, "wallet_traffic_pay_state_" + ((BaiduTraffic.PayStateModle) obj).statecode));
        }
    }

    @Override
    public void onFail(int seqId, int type, BaiduTraffic.ErrorInfo errorInfo) {
        GlobalUtils.safeDismissDialog(mAct, 0);
        // No network gets its own message; other errors show the server's message, or a generic
        // failure text when that message is empty.
        if (errorInfo.code == BaseBean.ERROR_NO_NETWORK) {
            mTip.setText(ResUtils.getString(mAct, "ebpay_no_network"));
        } else {
            mTip.setText(TextUtils.isEmpty(errorInfo.message) ? ResUtils.getString(mAct, "fp_get_data_fail") : errorInfo.message);
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // Only dialog id 0, the progress dialog shown around each request, is built here.
        if (id != 0) {
            return null;
        }
        ProgressDialog progress = new ProgressDialog(mAct);
        progress.setMessage(ResUtils.getString(mAct, "ebpay_loading"));
        // Not cancelable, so only an answer in onSuccess or onFail closes it.
        progress.setCancelable(false);
        return progress;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With the beans and both callbacks removed, an answer arriving after the screen is gone
        // finds no callback and is dropped.
        BeanManager.getInstance().removeAllBeans(TAG);
        BaiduTraffic.getInstance().removeCallback(SEQ_CHARGE_CARDS);
        BaiduTraffic.getInstance().removeCallback(SEQ_CHARGE);
        // Undoes the registration from onCreate, so TrafficChargeActivity no longer calls into
        // this fragment.
        TrafficChargeActivity.setCurrentActivityCallback(null);
    }
}
