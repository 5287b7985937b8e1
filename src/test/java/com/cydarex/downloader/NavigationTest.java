/*
 * Checks that each of the seven navigation entries opens its own fragment, and that Back from a
 * focused field moves focus back to the navigation list.
 */
package com.cydarex.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.cydarex.downloader.ui.BaseWebViewFragment;
import com.cydarex.downloader.ui.DonationFragment;
import com.cydarex.downloader.ui.FavoritesFragment;
import com.cydarex.downloader.ui.b;
import com.cydarex.downloader.ui.e;
import com.cydarex.downloader.ui.f;
import com.cydarex.downloader.ui.g;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    @Test
    public void eachNavigationItemShowsItsScreenAndBackReturnsToTheList() {
        MainActivity activity = TestSupport.start();
        ListView list = activity.findViewById(R.id.listView_navigation);
        // Seven entries are expected, with the position 0 fragment shown on start.
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(activity.getCurrentFragment() instanceof f);

        // Expected fragment class for each adapter position, in order; the simple name labels a
        // failing assertion.
        Class<?>[] screens = {f.class, b.class, FavoritesFragment.class, e.class, g.class, DonationFragment.class, BaseWebViewFragment.class};
        for (int i = 0; i < screens.length; i++) {
            TestSupport.clickNavigation(activity, i);
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(activity.getCurrentFragment()));
        }

        // Back is pressed while the URL field on screen 0 holds focus, and focus is expected to
        // land on the navigation list rather than the activity closing.
        TestSupport.clickNavigation(activity, 0);
        View url = activity.findViewById(R.id.urlText);
        url.requestFocus();
        activity.onBackPressed();
        assertTrue(list.hasFocus());
    }
}
