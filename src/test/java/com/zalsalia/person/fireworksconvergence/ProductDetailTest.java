/*
 * Tests product detail on a landscape tablet configuration with native graphics. The first test
 * goes from a search on the downloaded catalogue to a package good's detail. It checks the shown
 * fields, shows and hides the full-size image, checks the video intent that goes through the file
 * provider, and adds quantities to the cart. The second test opens the detail straight from the
 * server's seventh good and checks that quantities that are not a number above zero are refused.
 */
package com.zalsalia.person.fireworksconvergence;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.zalsalia.person.fireworksconvergence.activity.ProductDetailActivity;
import com.zalsalia.person.fireworksconvergence.db.LocalGoodsInfoDBHelper;
import com.zalsalia.person.fireworksconvergence.db.ShopCarDBHelper;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.utils.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Product detail, on the tablet's screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class ProductDetailTest extends ShopAppTest {

    @Test
    public void detailShowsTheGoodItsImageAndVideoAndAddsItToTheCart() throws Exception {
        // Reuses the search helper on the MainActivity that downloadCatalogue returns; the first
        // hit is then tapped.
        SearchTest.search(runner, downloadCatalogue(), "喜庆");
        ((RecyclerView) runner.top.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        runner.settle(500, 5000);
        Activity detail = runner.top;
        // The texts under the title's parent, in screen order: the good's fields, its package
        // contents and items, the quantity field's "1" and the add button.
        assertEquals(Arrays.asList("品名：喜庆套餐", "货号：TC-106", "含量：2件", "尺寸：40.0*30.0*50.0cm", "价格：¥88.0",
                "包含: 小礼花、满天星", "套餐商品", "套餐单品·小礼花", "套餐单品·满天星", "1", "加入购物车"),
                AppRunner.texts((View) detail.findViewById(R.id.tv_title).getParent()));

        View full = detail.findViewById(R.id.single_image_full);
        // A tap shows the full-size image, a tap on it hides it again, and each play(1000) lets
        // the animation finish before visibility is read.
        detail.findViewById(R.id.iv_product).performClick();
        runner.play(1000);
        assertEquals(View.VISIBLE, full.getVisibility());
        full.performClick();
        runner.play(1000);
        assertEquals(View.INVISIBLE, full.getVisibility());
        detail.findViewById(R.id.iv_product).performClick();
        runner.play(1000);
        // With the full image open, back hides the image instead of closing the screen, so the
        // detail is not finishing.
        detail.onBackPressed();
        runner.play(1000);
        assertEquals(View.INVISIBLE, full.getVisibility());
        assertFalse(detail.isFinishing());

        detail.findViewById(R.id.iv_isHasVideo).performClick();
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertTrue((play.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri video = play.getData();
        assertEquals("content://com.zalsalia.person.fireworksconvergence.fileprovider", video.getScheme() + "://" + video.getAuthority());
        // res/xml/file_paths.xml names the external storage root "external".
        String stored = new LocalGoodsInfoDBHelper(detail).getGoodsById(106).getVideoLocalPath();
        // The URI path is "/external/" followed by the stored path with the SD card root cut off,
        // so the player receives a provider URI rather than a file path.
        assertEquals("/external/" + stored.substring(FileUtil.getSDCardPath().length()), video.getPath());

        // Plus raises the quantity to 2, which is added; minus brings it back to 1, which is added
        // again. The single cart row with count 3 shows that the second add merged into the first
        // row (2 + 1).
        detail.findViewById(R.id.iv_add).performClick();
        detail.findViewById(R.id.bt_addToShopCar).performClick();
        detail.findViewById(R.id.iv_minus).performClick();
        detail.findViewById(R.id.bt_addToShopCar).performClick();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, new ShopCarDBHelper(detail).getGoodsOfCar().size());
        assertEquals(3, new ShopCarDBHelper(detail).getGoodsOfCar().get(0).getCount());
    }

    @Test
    public void quantityThatIsNotANumberAboveZeroIsRefused() {
        // Index 6 is the seventh good of the server's list, turned into a GoodsInfo with Gson; no
        // catalogue download is needed for this test.
        GoodsInfo good = new Gson().fromJson(server.data().getAsJsonArray("goods").get(6), GoodsInfo.class);
        Activity detail = runner.start(ProductDetailActivity.buildIntent(RuntimeEnvironment.getApplication(), good));
        EditText count = detail.findViewById(R.id.et_num);
        String refused = detail.getString(R.string.please_entry_the_number_greater_than_zero);

        // A non-number is refused and the field is reset to "1".
        count.setText("abc");
        detail.findViewById(R.id.bt_addToShopCar).performClick();
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertEquals("1", count.getText().toString());
        count.setText("0");
        detail.findViewById(R.id.bt_addToShopCar).performClick();
        // Two toasts in all show that "0" brought its own refusal, and the cart is still empty
        // after both attempts.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(refused, ShadowToast.getTextOfLatestToast());
        assertTrue(new ShopCarDBHelper(detail).getGoodsOfCar().isEmpty());

        count.setText("1");
        // Minus does not go below 1.
        detail.findViewById(R.id.iv_minus).performClick();
        assertEquals("1", count.getText().toString());
    }
}
