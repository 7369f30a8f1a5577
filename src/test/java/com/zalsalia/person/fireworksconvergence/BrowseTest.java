/*
 * Exercises browsing the catalogue by category through MainActivity's navigation drawer on a
 * tablet screen. Each test starts from a catalogue downloaded from the fake server and opens the
 * drawer with the category icon. It taps rows through pick, which finds a row by its single text
 * and clicks it at its flat list position. The product grid's texts are then compared with the
 * expected names and prices. The helpers read the drawer state, the grid texts and the header's
 * background colour, which turns to the selected colour on a category list and back to white on
 * the home page.
 */
package com.zalsalia.person.fireworksconvergence;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zalsalia.person.fireworksconvergence.activity.MainActivity;
import com.zalsalia.person.fireworksconvergence.db.CategoryListDBHelper;
import com.zalsalia.person.fireworksconvergence.fragment.ProductListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Browse by category, on the tablet's screen with its images decoded. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class BrowseTest extends ShopAppTest {

    @Test
    public void drawerPicksFillTheGridAndHomeReturns() {
        MainActivity main = downloadCatalogue();
        runner.play(500);
        JsonObject store = server.data().getAsJsonObject("store");
        assertEquals(store.get("store_name").getAsString(), text(main, R.id.tv_storeName));
        assertNotNull(((ImageView) main.findViewById(R.id.iv_avatar)).getDrawable());
        assertEquals(store.get("store_description").getAsString(), text(main, R.id.tv_description));

        openDrawer(main);
        // The arrow is fetched before the tap. Picking a parent group keeps the drawer open and
        // rotates this arrow to 90 degrees, while picking its child closes the drawer and fills
        // the grid.
        View arrow = row(main, "组合烟花").findViewById(R.id.iv_expand);
        pick(main, "组合烟花");
        assertTrue(drawerOpen(main));
        assertEquals(90f, arrow.getRotation(), 0f);
        pick(main, "一百发");
        assertFalse(drawerOpen(main));
        assertEquals(Arrays.asList("百花齐放100发", "¥198.0", "喜庆套餐", "¥88.0"), grid(main));
        View item = ((ViewGroup) main.findViewById(R.id.recyclerView)).getChildAt(0);
        assertTrue(((SimpleDraweeView) item.findViewById(R.id.iv_image)).getHierarchy().hasImage());
        assertEquals(main.getResources().getColor(R.color.selected_color), headerColor(main));

        openDrawer(main);
        pick(main, "手持烟花");
        assertEquals(Arrays.asList("仙女棒", "¥9.9"), grid(main));
        // The list's view built again (as after a recreation) shows the category picked last.
        Fragment list = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof ProductListFragment).findFirst().get();
        // Detaching and reattaching in one committed transaction rebuilds the fragment's view
        // while keeping the fragment. The grid must therefore be refilled from the category picked
        // last.
        main.getSupportFragmentManager().beginTransaction().detach(list).attach(list).commitNow();
        runner.play(500);
        assertEquals(Arrays.asList("仙女棒", "¥9.9"), grid(main));

        main.findViewById(R.id.iv_home).performClick();
        runner.play(500);
        assertTrue(main.findViewById(R.id.tv_description).isShown());
        assertEquals(main.getResources().getColor(R.color.white), headerColor(main));
    }

    @Test
    public void onlyACategoryPickClosingTheDrawerLoadsGoods() {
        MainActivity main = downloadCatalogue();
        openDrawer(main);
        // Closing the drawer without a pick must not switch to the goods list, so the home page's
        // description stays shown.
        main.findViewById(R.id.iv_close).performClick();
        runner.play(1000);
        assertFalse(drawerOpen(main));
        assertTrue(main.findViewById(R.id.tv_description).isShown());

        openDrawer(main);
        pick(main, "大型礼花弹");
        assertEquals(Arrays.asList("七彩礼花", "¥128.0"), grid(main));
        main.findViewById(R.id.iv_home).performClick();
        runner.play(500);
        // From the home page a pick refills the kept list before showing it again.
        openDrawer(main);
        pick(main, "手持烟花");
        assertEquals(Arrays.asList("仙女棒", "¥9.9"), grid(main));
    }

    @Test
    public void withNoCategoryStoredTheListOpensEmpty() {
        downloadCatalogue();
        // Overwrites the stored categories with an empty list after the download, then starts a
        // fresh main screen that reads the empty table. With no category to show, the product list
        // displays its empty view.
        new CategoryListDBHelper(RuntimeEnvironment.getApplication()).saveCategoryList(new ArrayList<>());
        MainActivity main = (MainActivity) runner.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        main.findViewById(R.id.tv_toProductList).performClick();
        runner.play(500);
        assertTrue(main.findViewById(R.id.emptyView).isShown());
    }

    @Test
    public void categoryIdMatchesOnlyWholeIdsInTheGoodsCommaList() {
        // Adds category 1 next to the downloaded ones. Ids such as 12 and 15 also contain the
        // digit 1, so a substring match on "1" would also bring in goods tagged ",12,15," such as
        // 101. The grid must hold only the good tagged ",1,".
        JsonObject category = new JsonObject();
        category.addProperty("stcId", 1);
        category.addProperty("stcName", "烟花");
        category.addProperty("stc_parent_id", 0);
        server.data().getAsJsonArray("categories").add(category);
        JsonArray goods = server.data().getAsJsonArray("goods");
        // Deep-copying goods entry 6 gives the added good that entry's other fields, so its price
        // shows as ¥9.9, and leaves the original entry unchanged.
        JsonObject good = goods.get(6).getAsJsonObject().deepCopy();
        good.addProperty("goods_id", 301);
        good.addProperty("goods_name", "单发烟花");
        good.addProperty("goods_stcids", ",1,");
        goods.add(good);
        MainActivity main = downloadCatalogue();

        openDrawer(main);
        pick(main, "烟花");
        assertEquals(Arrays.asList("单发烟花", "¥9.9"), grid(main));
    }

    private void openDrawer(MainActivity main) {
        main.findViewById(R.id.iv_category).performClick();
        runner.play(1000);
        assertTrue(drawerOpen(main));
    }

    /** Taps the drawer's row with this name, as a finger would, and lets the app go on. */
    private void pick(MainActivity main, String name) {
        ExpandableListView list = main.findViewById(R.id.expandView);
        View row = row(main, name);
        // performItemClick takes the position in the whole expandable list, while the row index
        // counts only the children on screen, so the first visible position is added.
        int position = list.getFirstVisiblePosition() + list.indexOfChild(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        runner.play(1500);
    }

    private static View row(MainActivity main, String name) {
        ExpandableListView list = main.findViewById(R.id.expandView);
        for (int i = 0; i < list.getChildCount(); i++) {
            // A row matches only when its texts are exactly this one name. Rows not currently laid
            // out are not searched, and with no match the test fails here.
            if (AppRunner.texts(list.getChildAt(i)).equals(Arrays.asList(name))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static boolean drawerOpen(MainActivity main) {
        return ((DrawerLayout) main.findViewById(R.id.activity_na)).isDrawerOpen(main.findViewById(R.id.viewLeft));
    }

    private static List<String> grid(MainActivity main) {
        return AppRunner.texts(main.findViewById(R.id.recyclerView));
    }

    private static int headerColor(MainActivity main) {
        // The header background is expected to be a plain ColorDrawable; any other drawable fails
        // the cast.
        return ((ColorDrawable) main.findViewById(R.id.rl_controlParent).getBackground()).getColor();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }
}
