package com.zennerio.yisou.bilibili;

import static android.app.Activity.RESULT_CANCELED;
import static android.app.Activity.RESULT_OK;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvaza.platform.sdk.CandyFloatView;
import com.alvaza.platform.sdk.CandyPageActivity;
import com.alvaza.platform.sdk.inner.CandyUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Candy page, Facebook and Google login and bind, page actions and logout, from the game page. */
public class LoginTest extends GameHarness {
    /**
     * Path of the client page; tests append an action and, for login, the app id and key, and then
     * compare URL prefixes only, since device fields follow.
     */
    private static final String PAGE = "/static/sdk1_0_0/client.html?action=";
    private static final String LOGIN = PAGE + "login&app_id=1001&app_key=";

    /** The Candy page's login link reaches the game page with the Pool server's answer; a refused one sends nothing. */
    @Test
    public void candyPageLoginReachesGamePage() throws Exception {
        startApp(true);
        String id = "c" + System.nanoTime();
        // Page call 2 opens the login page, and the float view stays hidden until a login
        // succeeds.
        call("2", "");
        CandyPageActivity page = openCandyPage();
        assertTrue(url(page).startsWith(ly() + LOGIN + APP_KEY + "&device_model="));
        assertFalse(floatShown());
        // Following the login link for a fresh id must deliver page data 100 with userType 1, and
        // only then is the float view added.
        follow(page, link(id, "t"));
        assertLogin(id, "1");
        assertTrue(floatShown());
        // Kept so the refused second login can be shown to send no new page call.
        String sent = lastPageCall();
        call("2", "");
        page = openCandyPage();
        // The second login page carries the open id from the first login and the login key "key-"
        // plus that id.
        assertTrue(url(page).startsWith(ly() + LOGIN + APP_KEY + "&open_id=" + id + "&login_key=key-" + id + "&device_model="));
        // An empty second link argument makes this login fail; settle() drains the request threads
        // first, so a late page call would still be caught.
        follow(page, link("c" + System.nanoTime(), ""));
        settle();
        assertEquals(sent, lastPageCall());
    }

    /** Facebook login through the game activity's result 64206 (a cancel does nothing), then bind (its logout clears the profile) and a refused bind. */
    @Test
    public void facebookLoginAndBind() throws Exception {
        startApp(true);
        call("2", "");
        CandyPageActivity page = openCandyPage();
        // facebookLogin finishes the page and leaves the game activity with a started-for-result
        // request, which request() checks for 64206.
        invoke(page, "facebookLogin");
        assertTrue(page.isFinishing());
        IntentForResult request = request(64206);
        // A canceled answer sends no page data 100 even after the threads settle; the same request
        // is then answered with OK.
        answer(request, RESULT_CANCELED);
        settle();
        assertNull(lastPageData("100"));
        answer(request, RESULT_OK, "user_id", "fb" + System.nanoTime(), "name", "Ann Lee");
        // The open id comes from the answer, so assertLogin reads it back from the JSON and checks
        // the shape and sign.
        assertLogin(null, "1");
        call("15", "");
        CandyPageActivity center = openCandyPage();
        invoke(center, "bindFacebook");
        answer(request(64206), RESULT_OK, "user_id", "fb" + System.nanoTime());
        waitForToast("Account bound");
        // After a new login through the center page, the next bind ends with the login-key-invalid
        // toast.
        follow(center, link("c" + System.nanoTime(), "t"));
        invoke(center, "bindFacebook");
        answer(request(64206), RESULT_OK, "user_id", "fb" + System.nanoTime());
        waitForToast("Bind failed:login key invalid");
    }

    /** Google login through result 600, then bind, which signs out the account that signed in. */
    @Test
    public void googleLoginAndBind() throws Exception {
        startApp(true);
        call("2", "");
        CandyPageActivity page = openCandyPage();
        invoke(page, "googleLogin");
        assertTrue(page.isFinishing());
        String google = "g" + System.nanoTime();
        answer(request(600), RESULT_OK, "id", google);
        assertLogin(null, "1");
        // The signed-in account must carry the id returned with result 600.
        assertEquals(google, GoogleSignIn.getLastSignedInAccount(activity).getId());
        call("15", "");
        invoke(openCandyPage(), "bindGoogle");
        // bindGoogle signs the earlier account out before its own request is answered.
        assertNull(GoogleSignIn.getLastSignedInAccount(activity));
        answer(request(600), RESULT_OK, "id", "g" + System.nanoTime());
        waitForToast("Account bound");
    }

