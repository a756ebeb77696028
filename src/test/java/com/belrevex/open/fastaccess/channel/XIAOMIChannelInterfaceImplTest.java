/*
 * Checks XIAOMIChannelInterfaceImpl through the flows ExampleGame plays. Each test starts a fresh
 * ExampleGame on its own StandInServer. It sets fields on the MiCommplatform instance and on the
 * server to pick login, pay and validation outcomes. It then checks the callbacks' answers and the
 * JSON bodies the server recorded, by path. tearDown settles queued requests and clears the static
 * BI_MAP, so no test sees another's role data or late answers.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.belrevex.open.fastaccess.channel.application.AccessApplication;
import com.belrevex.open.fastaccess.channel.impl.xiaomi.AccessChannelApplication;
import com.belrevex.open.fastaccess.channel.impl.xiaomi.GameCustomApplication;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.belrevex.open.fastaccess.channel.ExampleGame.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XIAOMIChannelInterfaceImplTest {
    private final ExampleGame game = new ExampleGame();
    /**
     * A single shared instance, so every field a test changes must be reset in setUp.
     */
    private final MiCommplatform xiaomi = MiCommplatform.getInstance();

    @Before
    public void setUp() throws Exception {
        // Resets every MiCommplatform field a test may change: a zero login code, an account
        // present, the failing pay code and no purchase.
        xiaomi.loginCode = 0;
        xiaomi.loginWithoutAccount = false;
        xiaomi.payCode = -18003;
        xiaomi.buyInfo = null;
        game.start("device-1");
    }

    @After
    public void tearDown() throws Exception {
        // Queued requests finish and their callbacks run before BI_MAP is cleared and the next
        // test starts a new server.
        settle();
        ChannelInfo.BI_MAP.clear();
    }

    @Test
    public void applicationStartRunsTheChannelHooks() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AccessApplication);
        // Expects the second start-up log line under the MultiDex tag to report the VM's own
        // multidex support.
        assertEquals("VM has multidex support, MultiDex support library is disabled.",
                ShadowLog.getLogsForTag("MultiDex").get(1).msg);
        AccessChannelApplication channelApplication = new AccessChannelApplication();
        // A GameCustomApplication counts as inheriting the channel's Application and a plain
        // Application does not; AccessApplication skips attachBaseContext only when this returns
        // true.
        assertTrue(channelApplication.isInheritedChannelApplication(new GameCustomApplication()));
        assertFalse(channelApplication.isInheritedChannelApplication(new Application()));
    }

    @Test
    public void applicationInitReportsTheInstallOnce() throws Exception {
        game.channel.applicationInit(game.activity);
        settle();
        // init is expected to hand this Activity to Xiaomi and to answer onInitSuccess exactly
        // once.
        assertEquals(game.activity, xiaomi.agreedActivity);
        assertEquals(Collections.singletonList("onInitSuccess"), game.answers);
        List<JSONObject> events = game.server.bodies("notice/events");
        assertEquals(1, events.size());
        JSONObject event = events.get(0);
        assertEquals(1, event.getIntValue("eventType"));
        assertEquals(1, event.getJSONObject("actionParams").getIntValue("value"));
        // imeiMD5 is the lowercase hex MD5 of the ANDROID_ID "device-1".
        assertEquals(hex(MessageDigest.getInstance("MD5").digest("device-1".getBytes("UTF-8"))), event.getString("imeiMD5"));
        // The sign covers the event's fields sorted by name and joined as key=value with &, from
        // actionTime through value; appID and businessID come from ExampleGame's extendInfo.
        String signed = "actionTime=" + event.get("actionTime") + "&appID=game1&businessID=biz1&eventType=1&imeiMD5="
                + event.get("imeiMD5") + "&package=" + game.activity.getPackageName() + "&svrTime=" + event.get("svrTime") + "&value=1";
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("key1".getBytes(), "HmacSHA1"));
        // Expected as Base64 of HMAC-SHA1 over that string, keyed with businessKey "key1".
        assertEquals(Base64.getEncoder().encodeToString(mac.doFinal(signed.getBytes())), event.getString("sign"));

        ExampleGame noDeviceId = new ExampleGame();
        // This start repoints SERVER_URL at a new server, so the counts below cover only this
        // game's requests.
        noDeviceId.start(null);
        noDeviceId.channel.applicationInit(noDeviceId.activity);
        settle();
        // With no ANDROID_ID, init still answers onInitSuccess, but no install event reaches the
        // server.
        assertEquals(Collections.singletonList("onInitSuccess"), noDeviceId.answers);
        assertEquals(0, noDeviceId.server.bodies("notice/events").size());
    }

    @Test
    public void loginIsValidatedByTheServerAndGivesTheRealName() throws Exception {
        game.channel.getRealNameAuth(game.activity, game.realNameAuthCallBack, false);
        // Before any login the real-name check is expected to fail.
        assertEquals("realName onFail 用户未实名认证", lastAnswer());
        // Each value goes into the validated login's extendInfo.adult: 407 expects adult=true, 408
        // adult=false, and 409 a failure.
        int[] adults = {407, 408, 409};
        String[] realNames = {"realName onSuccess adult=true age=20", "realName onSuccess adult=false age=20", "realName onFail 用户未实名认证"};
        for (int i = 0; i < adults.length; i++) {
            game.server.adult = adults[i];
            game.channel.login(game.activity, null);
            settle();
            // Each round adds one validateSid request, so body i belongs to this round's login.
            JSONObject validation = game.server.bodies("user/validateSid").get(i);
            assertTrue(validation.getString("sessionId").length() > 0);
            // The server answers userId with the channelUid it was sent, so the game's userId must
            // equal the channel's uid.
            assertEquals("onLoginSuccess userId=" + validation.getString("channelUid"), lastAnswer());
            game.channel.getRealNameAuth(game.activity, game.realNameAuthCallBack, false);
            assertEquals(realNames[i], lastAnswer());
        }
        // The first login's BI events arrive in order: the channel login is invoked, then its
        // callback; both reach the server's bi path through BI_URL.
        assertEquals("invokeChannelLogin", game.server.bodies("bi").get(0).getString("event"));
        assertEquals("channelLoginCallback", game.server.bodies("bi").get(1).getString("event"));
    }

    @Test
    public void loginFailures() throws Exception {
        // The first three logins are expected to fail without a server call; their answers come
        // before the settle, in call order.
        xiaomi.loginCode = -12;
        game.channel.login(game.activity, null);
        xiaomi.loginCode = -102;
        game.channel.login(game.activity, null);
        xiaomi.loginCode = 0;
        xiaomi.loginWithoutAccount = true;
        game.channel.login(game.activity, null);
        xiaomi.loginWithoutAccount = false;
        // Only this login reaches validateSid; code 1 makes the server refuse, and callServer
        // fails with the reply's msg.
        game.server.code = 1;
        game.channel.login(game.activity, null);
        settle();
        assertEquals(Arrays.asList("onLoginFailed null", "onLoginFailed null", "onLoginFailed MiAccountInfo is null!",
                "onLoginFailed refused by the stand-in server"), game.answers);
    }

    @Test
    public void payWholeYuanThroughXiaomi() throws Exception {
        PayParams payParams = new PayParams();
        // 650 hundredths is 6.50 yuan, not a whole yuan, so the order must fail before anything is
        // saved.
        payParams.setAmount(650);
        game.channel.pay(game.activity, payParams, game.payCallback);
        settle();
        assertEquals("pay onFail 金额必须是整元", lastAnswer());
        assertEquals(0, game.server.bodies("pay/saveCallbackInfo").size());

        payParams.setAmount(600);
        xiaomi.payCode = 0;
        game.channel.pay(game.activity, payParams, game.payCallback);
        settle();
        assertEquals("pay onSuccess 0", lastAnswer());
        // Xiaomi's cpOrderId must be the orderId that saveCallbackInfo sent first.
        assertEquals(game.server.bodies("pay/saveCallbackInfo").get(0).getString("orderId"), xiaomi.buyInfo.getCpOrderId());
        // 600 hundredths reaches Xiaomi as 6 yuan.
        assertEquals(6, xiaomi.buyInfo.getAmount());
        JSONObject event = game.server.bodies("notice/events").get(0);
        assertEquals(2, event.getIntValue("eventType"));
        // The pay event is eventType 2 and keeps the amount in hundredths.
        assertEquals(600, event.getJSONObject("actionParams").getIntValue("value"));

        xiaomi.payCode = -18003;
        game.channel.pay(game.activity, payParams, game.payCallback);
        settle();
        // A failed Xiaomi payment is expected to report its code.
        assertEquals("pay onFail code=-18003", lastAnswer());

        xiaomi.buyInfo = null;
        game.server.code = 1;
        game.channel.pay(game.activity, payParams, game.payCallback);
        settle();
        assertEquals("pay onFail refused by the stand-in server", lastAnswer());
        // With the order refused by the server, Xiaomi never receives a purchase, so buyInfo stays
        // null.
        assertNull(xiaomi.buyInfo);
    }

    @Test
    public void exitNeedsALoginForXiaomi() throws Exception {
        // exit is expected to answer onCustomExit before any login, and onExitSuccess once login
        // has been called, even before the server's answer is settled.
        game.channel.exit(game.activity, null, game.exitCallback);
        game.channel.login(game.activity, null);
        game.channel.exit(game.activity, null, game.exitCallback);
        assertEquals(Arrays.asList("onCustomExit", "onExitSuccess"), game.answers);
    }

    @Test
    public void logoutAndSwitchAccountOnlyShowTheNotice() throws Exception {
        game.channel.login(game.activity, null);
        settle();
        game.channel.logout(game.activity, null);
        game.channel.switchAccount(game.activity);
        // logout and switchAccount each show one toast with the same text.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("小米平台不支持注销功能,请在小米账户中心或米聊中使用注销功能", ShadowToast.getTextOfLatestToast());
        game.channel.exit(game.activity, null, game.exitCallback);
        // After logout, exit still answers onExitSuccess.
        assertEquals("onExitSuccess", lastAnswer());
    }

    @Test
    public void roleDataReachesTheNextBiEvent() throws Exception {
        // Role data set before login should appear in the first BI event, merged from BI_MAP.
        game.channel.setUserExtData(game.activity, Collections.singletonMap("roleId", "1001"));
        game.channel.login(game.activity, null);
        settle();
        assertEquals("1001", game.server.bodies("bi").get(0).getString("roleId"));
    }

    @Test
    public void biUrlSavedUnderTheKeyWins() {
        // A URL saved under the event's name wins, with all its spaces removed; once BI_COLLECTION
        // is cleared, BI_URL is used.
        ChannelInfo.BI_COLLECTION.put("invokeChannelLogin", " http://bi.example/ saved ");
        assertEquals("http://bi.example/saved", ChannelInfo.getBiUrl("invokeChannelLogin"));
        ChannelInfo.BI_COLLECTION.clear();
        assertEquals(ChannelInfo.BI_URL, ChannelInfo.getBiUrl("invokeChannelLogin"));
    }

    private String lastAnswer() {
        return game.answers.get(game.answers.size() - 1);
    }

    private static String hex(byte[] digest) {
        // %032x pads to 32 hex digits, so a digest starting with zero bytes keeps its leading
        // zeros.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
