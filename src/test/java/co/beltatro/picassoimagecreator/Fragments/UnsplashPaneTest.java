/*
 * Tests the Unsplash pane against host.UnsplashServer, with each test starting once the first page
 * of 30 photos has loaded. It covers paging on scroll, searching and clearing the search, and
 * turning a tapped photo into currentBitmap shown through the current filter. It also covers the
 * storage-permission path to the image picker and rotating the current photo.
 */
package co.beltatro.picassoimagecreator.Fragments;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.AppTestBase;
import co.beltatro.picassoimagecreator.MainActivity;
import co.beltatro.picassoimagecreator.R;
import co.beltatro.picassoimagecreator.util.MyImageFilter;

import com.kc.unsplash.models.Photo;

import host.UnsplashServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class UnsplashPaneTest extends AppTestBase {

    private UnsplashFragment pane;
    private RecyclerView photos;

    @Before
    public void openPane() throws Exception {
        pane = (UnsplashFragment) activity.getSupportFragmentManager().findFragmentById(R.id.paneContainer);
        photos = activity.findViewById(R.id.unsplashRecyclerView);
        // Waits for the first page, 30 photos, before any test runs.
        await(() -> pane.photoList.size() == 30);
    }

    @Test
    public void scrollingToTheEndAddsTheNextPage() throws Exception {
        // Position 29 is the last item of the first page, so the list sits at its end.
        photos.scrollToPosition(29);
        // Every photo the server offers must be loaded, and item 30, the first of the next page,
        // has id "30".
        await(() -> pane.photoList.size() == UnsplashServer.PHOTOS);
        assertEquals("30", pane.photoList.get(30).getId());

        // A repeated callback for the sheet's current state keeps the pages already loaded.
        pane.updateRecyclerView(null, activity.currentState, false);
        // A repeat callback for the current sheet state must not reload page 1. Sleeping and then
        // idling gives any reload time to land before the size is checked.
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(UnsplashServer.PHOTOS, pane.photoList.size());
    }

    @Test
    public void searchListsMatchesAndClearingBringsBackTheLatest() throws Exception {
        SearchView search = activity.findViewById(R.id.unsplashPaneSearchView);
        // Submitting the query replaces the list with the matches, and only one photo carries the
        // description "blue sea".
        search.setQuery("blue sea", true);
        await(() -> pane.photoList.size() == 1);
        assertEquals("blue sea", UnsplashServer.description(Integer.parseInt(pane.photoList.get(0).getId())));

        // An empty query, even unsubmitted, must bring back the first page of latest photos
        // starting at id "0".
        search.setQuery("", false);
        await(() -> pane.photoList.size() == 30);
        assertEquals("0", pane.photoList.get(0).getId());
    }

    @Test
    public void tappedPhotoBecomesTheCurrentBitmapShownThroughTheFilter() throws Exception {
        // With a grayscale filter, the raw bitmap keeps its colour while the shown image must come
        // out grey, so the two can be told apart.
        MainActivity.currentFilter = MyImageFilter.MyFilters.GRAYSCALE;
        Photo first = pane.photoList.get(0);
        row(photos, 0).performClick();
        await(() -> MainActivity.currentBitmap != null);

        assertEquals("red mountain", UnsplashServer.description(Integer.parseInt(first.getId())));
        // The photo is requested at screen width, so the decoded bitmap is exactly that wide.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, MainActivity.currentBitmap.getWidth());
        // Masking with 0xFFFFFF drops alpha before the raw pixel is compared with the expected
        // RGB.
        assertEquals(0xC62828, MainActivity.currentBitmap.getPixel(5, 5) & 0xFFFFFF);
        assertTrue(grey(centre(activity.imageView)));

        // A photo whose link arrives after the pane is left is dropped.
        MainActivity.currentBitmap = null;
        // currentBitmap was cleared just above, so a late arrival would show up as non-null.
        row(photos, 1).performClick();
        open(R.id.positionTab);
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(MainActivity.currentBitmap);
    }

    @Test
    public void refusedStoragePermissionShowsTheToast() {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.uploadIV).performClick();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadow.getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                MainActivity.PERMISSIONS_STORAGE, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission is needed to access your photos.", ShadowToast.getTextOfLatestToast());
        // The first started-for-result entry is the permission request itself. Nothing follows it,
        // so no picker was opened.
        shadow.getNextStartedActivityForResult(); // the permission request itself
        assertNull(shadow.getNextStartedActivityForResult());
    }

    @Test
    public void grantedStoragePermissionOpensThePickerWhoseImageBecomesThePhoto() throws Exception {
        ShadowActivity shadow = shadowOf(activity);
        activity.findViewById(R.id.uploadIV).performClick();
        activity.onRequestPermissionsResult(shadow.getLastRequestedPermission().requestCode,
                MainActivity.PERMISSIONS_STORAGE, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult picker = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        assertEquals("image/*", picker.intent.getType());

        // Writes a 60×40 green PNG whose file Uri is handed back as the picker's result.
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            solid(60, 40, Color.GREEN).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // receiveResult delivers the result to onActivityResult synchronously, so currentBitmap is
        // already set on the next line.
        shadow.receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertNotNull(MainActivity.currentBitmap);
        assertEquals(60, MainActivity.currentBitmap.getWidth());
        assertEquals(Color.GREEN, centre(activity.imageView));
    }

    @Test
    public void rotateTurnsThePhotoAQuarterTurnCounterClockwise() {
        MainActivity.currentBitmap = solid(40, 20, Color.BLUE);
        // Marking the top-left pixel lets the test track where the turn moves it.
        MainActivity.currentBitmap.setPixel(0, 0, Color.RED);
        activity.findViewById(R.id.rotateIV).performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(20, MainActivity.currentBitmap.getWidth());
        assertEquals(40, MainActivity.currentBitmap.getHeight());
        // A counter-clockwise quarter turn sends the top-left pixel (0,0) of the 40×20 image to
        // the bottom-left (0,39) of the 20×40 result.
        assertEquals(Color.RED, MainActivity.currentBitmap.getPixel(0, 39));
    }
}