    /** The page keeps a login pair only on the Candy server, changeAccount hides the float icon, exit and a page load error close it, a part's load error does not. */
    @Test
    public void candyPageActions() throws Exception {
        startApp(true);
        call("2", "");
        CandyPageActivity login = openCandyPage();
        WebView view = pageView(login);
        WebViewClient client = shadowOf(view).getWebViewClient();
        // onPageStarted records the page's current URL; updateOpenidLoginkey is kept only while
        // that URL is on the Candy server, so o1/k1 stay and o2/k2 are dropped.
        client.onPageStarted(view, url(login), null);
        invoke(login, "updateOpenidLoginkey", "o1", "k1");
        client.onPageStarted(view, "https://other.example/", null);
        invoke(login, "updateOpenidLoginkey", "o2", "k2");
        // Page call 16 must leave the float view shown; only the changeAccount link below hides
        // it.
        call("16", "");
        assertTrue(floatShown());
        call("15", "");
        CandyPageActivity center = openCandyPage();
        assertTrue(url(center).startsWith(ly() + PAGE + "user&app_id=1001&app_key=" + APP_KEY + "&open_id=o1&login_key=k1&device_model="));
        follow(center, "sdk://callback?action=user&type=changeAccount");
        assertFalse(floatShown());
        assertFalse(center.isFinishing());
        follow(center, "sdk://exit");
        assertTrue(center.isFinishing());
        // A plain link on the Candy server is left to the WebView to load.
        assertFalse(client.shouldOverrideUrlLoading(view, ly() + "/static/sdk1_0_0/next.html"));
        // A load error for a sub-resource shows no toast and keeps the login page open; one for
        // the main-frame URL shows the network toast and finishes it.
        loadError(client, view, ly() + "/favicon.ico", false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        loadError(client, view, url(login), true);
        assertEquals("Network error, please try again", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
    }

    /** Logout; the channel has neither logout nor switch account, so the login page opens again. */
    @Test
    public void logoutOpensLoginPage() {
        startApp(true);
        // Page call 1 logs out, and the login page opens again without open id or login key.
        call("1", "");
        assertTrue(url(openCandyPage()).startsWith(ly() + LOGIN + APP_KEY + "&device_model="));
    }

    /** Rules: an sdk:// link off the Candy server does nothing but exit still closes; a wrong app key's login is refused as a login failure. */
    @Test
    public void offServerLinkAndWrongAppKeySendNothing() throws Exception {
        // The property is set only around startApp and cleared in finally, so it does not outlive
        // this test's start.
        System.setProperty("ly_appkey", "wrong-key");
        try {
            startApp(true);
        } finally {
            System.clearProperty("ly_appkey");
        }
        call("2", "");
        CandyPageActivity page = openCandyPage();
        pageView(page).loadUrl("https://other.example/login");
        follow(page, link("c" + System.nanoTime(), "t"));
        assertFalse(floatShown());
        assertFalse(page.isFinishing());
        follow(page, "sdk://exit");
        assertTrue(page.isFinishing());
        call("2", "");
        page = openCandyPage();
        // The page URL carries the wrong key, so the Facebook login afterwards sends no page data
        // 100 and PoolSdk logs the Candy callback with code 101.
        assertTrue(url(page).startsWith(ly() + LOGIN + "wrong-key&device_model="));
        invoke(page, "facebookLogin");
        answer(request(64206), RESULT_OK, "user_id", "fb" + System.nanoTime());
        settle();
        assertNull(lastPageData("100"));
        assertTrue(ShadowLog.getLogsForTag("PoolSdk").stream().anyMatch(l -> l.msg.startsWith("收到candy SDK回调：code：101,result:")));
    }

    /**
     * Builds a WebResourceRequest through a dynamic proxy in which getUrl returns the given URL,
     * isForMainFrame the given flag, other boolean methods false and every other method null, then
     * reports a host lookup error for it to the client.
     */
    private static void loadError(WebViewClient client, WebView view, String url, boolean mainFrame) {
        WebResourceRequest request = (WebResourceRequest) Proxy.newProxyInstance(LoginTest.class.getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (p, m, a) -> m.getName().equals("getUrl") ? Uri.parse(url)
                        : m.getName().equals("isForMainFrame") ? (Object) mainFrame : m.getReturnType() == boolean.class ? (Object) false : null);
        client.onReceivedError(view, request, new WebResourceError() {
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            public CharSequence getDescription() {
                return "net::ERR_NAME_NOT_RESOLVED";
            }
        });
    }

    /**
     * Server base URL that page URLs are expected to start with, read from the ly_url system
     * property.
     */
    private static String ly() {
        return System.getProperty("ly_url");
    }

    /**
     * Last URL the page's WebView loaded, as recorded by its Robolectric shadow.
     */
    private static String url(CandyPageActivity page) {
        return shadowOf(pageView(page)).getLastLoadedUrl();
    }

    /**
     * Waits for page data 100, then rebuilds the whole expected JSON: uid and openId hold the same
     * id, nickname is empty, and serverSign is the MD5 hex of id, userType, timestamp and
     * "pool-server-key" joined; id c1, type 1 and timestamp 5 sign "c115pool-server-key". With
     * openId null the id is taken from the answer itself.
     */
    private void assertLogin(String openId, String userType) throws Exception {
        waitUntil(() -> lastPageData("100") != null);
        JSONObject result = new JSONObject(lastPageData("100"));
        String id = openId == null ? result.getString("openId") : openId;
        String ts = result.getString("timestamp");
        assertEquals("{\"uid\":\"" + id + "\",\"nickname\":\"\",\"openId\":\"" + id + "\",\"userType\":\"" + userType
                + "\",\"timestamp\":\"" + ts + "\",\"serverSign\":\""
                + CandyUtils.getInstance().getMD5Hex(id + userType + ts + "pool-server-key") + "\"}", lastPageData("100"));
    }

    /**
     * True when any view added to the game activity's window manager is a CandyFloatView.
     */
    private boolean floatShown() {
        return ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews().stream()
                .anyMatch(v -> v instanceof CandyFloatView);
    }

    /**
     * Every public method of the "android" interface with the given name is invoked with the same
     * args, and then the main looper is idled so what they posted runs.
     */
    private static void invoke(CandyPageActivity page, String name, Object... args) throws Exception {
        Object js = shadowOf(pageView(page)).getJavascriptInterface("android");
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                m.invoke(js, args);
            }
        }
        idle();
    }

