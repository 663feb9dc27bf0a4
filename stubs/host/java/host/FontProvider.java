/*
 * Stand-in for Google Play services' font provider (authority com.google.android.gms.fonts),
 * which no machine here has: it answers FontsContractCompat's query with the font file of the
 * asked family, from copies of this machine's fonts under those names (resources gms-fonts/<name>.ttf);
 * an unknown family answers "not found".
 */
package host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FontProvider extends ContentProvider {

    private static final int RESULT_OK = 0;
    private static final int RESULT_NOT_FOUND = 1;

    // The families asked for, the file id of each being its index.
    private final List<String> families = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** The query comes as selection "query = ?" with the family name as its argument. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String family = selectionArgs[0];
        if (!families.contains(family)) {
            families.add(family);
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "file_id", "font_ttc_index",
                "font_variation_settings", "font_weight", "font_italic", "result_code"});
        cursor.addRow(new Object[]{1, families.indexOf(family), 0, null, 400, 0,
                font(family) == null ? RESULT_NOT_FOUND : RESULT_OK});
        return cursor;
    }

    /** Opens content://com.google.android.gms.fonts/file/<file_id>. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        URL font = font(families.get((int) ContentUris.parseId(uri)));
        return ParcelFileDescriptor.open(new File(font.getPath()), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    private static URL font(String family) {
        return FontProvider.class.getResource("/gms-fonts/" + family + ".ttf");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
