/*
 * Drives the app from the game page under Robolectric and checks the float icon, the user centre,
 * the exit dialog, the update check and SDK teardown. Each test starts the app with permissions
 * granted and sends page calls by id through call. Helpers read the outcome from shadows: window
 * manager views for the icon, the latest alert dialog, started activities and the last page call.
 * Update tests rewrite android_version.json before each check, so cases within one test see
 * different versions.
 */
package com.zennerio.yisou.bilibili;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import com.alvaza.platform.sdk.CandyFloatBarView;
import com.alvaza.platform.sdk.CandyFloatView;
import com.alvaza.platform.sdk.CandyPageActivity;
import com.facebook.AccessToken;
import com.sybevio.app.sdk.framework.PoolSdkHelper;
import com.zennerio.yisou.bilibili.base.utils.PathUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Float icon, user centre, exit dialog, update check and lifecycle, driven from the game page. */
public class GameUiTest extends GameHarness {
    /**
     * Any bytes serve: they are compared after the download and again through the install content
     * URI, and the archive info for the signature check is set by hand.
     */
    private static final byte[] APK = "not an apk signed by this app".getBytes(StandardCharsets.UTF_8);

    private CandyFloatView floatView() {
        // The shadow lists views added with addView, where the icon lives; null means it is not
        // shown.
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (v instanceof CandyFloatView) {
                return (CandyFloatView) v;
            }
        }
        return null;
    }

    private static String pos(View v) {
        WindowManager.LayoutParams p = (WindowManager.LayoutParams) v.getLayoutParams();
        return p.x + "," + p.y;
    }

    /**
     * When start and end match, only down and up are sent, which the icon takes as a tap;
     * otherwise one move comes between them, 10 ms apart.
     */
    private static void drag(View v, int x0, int y0, int x1, int y1) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (x0 != x1 || y0 != y1) {
            v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
        idle();
    }

    /**
     * Advances the paused main looper's clock, running delayed posts such as the tuck timer.
     */
    private static void idleFor(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private AlertDialog checkUpdate(String leyou, boolean shows) throws Exception {
        // The leyou argument is raw JSON placed under the key leyou, e.g.
        // {"leyou":{"newVersion":10061}}.
        Files.write(new File(siteDir, "android_version.json").toPath(), ("{\"leyou\":" + leyou + "}").getBytes(StandardCharsets.UTF_8));
        call("31", "");
        if (!shows) {
            // No dialog is expected, so the test waits for the checker's up-to-date log line
            // instead.
            waitUntil(() -> ShadowLog.getLogsForTag("MainActivity_Update_Mgr").stream().anyMatch(l -> l.msg.equals("当前已是最新版本")));
            idle();
            return null;
        }
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String buttons(AlertDialog d) {
        // Lists visible buttons only, positive first, e.g. "[Update][Close]".
        StringBuilder s = new StringBuilder();
        for (int b : new int[]{AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE}) {
            Button button = d.getButton(b);
            s.append(button.getVisibility() == View.VISIBLE ? "[" + button.getText() + "]" : "");
        }
        return s.toString();
    }

    private static void click(AlertDialog d, int which) {
        d.getButton(which).performClick();
        idle();
    }

    private static String apkUrl() {
        // The apk is served by the same site server as the game page.
        return System.getProperty("game_url").replace("index.html", "game.apk");
    }

    /** Call 16 shows the float icon at floatX/floatY; a tap opens the user centre and the float bar, a drag closes the bar and snaps it right, idle tucks it, 17 removes it. */
    @Test
    public void floatIconShowsTapsDragsTucksAndHides() {
        startApp(true);
        assertNull(floatView());
        call("16", "");
        CandyFloatView view = floatView();
        // The start position comes from floatX and floatY.
        assertEquals("0,165", pos(view));
        // Down and up at one point is a tap: it opens the user centre and shows the float bar.
        drag(view, 5, 170, 5, 170);
        assertEquals(CandyPageActivity.ACTION_USER_CENTER, shadowOf(activity).getNextStartedActivity().getStringExtra(CandyPageActivity.ACTION_TYPE));
        PopupWindow bar = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(bar instanceof CandyFloatBarView && bar.isShowing());
        // A real drag closes the bar and snaps the icon to the right edge, at x 272.
        drag(view, 10, 200, 250, 300);
        assertFalse(bar.isShowing());
        assertEquals("272,276", pos(view));
        // Nothing moves at 2900 ms; at 3000 ms the icon tucks 24 px further right, from 272 to
        // 296.
        idleFor(2900);
        assertEquals("272,276", pos(view));
        idleFor(100);
        assertEquals("296,276", pos(view));
        call("17", "");
        assertNull(floatView());
        assertFalse(view.isAttachedToWindow());
    }

    /** Rule: a drag to the left past the screen's bottom snaps to x 0, is raised to fit, and tucks half off the left. */
    @Test
    public void floatDragPastBottomIsRaisedToFit() {
        startApp(true);
        call("16", "");
        CandyFloatView view = floatView();
        // Moving 500 px down would pass the bottom, so y ends at 422; the leftward move snaps x to
        // 0.
        drag(view, 200, 100, 100, 600);
        assertEquals("0,422", pos(view));
        idleFor(3000);
        // Tucks the same 24 px as on the right, here to x -24.
        assertEquals("-24,422", pos(view));
    }

    /** Call 15 opens the Candy user page with the open_id and login_key that the login kept. */
    @Test
    public void userCentreOpensUserPageWithStoredLogin() throws Exception {
        startApp(true);
        String openId = "uc-" + System.nanoTime();
        // The login stores open_id and login_key, which call 15 must reuse.
        candyLogin(openId, "token-" + openId);
        call("15", "");
        String url = shadowOf(pageView(openCandyPage())).getLastLoadedUrl();
        // Device params follow device_model=, and their values depend on the test device, so only
        // the prefix is compared.
        String expected = System.getProperty("ly_url") + "/static/sdk1_0_0/client.html?action=user&app_id=" + APP_ID
                + "&app_key=" + APP_KEY + "&open_id=" + openId + "&login_key=key-" + openId + "&device_model=";
        assertTrue(url, url.startsWith(expected));
    }

    /** Call 32 shows the channel's exit dialog; cancel keeps the game, confirm finishes it and ends the process. */
    @Test
    public void exitDialogCancelKeepsGameConfirmEndsIt() {
        startApp(true);
        call("32", "");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getTitle().toString());
        // The negative button cancels: the dialog is gone, the activity stays and the process is
        // not killed.
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        // A new call is needed for a new dialog, since the first was dismissed.
        call("32", "");
        click(ShadowAlertDialog.getLatestAlertDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        // ShadowProcess records the kill without ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /** A newer version offers Update; the apk downloads with the progress dialog into the files dir; a foreign one is not installed, one signed as this app is, through a content URI. */
    @Test
    public void updateDownloadsApkAndInstallsOnlySameSignature() throws Exception {
        startApp(true);
        // Clears any activity starts so far, so the null check below only sees the update flow.
        shadowOf(activity).clearNextStartedActivities();
        Files.write(new File(siteDir, "game.apk").toPath(), APK);
        File target = new File(PathUtil.rootFilesPath(activity), "game-shell-10060.apk");
        // Removes any earlier file, so the byte comparison proves a fresh download.
        target.delete();
        String newVersion = "{\"newVersion\":10060,\"downloadUrl\":\"" + apkUrl() + "\",\"fileName\":\"game-shell-10060.apk\"}";
        AlertDialog update = checkUpdate(newVersion, true);
        assertEquals("Discover new version", shadowOf(update).getTitle().toString());
        assertEquals("[Update][Close]", buttons(update));
        click(update, AlertDialog.BUTTON_POSITIVE);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New version update", shadowOf(progress).getTitle().toString());
        assertTrue(progress.findViewById(R.id.progress) instanceof ProgressBar);
        assertEquals("[Cancel]", buttons(progress));
        // The dialog closes when the download, which runs on another thread, ends.
        waitUntil(() -> !progress.isShowing());
        assertArrayEquals(APK, Files.readAllBytes(target.toPath()));
        // The archive does not match the app's signature, so no install is started.
        assertNull(shadowOf(activity).getNextStartedActivity());

        Signature[] signed = {new Signature("0a0b0c")};
        // Gives the installed app and the downloaded archive the same signature, which is what the
        // install step checks.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).signatures = signed;
        PackageInfo archive = new PackageInfo();
        archive.packageName = activity.getPackageName();
        archive.signatures = signed;
        shadowOf(activity.getPackageManager()).setPackageArchiveInfo(target.getAbsolutePath(), archive);
        click(checkUpdate(newVersion, true), AlertDialog.BUTTON_POSITIVE);
        // peek, not get, so the intent is still there for the asserts below.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        // The content URI serves the very bytes written to the files dir.
        assertArrayEquals(APK, activity.getContentResolver().openInputStream(install.getData()).readAllBytes());
    }

    /** Rules: with no downloadUrl only Close is offered; a version that isn't newer shows nothing. */
    @Test
    public void updateWithoutUrlOffersCloseAndSameVersionShowsNothing() throws Exception {
        startApp(true);
        AlertDialog update = checkUpdate("{\"newVersion\":10061}", true);
        assertEquals("[Close]", buttons(update));
        click(update, AlertDialog.BUTTON_POSITIVE);
        assertFalse(update.isShowing());
        // The app is version 10059: 10060 and 10061 were offered, and 10059 is not.
        checkUpdate("{\"newVersion\":10059,\"downloadUrl\":\"" + apkUrl() + "\"}", false);
        // Only the first dialog was ever shown.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Rule: forceUpdateVersions for this version gives neither Close nor Cancel; a list without it changes nothing. */
    @Test
    public void forceUpdateHasNoCloseOrCancel() throws Exception {
        startApp(true);
        Files.write(new File(siteDir, "game.apk").toPath(), APK);
        // v10058 is not this version, so the list forces nothing.
        AlertDialog other = checkUpdate("{\"newVersion\":10060,\"downloadUrl\":\"" + apkUrl() + "\",\"forceUpdateVersions\":{\"v10058\":true}}", true);
        assertEquals("[Update][Close]", buttons(other));
        // Close is the negative button when Update is offered.
        click(other, AlertDialog.BUTTON_NEGATIVE);
        AlertDialog update = checkUpdate("{\"newVersion\":10060,\"downloadUrl\":\"" + apkUrl()
                + "\",\"forceUpdateVersions\":{\"v10059\":true}}", true);
        assertEquals("[Update]", buttons(update));
        click(update, AlertDialog.BUTTON_POSITIVE);
        AlertDialog progress = ShadowAlertDialog.getLatestAlertDialog();
        // A forced download has no Cancel either.
        assertEquals("", buttons(progress));
        waitUntil(() -> !progress.isShowing());
    }

    /** A Facebook result reaches the channel through MainActivity and logs in; the teardown removes the icon and resets the SDK. */
    @Test
    public void activityResultReachesChannelAndTeardownResetsSdk() throws Exception {
        startApp(true);
        call("2", "");
        // The Candy login page's JS object, named android, is called as the page would call it.
        Object page = shadowOf(pageView(openCandyPage())).getJavascriptInterface("android");
        Method facebookLogin = page.getClass().getMethod("facebookLogin");
        // setAccessible lets reflection call the method even if its class is not public.
        facebookLogin.setAccessible(true);
        facebookLogin.invoke(page);
        // Facebook login starts an activity for result from the game activity; its intent is
        // reused below to send results.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(64206, request.requestCode);
        String fbId = "fb-" + System.nanoTime();
        // The result reaches the channel through MainActivity and ends in a login result with call
        // id 100.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", fbId));
        waitUntil(() -> lastPageData("100") != null);
        // The openId is all digits, so it is not the Facebook id.
        assertTrue(new JSONObject(lastPageData("100")).getString("openId").matches("\\d+"));
        CandyFloatView view = floatView();
        // A login also shows the float icon, without call 16.
        assertTrue(view.isAttachedToWindow());

        PoolSdkHelper.onDestroy();
        assertNull(floatView());
        assertFalse(view.isAttachedToWindow());
        // After teardown, a second result with another id changes nothing: the access token still
        // holds fbId.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().putExtra("user_id", fbId + "-2"));
        idle();
        assertEquals(fbId, AccessToken.getCurrentAccessToken().getUserId());
    }
}
