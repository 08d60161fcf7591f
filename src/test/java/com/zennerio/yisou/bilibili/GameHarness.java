package com.zennerio.yisou.bilibili;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.billingclient.api.StandInStore;
import com.alvaza.platform.sdk.CandyPageActivity;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.zennerio.yisou.bilibili.app.MainActivity;
import com.zennerio.yisou.bilibili.base.BaseMainActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.CandyPlatformServer;
import standin.server.GameSiteServer;
import standin.server.PoolServer;

/**
 * Starts the stand-in servers once per test JVM (pointing the settings pool_url, ly_url and game_url at
 * them) and drives the app as the game page would: through the bridge object of the game WebView.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    protected static final String APP_ID = "1001";
    protected static final String APP_KEY = "candy-app-key";
    protected static PoolServer pool;
    protected static CandyPlatformServer candy;
    protected static GameSiteServer site;
    protected static File siteDir;

    protected MainActivity activity;
    protected WebView gameView;
    protected BaseMainActivity.JsBridge bridge;

    static synchronized void startServers() {
        if (pool != null) {
            return;
        }
        try {
            pool = new PoolServer("pool-server-key");
            System.setProperty("pool_url", pool.start());
            candy = new CandyPlatformServer(APP_ID, APP_KEY);
            System.setProperty("ly_url", candy.start());
            siteDir = Files.createTempDirectory("game-site").toFile();
            site = new GameSiteServer(siteDir);
            System.setProperty("game_url", site.start() + "/index.html");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates MainActivity from the manifest; with grant, answers its permission request too. */
    protected MainActivity startApp(boolean grant) {
        startServers();
        StandInStore.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        gameView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        bridge = (BaseMainActivity.JsBridge) shadowOf(gameView).getJavascriptInterface(BaseMainActivity.BRIDGE_NAME);
        if (grant) {
            grantPermissions();
        }
        return activity;
    }

    /** The user answers MainActivity's permission request. */
    protected void grantPermissions() {
        activity.onRequestPermissionsResult(1,
                new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
    }

    /** The SDK teardown that MainActivity.onDestroy runs before it ends the process. */
    @After
    public void stopSdk() {
        if (activity != null) {
            PoolSdkHelper.onDestroy();
        }
    }

    /** The page calls native code. */
    protected void call(String id, String json) {
        bridge.callNative(id, json);
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that answers from other threads. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The page function call that native code made last. */
    protected String lastPageCall() {
        return shadowOf(gameView).getLastEvaluatedJavascript();
    }

    protected static String pageCall(String id, String data) {
        return BaseMainActivity.PAGE_FUNCTION + "(" + JSONObject.quote(id) + "," + JSONObject.quote(data) + ")";
    }

    protected void waitForPageCall(String id, String data) {
        String expected = pageCall(id, data);
        waitUntil(() -> expected.equals(lastPageCall()));
        assertEquals(expected, lastPageCall());
    }

    /** Opens the Candy page that the last startActivity asked for. */
    protected CandyPageActivity openCandyPage() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CandyPageActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CandyPageActivity.class, intent).setup().get();
    }

    protected static WebView pageView(CandyPageActivity page) {
        return (WebView) ((ViewGroup) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    /** The Candy page follows an sdk:// link, which the page itself does not load. */
    protected static void follow(CandyPageActivity page, String link) {
        WebView view = pageView(page);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link));
        idle();
    }

    /** The data of the last page call when it has that send-id, else null. */
    protected String lastPageData(String id) {
        String js = lastPageCall();
        if (js == null || !js.startsWith(BaseMainActivity.PAGE_FUNCTION + "(" + JSONObject.quote(id) + ",")) {
            return null;
        }
        try {
            return new JSONArray("[" + js.substring(js.indexOf('(') + 1, js.length() - 1) + "]").getString(1);
        } catch (JSONException e) {
            throw new AssertionError(js, e);
        }
    }

    /** The sdk:// link with which the Candy login page reports a login. */
    protected static String link(String openId, String token) {
        return "sdk://callback?action=login&open_id=" + openId + "&login_key=key-" + openId
                + "&timestamp=1700000000&login_count=1&force_auth=0&token=" + token;
    }

    /**
     * Logs in through the Candy login page as its page would, waits until the game page has the login
     * result (100), and gives it.
     */
    protected JSONObject candyLogin(String openId, String token) throws JSONException {
        call("2", "");
        CandyPageActivity page = openCandyPage();
        follow(page, link(openId, token));
        waitUntil(() -> lastPageData("100") != null);
        return new JSONObject(lastPageData("100"));
    }
}
