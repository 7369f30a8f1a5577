package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.liulishuo.filedownloader.FileDownloader;
import com.zalsalia.person.fireworksconvergence.activity.DownLoadActivity;
import com.zalsalia.person.fireworksconvergence.activity.MainActivity;
import com.zalsalia.person.fireworksconvergence.manager.AccountManager;
import com.zalsalia.person.fireworksconvergence.manager.SQLiteManager;
import com.zalsalia.person.fireworksconvergence.network.NetworkHelper;
import com.zalsalia.person.fireworksconvergence.utils.MacUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;

/**
 * Base of the tests that run the app against the shop server's replacement. Each test is a fresh
 * start of the app's process: the app's singletons begin empty, as they do on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopAppTest {
    protected ShopServer server;
    protected final AppRunner runner = new AppRunner();

    @Before
    public void startShop() throws IOException {
        ReflectionHelpers.setStaticField(AccountManager.class, "instance", null);
        ReflectionHelpers.setStaticField(SQLiteManager.class, "instance", null);
        server = ShopServer.start();
        System.setProperty(NetworkHelper.BASE_URL_PROPERTY, server.baseUrl());
    }

    @After
    public void stopShop() {
        // The app's process ends with the test: FileDownloader lets go of this app's service.
        FileDownloader.getImpl().unBindService();
        System.clearProperty(NetworkHelper.BASE_URL_PROPERTY);
        server.stop();
    }

    /** Starts the app from the launcher with this device bound, and waits for the download screen. */
    protected DownLoadActivity openDownloadScreen() {
        server.bindDevice(MacUtils.getMacAddr());
        runner.launch();
        runner.grantRequestedPermissions();
        assertTrue(runner.runUntil(() -> runner.top instanceof DownLoadActivity
                && ((RecyclerView) runner.top.findViewById(R.id.recyclerView)).getAdapter() != null, 20000));
        runner.settle(500, 10000);
        return (DownLoadActivity) runner.top;
    }

    /** The first start and the whole catalogue download; ends on MainActivity. */
    protected MainActivity downloadCatalogue() {
        Activity download = openDownloadScreen();
        download.findViewById(R.id.bt_start).performClick();
        assertTrue(runner.runUntil(() -> runner.top instanceof MainActivity, 60000));
        runner.settle(500, 10000);
        return (MainActivity) runner.top;
    }

    /** What a presenter tells its view about a request, as "method[arguments]", once a reply came (or 6 s passed). */
    protected <V> List<String> told(Class<V> viewType, Consumer<V> request) {
        List<String> calls = new ArrayList<>();
        request.accept(viewType.cast(Proxy.newProxyInstance(viewType.getClassLoader(), new Class<?>[]{viewType},
                (proxy, method, args) -> {
                    calls.add(method.getName() + Arrays.toString(args));
                    return null;
                })));
        runner.runUntil(() -> !calls.isEmpty(), 6000);
        return calls;
    }
}
