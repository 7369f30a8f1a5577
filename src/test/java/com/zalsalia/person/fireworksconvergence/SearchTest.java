/*
 * Tests search from MainActivity after a full catalogue download, through a static helper that
 * ProductDetailTest also uses. A keyword lists the goods whose names hold it, with their prices,
 * and a tap opens that good's detail. An empty keyword only shows a toast, and a keyword with no
 * match opens the result screen with its empty view and hint.
 */
package com.zalsalia.person.fireworksconvergence;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.zalsalia.person.fireworksconvergence.activity.MainActivity;
import com.zalsalia.person.fireworksconvergence.activity.ProductDetailActivity;
import com.zalsalia.person.fireworksconvergence.activity.SearchResultActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search. */
public class SearchTest extends ShopAppTest {

    @Test
    public void searchKeyListsGoodsWhoseNamesHoldTheKeywordAndATapOpensOne() {
        MainActivity main = downloadCatalogue();
        search(runner, main, "礼花");
        assertTrue(runner.top instanceof SearchResultActivity);
        RecyclerView results = runner.top.findViewById(R.id.recyclerView);
        // Two goods match, and each contributes its name then its price.
        assertEquals(Arrays.asList("七彩礼花", "¥128.0", "套餐单品·小礼花", "¥30.0"), AppRunner.texts(results));

        // Position 1 is the second hit; its detail title is the name label followed by the good's
        // name.
        results.findViewHolderForAdapterPosition(1).itemView.performClick();
        runner.settle(500, 5000);
        assertTrue(runner.top instanceof ProductDetailActivity);
        assertEquals(runner.top.getString(R.string.product_name) + "套餐单品·小礼花",
                ((TextView) runner.top.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void emptyKeywordOnlyToastsAndNoMatchShowsTheHint() {
        MainActivity main = downloadCatalogue();
        search(runner, main, "");
        assertEquals(main.getString(R.string.please_entry_keyword_to_select), ShadowToast.getTextOfLatestToast());
        // No result screen opens for an empty keyword, so MainActivity stays on top.
        assertSame(main, runner.top);

        search(runner, main, "火箭");
        assertTrue(runner.top instanceof SearchResultActivity);
        // A keyword with no match still opens the result screen, showing its empty view and hint.
        assertEquals(View.VISIBLE, runner.top.findViewById(R.id.emptyView).getVisibility());
        assertEquals("换个关键词吧~", ((TextView) runner.top.findViewById(R.id.tv_hint)).getText().toString());
    }

    /** Types the keyword into the focused search box and presses the keyboard's search key. */
    static void search(AppRunner runner, MainActivity main, String keyword) {
        EditText box = main.findViewById(R.id.et_search);
        box.requestFocus();
        // Robolectric answers getCurrentFocus() from its own field, not from the window.
        shadowOf(main).setCurrentFocus(box);
        box.setText(keyword);
        // Sends the search action as the keyboard's search key would; settle then lets any
        // activity started by it come up.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        runner.settle(500, 5000);
    }
}
