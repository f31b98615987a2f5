/*
 * Calls NetUtils against the shared test backend and checks login, token expiry, phone lists,
 * orders and SIM emulation. TestServers.call turns each callback-style request into a Result
 * holding either body or error. register creates an account and makes it the one later requests
 * act for, so every test registers a fresh mobile first. The static backend is edited directly to
 * expire tokens or mark orders paid.
 */
package com.quavetor.cloudapp.net;

import static com.quavetor.cloudapp.TestServers.call;
import static com.quavetor.cloudapp.TestServers.newMobile;
import static com.quavetor.cloudapp.TestServers.register;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.quavetor.cloudapp.TestServers;
import com.quavetor.cloudapp.model.MyPhoneWithGroup;
import com.quavetor.cloudapp.model.OrderData;
import com.quavetor.cloudapp.model.UserInfoData;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.ResponseBody;
import stubserver.Backend;

@RunWith(RobolectricTestRunner.class)
public class NetUtilsTest {
    private static Backend sBackend;
    private final NetUtils mNet = NetUtils.getInstance();

    @BeforeClass
    public static void startServers() {
        sBackend = TestServers.start();
    }

    @Test
    public void registeredUserLogsInWithItsPassword() {
        String mobile = newMobile();
        UserInfoData user = register(mobile, "abc12345");
        assertEquals(mobile, user.getMobile());

        // A password login issues a new token, so the uid matches while the token differs from the
        // one register returned.
        UserInfoData login = TestServers.<UserInfoData>call(cb -> mNet.loginWithMobile(mobile, "abc12345", cb)).body;
        assertEquals(user.getUid(), login.getUid());
        assertNotEquals(user.getToken(), login.getToken());
    }

    @Test
    public void wrongPasswordFailsWithTheBackEndsMessage() {
        String mobile = newMobile();
        register(mobile, "abc12345");

        Throwable error = TestServers.<UserInfoData>call(cb -> mNet.loginWithMobile(mobile, "abc12346", cb)).error;
        // The backend's failure reaches the caller as an ApiException carrying its code and its
        // message text unchanged.
        assertEquals(ResponseCode.LOGIN_PASSWORD_ERROR, ((ApiException) error).code);
        assertEquals("登录密码错误", error.getMessage());
    }

    @Test
    public void expiredTokenIsRefused() {
        UserInfoData user = register(newMobile(), "abc12345");
        assertEquals(user.getUid(), TestServers.<UserInfoData>call(mNet::getUserInfo).body.getUid());

        // Expires the token on the backend only; the client keeps sending it, and the backend now
        // refuses it with APP_TOKEN_TIMEOUT.
        sBackend.expireToken(user.getUid());
        Throwable error = TestServers.<UserInfoData>call(mNet::getUserInfo).error;
        assertEquals(ResponseCode.APP_TOKEN_TIMEOUT, ((ApiException) error).code);
    }

    @Test
    public void phoneListHoldsOnlyTheUsersOwnPhones() {
        register(newMobile(), "abc12345");
        // The fourth argument is the phone count: 2 here gives a list of two for this user.
        TestServers.<com.quavetor.cloudapp.model.OrderData>call(cb -> mNet.buyOrder(101, 1, 0, 2, 1, "0.00", 0, cb));
        assertEquals(2, TestServers.<MyPhoneWithGroup>call(cb -> mNet.getPhoneWithGroup(0, 0, cb)).body.getList().size());

        register(newMobile(), "abc12345");
        // The second register switches the current user, whose list is empty.
        assertEquals(0, TestServers.<MyPhoneWithGroup>call(cb -> mNet.getPhoneWithGroup(0, 0, cb)).body.getList().size());
    }

    @Test
    public void paidOrderWaitsForItsPaymentAndFreeOrderDoesNot() throws Exception {
        register(newMobile(), "abc12345");
        OrderData free = TestServers.<OrderData>call(cb -> mNet.buyOrder(101, 1, 0, 1, 1, "0.00", 0, cb)).body;
        // A "0.00" order counts as paid at once and adds its one phone.
        assertEquals(1, payed(free.getOrderId()));

        OrderData order = TestServers.<OrderData>call(cb -> mNet.buyOrder(102, 2, 0, 2, 1, "59.80", 0, cb)).body;
        // A priced order returns payment content carrying the price and stays unpaid, so the phone
        // count stays at 1.
        assertTrue(order.getAliResponse().getContent().contains("59.80"));
        assertEquals(0, payed(order.getOrderId()));
        assertEquals(1, phoneCount());

        // Once marked paid, the order's two phones are added: 1 + 2 = 3.
        sBackend.markPaid(order.getOrderId());
        assertEquals(1, payed(order.getOrderId()));
        assertEquals(3, phoneCount());
    }

    @Test
    public void emulatedSimIsSignedWithTheTimeItSends() {
        UserInfoData user = register(newMobile(), "abc12345");
        int phoneId = sBackend.givePhone(user.getUid(), 1, 30).phoneId;
        TestServers.Result<ApiResponse> result = TestServers.call(cb -> mNet.setEmuPhone(phoneId, "860000000000001", "460000000000001", "89860000000000000001", "13800000000", "中国移动", cb));
        assertEquals(null, result.error);
        // The backend echoes the emulated phone number back in data.phone.
        assertEquals("13800000000", result.body.data.getAsJsonObject().get("phone").getAsString());
    }

    /**
     * Reads data.payed from the raw JSON body; the tests treat 1 as paid and 0 as unpaid.
     */
    private int payed(long orderId) throws Exception {
        ResponseBody body = TestServers.<ResponseBody>call(cb -> mNet.getOrderPayed(orderId, cb)).body;
        return new JSONObject(body.string()).getJSONObject("data").getInt("payed");
    }

    private int phoneCount() throws Exception {
        // data.total is the user's phone count, e.g. 1 after the free order above.
        ResponseBody body = TestServers.<ResponseBody>call(mNet::getPhoneNumAll).body;
        return new JSONObject(body.string()).getJSONObject("data").getInt("total");
    }
}
