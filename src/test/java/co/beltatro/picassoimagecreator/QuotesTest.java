/*
 * Three Robolectric tests drive the activity from AppTestBase through its quote features: the
 * category list with its previews, the quotes pane with its search and hide toggle, and the dialog
 * for writing your own quote. Each test ends by checking activity.quoteTV, whose text the
 * assertions expect as the quote, a newline, an em dash, a space and the author. The first test
 * also opens the app's copy of quotes.db itself, so that the category is read from the table
 * rather than from the activity. The main looper is idled before rows are read, so that pending
 * layout and posted work have run first.
 */
package co.beltatro.picassoimagecreator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.util.Quotation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

public class QuotesTest extends AppTestBase {

    @Test
    public void categoriesShowOnceWithPreviewsAndATapPutsAQuoteOfThatCategory() throws Exception {
        RecyclerView categories = activity.findViewById(R.id.categoryRecyclerView);
        shadowOf(getMainLooper()).idle();
        List<String> titles = new ArrayList<>();
        // Each position is scrolled to and the looper idled before its row is read, so that the
        // row has been bound even where the list is longer than the screen.
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            categories.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            titles.add(((TextView) row(categories, i).findViewById(R.id.catTV)).getText().toString());
        }
        // The expected list is sorted and holds no duplicate, so a category that appears twice or
        // out of order fails here.
        assertEquals(List.of("Courage", "Life", "Love", "Success", "Wisdom"), titles);

        // Success has its bundled preview (a yellow disc), Wisdom the grey placeholder.
        ImageView success = row(categories, 3).findViewById(R.id.catIV);
        ImageView wisdom = row(categories, 4).findViewById(R.id.catIV);
        // The colours are checked through await instead of a single assertion, so the previews may
        // be set some time after the rows are bound.
        await(() -> success.getDrawable() != null && centre(success) == 0xFFFFD600
                && wisdom.getDrawable() != null && centre(wisdom) == 0xFFDDDDDD);

        // Index 3 is Success by the title order asserted above, which the database query below
        // must confirm.
        row(categories, 3).performClick();
        assertEquals(View.GONE, categories.getVisibility());
        Quotation quotation = activity.getCurrentPhotoFull().getQuotation();
        assertEquals(quotation.getQuote() + "\n— " + quotation.getAuthor(), activity.quoteTV.getText().toString());
        // Flags 0 is SQLiteDatabase.OPEN_READWRITE; try-with-resources closes the cursor and then
        // the database even when an assertion fails.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("quotes.db").getPath(), null, 0);
             Cursor found = db.rawQuery("SELECT Category FROM quotes_davinci WHERE Quote = ? AND Author = ?",
                     new String[]{quotation.getQuote(), quotation.getAuthor()})) {
            // moveToFirst is false when no row matches, that is when the shown quote and author
            // are not in quotes_davinci.
            assertTrue(found.moveToFirst());
            assertEquals("Success", found.getString(0));
        }
    }

    @Test
    public void quotesPaneListsSearchesAndPutsQuotesAndTheToggleHidesThem() {
        open(R.id.quotesTab);
        RecyclerView quotes = activity.findViewById(R.id.quotesRecyclerView);
        SearchView search = activity.findViewById(R.id.quotesPaneSearchView);
        // 30 is the row count of the bundled table, the same as in MyDatabaseTest, and the search
        // hint repeats that count.
        assertEquals(30, quotes.getAdapter().getItemCount());
        assertEquals("Search 30 Quotes", search.getQueryHint().toString());

        // The queries mix upper and lower case, so the expected counts hold only if the search
        // ignores case.
        String[] queries = {"OPPORTUNITY", "aristotle", "courage"};
        int[] counts = {1, 4, 6};
        for (int i = 0; i < queries.length; i++) {
            // Passing false sets the text without submitting it, so the list must filter as the
            // text changes; the query serves as the message naming any failing case.
            search.setQuery(queries[i], false);
            assertEquals(queries[i], counts[i], quotes.getAdapter().getItemCount());
        }
        shadowOf(getMainLooper()).idle();
        String shown = ((TextView) row(quotes, 0).findViewById(R.id.quotePaneTV)).getText().toString();
        row(quotes, 0).performClick();
        // A pane row separates the author with three spaces and an em dash, whereas quoteTV uses a
        // newline, so the replace turns one form into the other.
        assertEquals(shown.replace("   — ", "\n— "), activity.quoteTV.getText().toString());

        View toggle = activity.findViewById(R.id.hideUnhideQuoteToggle);
        toggle.performClick();
        // The toggle uses INVISIBLE, which keeps the view's space in the layout, not GONE.
        assertEquals(View.INVISIBLE, activity.quoteTV.getVisibility());
        toggle.performClick();
        assertEquals(View.VISIBLE, activity.quoteTV.getVisibility());
    }

    @Test
    public void ownQuoteDialogIsFilledClearsCancelsAndSetsTheQuote() {
        Quotation old = new Quotation();
        old.setQuote("Old words");
        old.setAuthor("Someone");
        // A known quote is set first, so that the dialog's fields can be checked for being filled
        // from it.
        activity.setQuoteTV(old);
        open(R.id.quotesTab);

        activity.findViewById(R.id.editQuoteIV).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText quote = dialog.findViewById(R.id.quote_edit);
        EditText author = dialog.findViewById(R.id.author_edit);
        assertEquals("Old words", quote.getText().toString());
        assertEquals("Someone", author.getText().toString());
        quote.setText("Changed");
        dialog.findViewById(R.id.cancelButton).performClick();
        // Cancel must leave the earlier quote in place, even though the quote field was changed to
        // "Changed".
        assertEquals("Old words\n— Someone", activity.quoteTV.getText().toString());

        activity.findViewById(R.id.editQuoteIV).performClick();
        // The dialog is looked up again because each click on the edit icon shows a new one; the
        // old field references would belong to the cancelled dialog.
        dialog = ShadowDialog.getLatestDialog();
        quote = dialog.findViewById(R.id.quote_edit);
        author = dialog.findViewById(R.id.author_edit);
        dialog.findViewById(R.id.clear_all).performClick();
        // Concatenating both fields checks in one assertion that clear_all emptied each of them.
        assertEquals("", quote.getText().toString() + author.getText());
        quote.setText("My own words");
        author.setText("Me");
        dialog.findViewById(R.id.doneButton).performClick();
        assertEquals("My own words\n— Me", activity.quoteTV.getText().toString());
        // Done must also dismiss the dialog, besides setting the quote.
        assertTrue(!dialog.isShowing());
    }
}
