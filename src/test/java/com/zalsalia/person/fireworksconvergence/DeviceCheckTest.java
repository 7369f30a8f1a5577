/*
 * Follows the splash screen's device check against the fake server through four outcomes: a bound
 * device, an unbound device, a stopped server and an already stored catalogue. A bound device
 * reaches the download screen with its store saved. Each failure case waits for a toast and
 * compares it with the matching string resource, then confirms the splash activity is still on
 * top.
 */
package com.zalsalia.person.fireworksconvergence;

import com.zalsalia.person.fireworksconvergence.activity.DownLoadActivity;
import com.zalsalia.person.fireworksconvergence.activity.SplashActivity;
import com.zalsalia.person.fireworksconvergence.manager.AccountManager;
import com.zalsalia.person.fireworksconvergence.network.NetworkHelper;
import com.zalsalia.person.fireworksconvergence.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** First start and device check. */
public class DeviceCheckTest extends ShopAppTest {

    @Test
    public void boundDeviceOpensDownloadScreenWithItsStoreSaved() {
        DownLoadActivity download = openDownloadScreen();

        assertFalse(download.isFinishing());
        assertEquals(server.data().getAsJsonObject("store").get("store_id").getAsString(),
                AccountManager.getInstance().getStoreId());
        assertFalse(SharedPreferencesUtils.getString("storeInfo").isEmpty());
    }

    @Test
    public void unboundDeviceStaysOnSplashWithNotBoundMessage() {
        runner.launch();
        runner.grantRequestedPermissions();

        // Nothing binds the device here, so the check ends with the not-bound message, and no
        // store id is saved even after the app settles.
        assertTrue(runner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        assertEquals(runner.top.getString(R.string.device_not_binding), ShadowToast.getTextOfLatestToast());
        runner.settle(500, 5000);
        assertTrue(runner.top instanceof SplashActivity);
        assertEquals("", AccountManager.getInstance().getStoreId());
    }

    @Test
    public void unreachableServerShowsConnectionFailure() {
        server.stop();
        runner.launch();
        runner.grantRequestedPermissions();

        assertTrue(runner.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 20000));
        assertEquals(runner.top.getString(R.string.connection_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(runner.top instanceof SplashActivity);
    }

    @Test
    public void storedCatalogueGoesStraightToMain() {
        downloadCatalogue();
        // Points further requests away from the test server, so reaching the main screen shows the
        // stored catalogue is used without it.
        System.setProperty(NetworkHelper.BASE_URL_PROPERTY, "http://127.0.0.1:9/pad/");

        runner.launch();
        runner.grantRequestedPermissions();
        assertTrue(runner.runUntil(() -> runner.top instanceof com.zalsalia.person.fireworksconvergence.activity.MainActivity, 20000));
    }
}