    private IntentForResult request(int requestCode) {
        // Takes the next activity the game activity started for result, so each call consumes one
        // request, and fails unless its request code matches.
        IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(requestCode, request.requestCode);
        return request;
    }

    /** The login activity answers with extras given as name, value, name, value. */
    private void answer(IntentForResult request, int resultCode, String... extras) {
        // With no extras the result carries a null Intent; extras must come in name/value pairs.
        Intent data = extras.length == 0 ? null : new Intent();
        for (int i = 0; i < extras.length; i += 2) {
            data.putExtra(extras[i], extras[i + 1]);
        }
        // Delivers the result for the original request intent to the game activity, then idles so
        // its handlers run.
        shadowOf(activity).receiveResult(request.intent, resultCode, data);
        idle();
    }

    private static void waitForToast(String text) {
        // Polls until the latest toast text equals the given text.
        waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Runs the main looper until the request threads have ended and what they posted has run. */
    private static void settle() throws InterruptedException {
        // Each pass idles the main looper, then joins each thread named "Thread-" for up to 10
        // seconds; the loop repeats while any was found, so threads started by the tasks just run
        // are waited for too.
        for (boolean busy = true; busy; ) {
            idle();
            busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                if (t.getName().startsWith("Thread-")) {
                    t.join(10000);
                    busy = true;
                }
            }
        }
        // A thread that ended between the last idle and the look at the threads left its post queued.
        idle();
    }
}
