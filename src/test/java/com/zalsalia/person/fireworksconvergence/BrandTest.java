/*
 * Drives the brand publicity page on a landscape tablet configuration with native graphics, so
 * brand images decode into real drawables. After the catalogue is downloaded, the test opens the
 * page and checks the store introduction against the fake server's data. It also checks for one
 * list row per brand, each with an image. It then taps a brand to open a full-screen pager and
 * uses two back presses: the first must only hide the pager, and the second must finish the
 * activity.
 */
package com.zalsalia.person.fireworksconvergence;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.zalsalia.person.fireworksconvergence.activity.MainActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Brand page, on the tablet's screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h600dp-land-mdpi")
public class BrandTest extends ShopAppTest {

    @Test
    public void brandImagesOpenFullScreenAndBackLeavesItThenThePage() {
        MainActivity main = downloadCatalogue();
        main.findViewById(R.id.tv_toBrandPublicity).performClick();
        runner.play(1000);
        assertEquals(server.data().getAsJsonObject("store").get("store_introduce").getAsString(),
                ((TextView) main.findViewById(R.id.tv_introduce)).getText().toString());
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(server.data().getAsJsonArray("brands").size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertNotNull(((ImageView) list.getChildAt(i).findViewById(R.id.iv_image)).getDrawable());
        }

        // Position 2 must already be laid out on the wide screen for a view holder to exist, and
        // the pager is expected to open at that same index.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        runner.play(1000);
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(2, pager.getCurrentItem());
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0) instanceof GestureImageView);

        // The visible pager takes the first back press. It becomes INVISIBLE rather than GONE, and
        // the activity keeps running.
        main.onBackPressed();
        runner.play(1000);
        assertEquals(View.INVISIBLE, pager.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
