/*
 * Tests the mobile data top-up flow: the TrafficChargeActivity screen and the BaiduTraffic
 * singleton it calls, each run against a WalletServer with a saved token. The UI test types a
 * number, waits for the server's faces, picks one, and checks the logged payment request and the
 * final tip. It then repeats the pick with a token the server refuses. The other tests call
 * getChargeCards and charge directly with a recording callback, and check that bad input fails
 * before returning and that the callback kept under the request id is removed. The last test
 * checks the rules of isValidMobile.
 */
package com.baidu.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.baidu.traffic.beans.MobileTrafficFaceBean;
import com.baidu.traffic.beans.TrafficBeanFactory;
import com.baidu.traffic.beans.sdk.BaiduTraffic;
import com.baidu.wallet.Screens;
import com.baidu.wallet.base.datamodel.AccountManager;
import com.baidu.wallet.core.plugins.pluginproxy.BaseWalletProxyActivity;
import com.baidu.wallet.server.WalletServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrafficChargeActivityTest {
    private WalletServer server;

    @Before
    public void setUp() throws Exception {
        server = WalletServer.start();
        AccountManager.getInstance(null).saveBdussOrToken(AccountManager.LOGIN_TYPE_TOKEN, "token-alice");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void facesOfTheNumberAreListedAndAChosenOneEndsUnpaid() {
        // The activity is named by string and opened through the proxy.
        BaseWalletProxyActivity activity = Screens.open("com.baidu.traffic.TrafficChargeActivity").get();
        ListView faces = Screens.view(activity, "traffic_faces");
        TextView tip = Screens.view(activity, "traffic_tip");
        ((TextView) Screens.view(activity, "traffic_mobile")).setText("13800138000");
        Screens.waitFor(() -> faces.getCount() == 3);
        assertEquals("中国移动", tip.getText().toString());
        // Each list item is the face name, two spaces, then the price.
        assertEquals("100M  5.00元", faces.getItemAtPosition(0));

        faces.performItemClick(null, 0, 0);
        Screens.waitFor(() -> tip.getText().toString().equals("未支付，充值未完成"));
        // The payment request is logged under the BaiduPay tag. The face priced at 5.00元 is sent
        // as total_amount=500, which is the price times 100.
        assertTrue(ShadowLog.getLogsForTag("BaiduPay").get(0).msg.contains("&user=alice&mobile=13800138000&face=cm-100m&total_amount=500"));
        // The callback the screen registered under id 2 is removed once the charge ends unpaid.
        assertNull(BaiduTraffic.getInstance().getCallback(2));

        // an order the server refuses ends the charge with its message
        AccountManager.getInstance(null).saveBdussOrToken(AccountManager.LOGIN_TYPE_TOKEN, "token-nobody");
        faces.performItemClick(null, 1, 1);
        Screens.waitFor(() -> tip.getText().toString().equals("登录已过期，请重新登录"));
        assertNull(BaiduTraffic.getInstance().getCallback(2));
    }

    @Test
    public void aWrongNumberFailsAtOnceAndDropsTheCallback() {
        BaiduTraffic traffic = BaiduTraffic.getInstance();
        traffic.setContext(RuntimeEnvironment.getApplication());
        List<BaiduTraffic.ErrorInfo> failures = new ArrayList<>();
        MobileTrafficFaceBean bean = (MobileTrafficFaceBean) TrafficBeanFactory.getInstance()
                .getBean(RuntimeEnvironment.getApplication(), TrafficBeanFactory.BEAN_ID_MOBILE_TRAFFIC_FACE, "test");
        // The number starts with 2, so validation fails and onFail runs before getChargeCards
        // returns, which is why failures can be read at once.
        traffic.getChargeCards(bean, 7, "22345678901", recorder(failures));
        assertEquals(-57353, failures.get(0).code);
        assertEquals("请输入正确的手机号码", failures.get(0).message);
        assertNull(traffic.getCallback(7));

        BaseWalletProxyActivity activity = Screens.open("com.baidu.traffic.TrafficChargeActivity").get();
        ((TextView) Screens.view(activity, "traffic_mobile")).setText("22345678901");
        // The screen checks the number the same way and shows the same message in its tip.
        assertEquals("请输入正确的手机号码", ((TextView) Screens.view(activity, "traffic_tip")).getText().toString());
    }

    @Test
    public void chargeWithAWrongNumberOrNoTokenFailsAndDropsTheCallback() {
        BaiduTraffic traffic = BaiduTraffic.getInstance();
        traffic.setContext(RuntimeEnvironment.getApplication());
        List<BaiduTraffic.ErrorInfo> failures = new ArrayList<>();
        BaiduTraffic.TrafficCallback callback = recorder(failures);
        Map<String, String> params = new HashMap<>();
        // The first charge has ten digits and fails validation. The second has a valid number but
        // an empty token and fails with the sign-in message. Both report before charge returns.
        params.put("accountNo", "1380013800");
        params.put("tokenValue", "token-alice");
        traffic.charge(8, params, callback);
        params.put("accountNo", "13800138000");
        params.put("tokenValue", "");
        traffic.charge(9, params, callback);
        assertEquals(-57353, failures.get(0).code);
        assertEquals("请先登录", failures.get(1).message);
        assertNull(traffic.getCallback(8));
        assertNull(traffic.getCallback(9));
    }

    @Test
    public void validMobilesAreElevenDigitsStartingWithOne() {
        // A valid number has exactly 11 characters, all digits, starting with 1; each false case
        // breaks one of these.
        BaiduTraffic traffic = BaiduTraffic.getInstance();
        assertTrue(traffic.isValidMobile("12345678901"));
        assertFalse(traffic.isValidMobile("22345678901"));
        assertFalse(traffic.isValidMobile("1234567890"));
        assertFalse(traffic.isValidMobile("123456789012"));
        assertFalse(traffic.isValidMobile("1234567890a"));
    }

    /**
     * A success is recorded too, with code 0 and a text of its own, so an unexpected success shows
     * up in the failing assertion instead of being lost.
     */
    private static BaiduTraffic.TrafficCallback recorder(List<BaiduTraffic.ErrorInfo> failures) {
        return new BaiduTraffic.TrafficCallback() {
            @Override
            public void onFail(int id, int type, BaiduTraffic.ErrorInfo errorInfo) {
                failures.add(errorInfo);
            }

            @Override
            public void onSuccess(int id, int type, Object obj) {
                failures.add(new BaiduTraffic.ErrorInfo(0, "unexpected success"));
            }
        };
    }
}
