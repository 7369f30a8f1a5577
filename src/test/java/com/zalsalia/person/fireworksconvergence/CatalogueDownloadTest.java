/*
 * Checks what the catalogue download leaves for later screens: categories, goods with their
 * downloaded image and video files, fast-order rows, store info and brand publicity. Each is
 * compared with the fake server's data. It also covers an empty category list, which is reported
 * with a toast and leaves the start button disabled. A presenter-level case compares the recorded
 * view calls as strings.
 */
package com.zalsalia.person.fireworksconvergence;

import android.widget.Button;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalsalia.person.fireworksconvergence.activity.DownLoadActivity;
import com.zalsalia.person.fireworksconvergence.contract.DownloadProductContract;
import com.zalsalia.person.fireworksconvergence.db.BrandPublicityDBHelper;
import com.zalsalia.person.fireworksconvergence.db.CategoryListDBHelper;
import com.zalsalia.person.fireworksconvergence.db.FastPlaceAnOrderDBHelper;
import com.zalsalia.person.fireworksconvergence.db.LocalGoodsInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.db.StoreDownloadInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.model.StoreDownloadInfo;
import com.zalsalia.person.fireworksconvergence.presenter.DownloadProductPresenter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Download the catalogue. */
public class CatalogueDownloadTest extends ShopAppTest {

    @Test
    public void startStoresTheCatalogueWithItsFilesAndOpensMain() {
        JsonArray list = server.data().getAsJsonArray("goods");
        // Copies goods entry 6 as good 109 and strips its image and video fields, to see how a
        // good with no media is stored.
        JsonObject bare = list.get(6).getAsJsonObject().deepCopy();
        bare.addProperty("goods_id", 109);
        bare.remove("goods_image");
        bare.remove("video_url_super");
        list.add(bare);
        downloadCatalogue();
        android.content.Context app = RuntimeEnvironment.getApplication();

        assertEquals(3, new CategoryListDBHelper(app).getMainCategorys().size());
        GoodsInfo good = new LocalGoodsInfoDBHelper(app).getGoodsById(101);
        assertTrue(new File(good.getImageLocalPath()).length() > 0);
        assertTrue(new File(good.getVideoLocalPath()).length() > 0);
        // Goods can be looked up by a bare category id or by its comma-wrapped form. Both find the
        // goods tagged with 15, and the stored tag string keeps its leading and trailing commas.
        assertEquals(2, new LocalGoodsInfoDBHelper(app).getGoodsByStcId("15").size());
        assertEquals(",12,15,", new LocalGoodsInfoDBHelper(app).getGoodsByStcId(",15,").get(0).getGoods_stcids());
        // A good sent with no image and no video is stored without files.
        assertEquals("", new LocalGoodsInfoDBHelper(app).getGoodsById(109).getImageLocalPath());
        assertEquals(server.data().getAsJsonArray("fast_orders").size(),
                new FastPlaceAnOrderDBHelper(app).getFastPlaceAnOrders().size());
        StoreDownloadInfo store = new StoreDownloadInfoDBHelper(app).getStoreInfo();
        assertEquals(server.data().getAsJsonObject("store").get("store_name").getAsString(), store.getStore_name());
        assertTrue(new File(store.getAvatarPath()).length() > 0);
        assertEquals(2, new BrandPublicityDBHelper(app).selectByClassName("荣誉").size());
    }

    @Test
    public void emptyCategoryListDisablesStart() {
        // Empties the categories and binds this device's MAC address. The device check then
        // passes, and the failure comes from the category list.
        server.data().add("categories", new JsonArray());
        server.bindDevice(com.zalsalia.person.fireworksconvergence.utils.MacUtils.getMacAddr());
        runner.launch();
        runner.grantRequestedPermissions();

        // Waits up to 20000 for the download screen to be on top with a toast shown, then checks
        // that the toast is the obtain-failure text.
        assertTrue(runner.runUntil(() -> runner.top instanceof DownLoadActivity
                && ShadowToast.getTextOfLatestToast() != null, 20000));
        assertEquals(runner.top.getString(R.string.obtain_failure), ShadowToast.getTextOfLatestToast());
        assertFalse(((Button) runner.top.findViewById(R.id.bt_start)).isEnabled());
    }

    @Test
    public void aStoreInfoFailureIsToldAsNoStore() {
        // The presenter is built with a null second argument and store id "0". The view must
        // receive exactly one call, showStoreDownloadInfo with null.
        assertEquals(List.of("showStoreDownloadInfo[null]"), told(DownloadProductContract.View.class,
                view -> new DownloadProductPresenter(view, null).getStoreDownloadInfo("0")));
    }
}
