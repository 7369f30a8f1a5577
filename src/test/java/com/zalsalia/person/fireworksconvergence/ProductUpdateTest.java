/*
 * Tests the update of stored data against a server whose data the test edits in place after the
 * first full download. The main test adds goods 108 (with an image and a video) and 109 (with
 * neither), changes good 103's image and 104's price, and removes 107. It also changes a brand
 * image, the store picture, a category name and a fast-order name. It then runs the update through
 * MainActivity and checks each stage's count label, the stored rows and the downloaded files.
 * Other tests cover an update with nothing new, a presenter's store-info failure as seen through a
 * recording view proxy, and the database marks that decide which goods rows deleteGoodsMore
 * removes.
 */
package com.zalsalia.person.fireworksconvergence;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalsalia.person.fireworksconvergence.activity.ProductUpdateActivity;
import com.zalsalia.person.fireworksconvergence.contract.ProductUpdateContract;
import com.zalsalia.person.fireworksconvergence.db.BrandPublicityDBHelper;
import com.zalsalia.person.fireworksconvergence.db.CategoryListDBHelper;
import com.zalsalia.person.fireworksconvergence.db.FastPlaceAnOrderDBHelper;
import com.zalsalia.person.fireworksconvergence.db.LocalGoodsInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.db.StoreDownloadInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.manager.AccountManager;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.presenter.ProductUpdatePresenter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Update the stored data from the server (MainActivity's download icon, then Start). */
public class ProductUpdateTest extends ShopAppTest {
    /**
     * Application context shared by the helpers and the restart-dialog check.
     */
    private Context app;
    /**
     * Helper over the stored goods, built afresh for each test.
     */
    private LocalGoodsInfoDBHelper goods;

    /** After ShopAppTest has let go of the last test's database. */
    @Before
    public void openGoods() {
        app = RuntimeEnvironment.getApplication();
        goods = new LocalGoodsInfoDBHelper(app);
    }

    @Test
    public void startUpdatesWhatTheServerChangedAndAsksToRestart() {
        // The first download gives the stored rows and files that the update is compared against.
        downloadCatalogue();
        // Old paths are kept so the test can show that the brand file was replaced and removed,
        // and that good 103's image path changed.
        String oldBrandFile = new BrandPublicityDBHelper(app).selectById(1).getImagePath();
        String oldImage = goods.getGoodsById(103).getImageLocalPath();
        JsonObject data = server.data();
        JsonArray list = data.getAsJsonArray("goods");
        // A deep copy, so editing 108 does not touch good 0; it gets its own image and video so
        // both must be fetched.
        JsonObject added = list.get(0).getAsJsonObject().deepCopy();
        added.addProperty("goods_id", 108);
        added.addProperty("goods_image", "/files/goods_108.png");
        added.addProperty("video_url_super", "/files/goods_108.mp4");
        list.add(added);
        // 109 copies 108 without either media field, so it adds no files and is stored with an
        // empty image path.
        JsonObject bare = added.deepCopy();
        bare.addProperty("goods_id", 109);
        bare.remove("goods_image");
        bare.remove("video_url_super");
        list.add(bare);
        good(list, 103).addProperty("goods_image", "/files/goods_103b.png");
        good(list, 104).addProperty("goods_price", 99.5);
        list.remove(good(list, 107));
        data.getAsJsonArray("brands").get(0).getAsJsonObject().addProperty("url", "/files/brand_1b.png");
        data.getAsJsonObject("store").addProperty("store_introduce_pic", "/files/store_pic2.jpg");
        data.getAsJsonArray("categories").get(0).getAsJsonObject().addProperty("stcName", "礼花弹新品");
        data.getAsJsonArray("fast_orders").get(0).getAsJsonObject().addProperty("goods_name", "金色牡丹二代");

        // 商品信息 3/3: the new good's image and video, the changed good's new image.
        assertEquals(Arrays.asList("0/0", "1/1", "3/3", "1/1"), runUpdate());
        // The new good's video was actually written, not just given a path.
        assertTrue(new File(goods.getGoodsById(108).getVideoLocalPath()).length() > 0);
        assertEquals("", goods.getGoodsById(109).getImageLocalPath());
        GoodsInfo newImage = goods.getGoodsById(103);
        assertNotEquals(oldImage, newImage.getImageLocalPath());
        assertTrue(new File(newImage.getImageLocalPath()).length() > 0);
        // Only its image changed: the stored video path stays.
        assertTrue(new File(newImage.getVideoLocalPath()).length() > 0);
        // 99.5 is exact in a float, so a zero delta is enough.
        assertEquals(99.5f, goods.getGoodsById(104).getGoods_price(), 0);
        // A good gone from the server is deleted locally.
        assertNull(goods.getGoodsById(107));
        String brandFile = new BrandPublicityDBHelper(app).selectById(1).getImagePath();
        assertTrue(new File(brandFile).length() > 0);
        // The replaced brand image's old file no longer exists.
        assertFalse(new File(oldBrandFile).exists());
        assertTrue(new File(new StoreDownloadInfoDBHelper(app).getStoreInfo().getPicPath()).length() > 0);
        assertEquals("礼花弹新品", new CategoryListDBHelper(app).getMainCategorys().get(0).getStcName());
        assertEquals("金色牡丹二代", new FastPlaceAnOrderDBHelper(app).getFastPlaceAnOrders().get(0).getGoods_name());
    }

    /** Nothing new on the server: no file is fetched; a stored row that differs only in its attributes is rewritten. */
    @Test
    public void nothingChangedFetchesNothingAndRewritesAStaleRow() throws Exception {
        downloadCatalogue();
        // Clears good 105's attributes locally while the server keeps them, so only the stored row
        // differs.
        GoodsInfo stale = goods.getGoodsById(105);
        String attrs = serialized(stale);
        stale.setGoods_attr(new ArrayList<>());
        goods.updateGoodsById(stale);

        // Every stage counts 0/0, yet the row gets its attributes back; the comparison uses the
        // app's own serialization of them.
        assertEquals(Arrays.asList("0/0", "0/0", "0/0", "0/0"), runUpdate());
        assertEquals(attrs, serialized(goods.getGoodsById(105)));
    }

    @Test
    public void aStoreInfoFailureIsToldAsNoStore() {
        // The null second argument and store id "0" lead the presenter to a failure; the only call
        // the view gets is showStoreDownloadInfo with null.
        assertEquals(List.of("showStoreDownloadInfo[null]"), told(ProductUpdateContract.View.class,
                view -> new ProductUpdatePresenter(view, null).getStoreDownloadInfo("0")));
    }

    /** updateAllTag clears every mark, updateTagById and saveGoodsInfo set it, updateGoodsById leaves it. */
    @Test
    public void deleteGoodsMoreRemovesOnlyUnmarkedRows() {
        // Goods 1 to 3 are saved, which sets their mark; updateAllTag then clears all three.
        for (int id = 1; id <= 3; id++) {
            goods.saveGoodsInfo(stored(id));
        }
        goods.updateAllTag();
        // Good 1 is marked again, good 2 is rewritten but stays unmarked, and new good 4 is marked
        // by saving, so the delete removes exactly goods 2 and 3.
        goods.updateTagById(stored(1));
        goods.updateGoodsById(stored(2));
        goods.saveGoodsInfo(stored(4));
        goods.deleteGoodsMore();
        assertTrue(goods.getGoodsById(1) != null && goods.getGoodsById(4) != null);
        assertNull(goods.getGoodsById(2));
        assertNull(goods.getGoodsById(3));
        // A second delete removes nothing, so the marks on goods 1 and 4 survive a delete; the id
        // list also names missing rows, and only the two stored ones come back.
        goods.deleteGoodsMore();
        assertEquals(2, goods.getGoodsByIds("1,2,3,4").size());
    }

    /** Opens the update screen from MainActivity, presses Start, waits for the restart dialog; the rows' counts. */
    private List<String> runUpdate() {
        // The download icon on MainActivity opens the update screen; Start runs every stage.
        runner.top.findViewById(R.id.iv_download).performClick();
        assertTrue(runner.runUntil(() -> runner.top instanceof ProductUpdateActivity, 10000));
        runner.top.findViewById(R.id.bt_start).performClick();
        // The loading dialog that the last stage shows and removes may open after this one.
        assertTrue(runner.runUntil(this::restartDialogShown, 60000));
        // The Start button's label shows that the update finished.
        assertEquals("更新完成", ((TextView) runner.top.findViewById(R.id.bt_start)).getText().toString());
        List<String> counts = new ArrayList<>();
        // Only texts holding "/" are the stages' "done/total" counts; names and other labels are
        // dropped.
        for (String text : AppRunner.texts(runner.top.findViewById(R.id.recyclerView))) {
            if (text.contains("/")) {
                counts.add(text);
            }
        }
        return counts;
    }

    /**
     * Dismissed dialogs stay in the shown list, hence the isShowing check; dialogs without a title
     * view, such as a loading dialog, give null and are skipped.
     */
    private boolean restartDialogShown() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView title = dialog.findViewById(R.id.tv_title);
            if (dialog.isShowing() && title != null && title.getText().toString().equals(app.getString(R.string.please_restart_app))) {
                return true;
            }
        }
        return false;
    }

    /**
     * A linear search by goods_id; an unknown id throws rather than letting the test edit nothing.
     */
    private static JsonObject good(JsonArray list, int id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getAsJsonObject().get("goods_id").getAsInt() == id) {
                return list.get(i).getAsJsonObject();
            }
        }
        throw new IllegalArgumentException("no good " + id);
    }

    private static String serialized(GoodsInfo good) throws Exception {
        return AccountManager.getInstance().serializeGoodsAttributes(good.getGoods_attr());
    }

    /**
     * A minimal good with only an id and a name, which is all the tag tests need.
     */
    private static GoodsInfo stored(int id) {
        GoodsInfo good = new GoodsInfo();
        good.setGoods_id(id);
        good.setGoods_name("商品" + id);
        return good;
    }
}
