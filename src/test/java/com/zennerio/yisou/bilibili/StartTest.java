/*
 * Starts the app through GameHarness and checks it on each side of the permission grant. Before
 * the grant, the application is APP, AppsFlyer tracking has started, the game view last loaded the
 * URL in the game_url system property, phone-state and storage permissions have been requested,
 * and no page call exists yet. After the grant, MainActivity logs code 11 and page call 121
 * arrives with the user-cert flags.
 */
package com.zennerio.yisou.bilibili;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.zennerio.yisou.bilibili.app.APP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The start. Also the README's start command, with -Drobolectric.logging=stdout. */
public class StartTest extends GameHarness {

    @Test
    public void appStartsLoadsGameAndInitialisesSdkAfterPermissions() {
        startApp(false);
        assertTrue(RuntimeEnvironment.getApplication() instanceof APP);
        assertTrue(ShadowLog.getLogsForTag("AppsFlyerLib").stream().anyMatch(l -> l.msg.equals("startTracking")));
        assertEquals(System.getProperty("game_url"), shadowOf(gameView).getLastLoadedUrl());
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertNull(lastPageCall());

        grantPermissions();
        // The expected text uses a full-width colon, so a log line with an ASCII colon would not
        // match.
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(l -> l.msg.contains("code：11")));
        waitForPageCall("121", "{\"needShowUserCert\":true,\"isSdkExitGameDialog\":false}");
    }
}
