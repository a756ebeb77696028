/*
 * Plays a whole session against XIAOMIChannelInterfaceImpl: start-up, init, login, role data, a
 * real-name check, one order, exit and logout. Each callback's answer is printed and kept in
 * order. start must run first, because it builds the server, device, Activity and channel. settle
 * drains the HTTP executor and main looper after each step that reaches a server.
 * XIAOMIChannelInterfaceImplTest reuses start, settle, the callbacks and answers.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.belrevex.open.fastaccess.channel.callback.RealNameAuthCallBack;
import com.belrevex.open.fastaccess.channel.impl.xiaomi.XIAOMIChannelInterfaceImpl;
import com.belrevex.open.fastaccess.channel.util.HttpTask;
import com.belrevex.open.fastaccess.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The game's part, as an example (not a test; run it with mvn -B test -Dtest=ExampleGame): it plays
 * against the stand-ins in stubs/ and prints each callback's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {
    /**
     * Each start makes a fresh server and repoints the shared URLs at it, so only the latest
     * server gets requests.
     */
    StandInServer server;
    Activity activity;
    XIAOMIChannelInterfaceImpl channel;
    /**
     * Answers in arrival order; tests compare it whole or read its last entry.
     */
    final List<String> answers = new ArrayList<>();

    /**
     * The same instance goes to setPayCallback and to pay, so answers from both paths land in
     * answers.
     */
    final PayCallback payCallback = new PayCallback() {
        @Override
        public void onSuccess(String msg) {
            answer("pay onSuccess " + msg);
        }

        @Override
        public void onFail(String msg) {
            answer("pay onFail " + msg);
        }
    };
    final ExitCallback exitCallback = new ExitCallback() {
        @Override
        public void onCustomExit(String msg) {
            answer("onCustomExit");
        }

        @Override
        public void onExitSuccess(String msg) {
            answer("onExitSuccess");
        }
    };
    final RealNameAuthCallBack realNameAuthCallBack = new RealNameAuthCallBack() {
        @Override
        public void onSuccess(boolean adult, Integer age, String msg) {
            answer("realName onSuccess adult=" + adult + " age=" + age);
        }

        @Override
        public void onFail(String msg) {
            answer("realName onFail " + msg);
        }
    };

    @Test
    public void play() throws Exception {
        // This string becomes the device's ANDROID_ID, which getDeviceId0 reads.
        start("example-android-id");
        channel.applicationInit(activity);
        channel.login(activity, null);
        // Lets login's server validation answer before role data and the real-name check are asked
        // for.
        settle();
        Map<String, String> role = new HashMap<>();
        role.put("roleId", "1001");
        role.put("zoneId", "1");
        // Merged into ChannelInfo.BI_MAP, so roleId and zoneId ride along on every later BI event.
        channel.setUserExtData(activity, role);
        channel.getRealNameAuth(activity, realNameAuthCallBack, false);
        PayParams payParams = new PayParams();
        // 600 hundredths is 6 yuan, a whole amount; the test shows 650 is refused.
        payParams.setAmount(600);
        payParams.setProductId("gems60");
        // Sent to the server as the order's extension by saveCallbackInfo.
        payParams.setExtension("game-order-1");
        channel.pay(activity, payParams, payCallback);
        settle();
        channel.exit(activity, null, exitCallback);
        channel.logout(activity, null);
    }

    // The stand-in server on 127.0.0.1, a device with this ANDROID_ID, an Activity, and the channel.
    void start(String androidId) throws Exception {
        server = StandInServer.start();
        // Each validated login's extendInfo gets adult=407 and age=20; the test shows 407 reads as
        // adult=true.
        server.adult = 407;
        server.age = 20;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Passing null here leaves the device with no ANDROID_ID, so getDeviceId0 gives "unknow".
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        ChannelInfo channelInfo = new ChannelInfo();
        channelInfo.setChannel("xiaomi");
        channelInfo.setBiChannel("xiaomi");
        channelInfo.setProductId(1);
        // The test shows appId, businessId and businessKey become the appID, businessID and HMAC
        // key of the signed install event.
        channelInfo.setExtendInfo("{\"appId\":\"game1\",\"businessId\":\"biz1\",\"businessKey\":\"key1\"}");
        BuildPackageInfo buildPackageInfo = new BuildPackageInfo();
        buildPackageInfo.setChannelInfo(channelInfo);
        channel = new XIAOMIChannelInterfaceImpl(buildPackageInfo);
        channel.setInitCallback(new InitCallback() {
            @Override
            public void onInitSuccess(String msg) {
                answer("onInitSuccess");
            }
        });
        channel.setLoginCallback(new LoginCallback() {
            @Override
            public void onLoginSuccess(UserLoginResponse loginResponse) {
                answer("onLoginSuccess userId=" + loginResponse.getUserId());
            }

            @Override
            public void onLoginFailed(String msg) {
                answer("onLoginFailed " + msg);
            }
        });
        channel.setPayCallback(payCallback);
        // The base class posts BI events with this context.
        channel.setCurrentContext(activity);
    }

    // Waits for the HTTP answers and runs them on the main looper, as Android would.
    static void settle() throws Exception {
        // Each round waits for the single HTTP thread, then runs the answers; an answer can queue
        // another request, such as a saved order starting payment, so three rounds cover chains
        // three requests deep.
        for (int i = 0; i < 3; i++) {
            // The executor runs tasks in order, so this empty task's get returns only after every
            // request queued before it.
            HttpTask.HTTP_TASK_EXECUTOR.submit(new Runnable() {
                @Override
                public void run() {
                }
            }).get();
            // Runs the Handler posts HttpTask made, delivering answers and dismissing dialogs on
            // the test thread.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Printed for someone running the example, and kept for tests to check.
     */
    void answer(String answer) {
        System.out.println("answer: " + answer);
        answers.add(answer);
    }
}
