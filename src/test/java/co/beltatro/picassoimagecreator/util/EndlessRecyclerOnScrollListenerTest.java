/*
 * Runs EndlessRecyclerOnScrollListener against a LinearLayoutManager whose item count and last
 * visible position come from two fields. Each simulated scroll sets those fields and calls
 * onScrolled directly, and onLoadMore records every page number it is asked for in pages.
 */
package co.beltatro.picassoimagecreator.util;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.LinearLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EndlessRecyclerOnScrollListenerTest {

    private int items;
    private int lastVisible;
    private final List<Integer> pages = new ArrayList<>();

    private final EndlessRecyclerOnScrollListener listener = new EndlessRecyclerOnScrollListener(
            new LinearLayoutManager(RuntimeEnvironment.getApplication()) {
                @Override
                public int getItemCount() {
                    return items;
                }

                @Override
                public int findLastVisibleItemPosition() {
                    return lastVisible;
                }
            }) {
        @Override
        public void onLoadMore(int currentPage) {
            pages.add(currentPage);
        }
    };

    private void scrollTo(int total, int last) {
        items = total;
        lastVisible = last;
        // The RecyclerView passed is null and dy is 10, so these steps hold only while onScrolled
        // takes its counts from the layout manager given to the constructor.
        listener.onScrolled(null, 10, 0);
    }

    @Test
    public void asksEachNextPageOnceNearTheEndAndStartsAgainAfterANewFirstPage() {
        scrollTo(0, -1);
        scrollTo(30, 3);
        scrollTo(30, 20);
        assertEquals(List.of(), pages);
        // Between last visible 25 and 29 of 30, exactly one request, for page 2, must be made; a
        // repeat while the count is unchanged would add a second entry.
        scrollTo(30, 25);
        scrollTo(30, 29);
        assertEquals(List.of(2), pages);
        // Once the count has grown to 60, the next request near the end is for page 3.
        scrollTo(60, 40);
        scrollTo(60, 58);
        assertEquals(List.of(2, 3), pages);

        // A new search brings a shorter first page: paging starts again from page 2.
        scrollTo(30, 3);
        // The count falling from 60 to 30 makes the listener count pages from 2 again.
        scrollTo(30, 27);
        assertEquals(List.of(2, 3, 2), pages);
    }
}
