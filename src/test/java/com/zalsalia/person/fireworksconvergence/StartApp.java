package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.view.View;

import com.zalsalia.person.fireworksconvergence.utils.MacUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

import shopserver.ShopServer;

/**
 * The README's start command (not part of the test run): starts the shop server's replacement,
 * points the app at it and binds this device to the store, then opens the app from its launcher as Android
 * would, grants the permissions it asks for, follows the activities it starts until the screen
 * settles, then prints the activity on top with its texts and saves target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        ShopServer server = ShopServer.start();
        System.setProperty("fireworks.base_url", server.baseUrl());
        server.bindDevice(MacUtils.getMacAddr());
        AppRunner runner = new AppRunner();
        runner.launch();
        runner.grantRequestedPermissions();
        Activity top = runner.settle(4000, 120000);

        View screen = top.getWindow().getDecorView();
        System.out.println("Activity on top: " + top.getClass().getName());
        System.out.println("Texts shown: " + AppRunner.texts(screen));
        System.out.println("Latest toast: " + ShadowToast.getTextOfLatestToast());
        AppRunner.savePicture(screen, "target/screen.png");
        System.out.println("Screen saved: target/screen.png");
        server.stop();
    }
}
