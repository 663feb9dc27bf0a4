/*
 * Checks the activity shell after the shared launch. The first test expects the photo, the quote
 * and a collapsed sheet showing the Unsplash pane, then taps each tab and checks the pane class it
 * brings up. The second test expands and collapses the sheet with the Unsplash, Filter and Fonts
 * panes, checking that each pane's list grows and then returns to its collapsed height.
 */
package co.beltatro.picassoimagecreator;

import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_COLLAPSED;
import static com.google.android.material.bottomsheet.BottomSheetBehavior.STATE_EXPANDED;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.Fragments.FilterFragment;
import co.beltatro.picassoimagecreator.Fragments.FontsFragment;
import co.beltatro.picassoimagecreator.Fragments.PositionFragment;
import co.beltatro.picassoimagecreator.Fragments.QuotesFragment;
import co.beltatro.picassoimagecreator.Fragments.UnsplashFragment;

import org.junit.Test;

public class AppShellTest extends AppTestBase {

    @Test
    public void startShowsPhotoQuoteAndSheetWhoseTabsSwitchTheFivePanes() {
        assertEquals(View.VISIBLE, activity.imageView.getVisibility());
        assertEquals(View.VISIBLE, activity.quoteTV.getVisibility());
        assertEquals(STATE_COLLAPSED, activity.bottomSheetBehavior.getState());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.paneContainer) instanceof UnsplashFragment);
        // Unsplash is tapped last, after four other panes, so its check cannot pass just by seeing
        // the pane left over from launch.
        int[] tabs = {R.id.filterTab, R.id.quotesTab, R.id.fontsTab, R.id.positionTab, R.id.unsplashTab};
        Class<?>[] panes = {FilterFragment.class, QuotesFragment.class, FontsFragment.class, PositionFragment.class, UnsplashFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(panes[i], open(tabs[i]).getClass());
        }
    }

    @Test
    public void expandingAndCollapsingTheSheetResizesTheShownList() throws Exception {
        int[] tabs = {R.id.unsplashTab, R.id.filterTab, R.id.fontsTab};
        int[] lists = {R.id.unsplashRecyclerView, R.id.filterRecyclerView, R.id.fontReyclerView};
        for (int i = 0; i < tabs.length; i++) {
            open(tabs[i]);
            RecyclerView list = activity.findViewById(lists[i]);
            // Waits until the pane has given its list a positive height, then takes that height as
            // the collapsed size.
            await(() -> list.getLayoutParams().height > 0);
            int collapsed = list.getLayoutParams().height;

            activity.bottomSheetBehavior.setState(STATE_EXPANDED);
            // currentState changes only after the pane has been told, so once it reads EXPANDED
            // the list has already been resized.
            await(() -> activity.currentState == STATE_EXPANDED);
            assertTrue(list.getLayoutParams().height > collapsed);

            activity.bottomSheetBehavior.setState(STATE_COLLAPSED);
            await(() -> activity.currentState == STATE_COLLAPSED);
            assertEquals(collapsed, list.getLayoutParams().height);
        }
    }
}
