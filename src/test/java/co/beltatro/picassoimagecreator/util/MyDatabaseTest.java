/*
 * Checks MyDatabase against the bundled quotes database. open fails until createDatabase has
 * copied the file; after that getAllData returns all 30 rows, and getRandomQuote returns one row
 * for a known category and none for an unknown one.
 */
package co.beltatro.picassoimagecreator.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyDatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void openNeedsTheBundledFileCopiedFirst() {
        // A fresh MyDatabase opened without createDatabase throws android.database.SQLException.
        assertThrows(SQLException.class, () -> new MyDatabase(context).open());

        MyDatabase database = new MyDatabase(context).createDatabase().open();
        Cursor all = database.getAllData();
        assertEquals(30, all.getCount());
        // Quote sits at column 1 and Category at column 3, so any code reading these columns by
        // position depends on this order.
        assertEquals("Quote", all.getColumnName(1));
        assertEquals("Category", all.getColumnName(3));
        all.close();
        database.close();
    }

    @Test
    public void randomQuoteIsOneRowAndAnUnknownCategoryGivesNone() {
        // getRandomQuote is called here without createDatabase or open beforehand, and it still
        // finds a Love row.
        MyDatabase database = new MyDatabase(context);
        Cursor unknown = database.getRandomQuote("Nope");
        assertEquals(0, unknown.getCount());
        unknown.close();
        Cursor love = database.getRandomQuote("Love");
        assertEquals(1, love.getCount());
        // The random-quote cursor holds only two columns, unlike the full rows from getAllData.
        assertEquals(2, love.getColumnCount());
        love.close();
        database.close();
    }
}
