/*
 * Runs the editor screen. onCreate wires up the photo view, the quote text, a background font
 * thread, the bottom sheet and its tab buttons, then fills the category row from the bundled
 * database. Panes in the sheet work through the public fields and methods, and through the static
 * currentBitmap, currentFilter and currentFont, which they read and write. The activity also keeps
 * one PhotoFull holding the chosen quotation and typeface. Sheet state changes reach the shown
 * pane before currentState moves on, and a picked image replaces currentBitmap and is redrawn
 * through currentFilter.
 */
package co.beltatro.picassoimagecreator;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.provider.FontRequest;
import androidx.core.provider.FontsContractCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.Adapters.PhotoRecyclerAdapter;
import co.beltatro.picassoimagecreator.Fragments.FilterFragment;
import co.beltatro.picassoimagecreator.Fragments.FontsFragment;
import co.beltatro.picassoimagecreator.Fragments.PositionFragment;
import co.beltatro.picassoimagecreator.Fragments.QuotesFragment;
import co.beltatro.picassoimagecreator.Fragments.UnsplashFragment;
import co.beltatro.picassoimagecreator.util.Category;
import co.beltatro.picassoimagecreator.util.MyDatabase;
import co.beltatro.picassoimagecreator.util.MyImageFilter;
import co.beltatro.picassoimagecreator.util.PhotoFull;
import co.beltatro.picassoimagecreator.util.Quotation;

import com.github.chrisbanes.photoview.PhotoView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kc.unsplash.models.Download;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo with its quote on top, the category row, and the bottom sheet whose tabs switch the
 * Unsplash, Filter, Quotes, Fonts and Position panes.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * onActivityResult matches this request code. A result carrying any other code only reaches
     * super.
     */
    public static final int RESULT_LOAD_IMAGE = 1;
    /**
     * This is the permission list handed to onRequestPermissionsResult for gallery access.
     */
    public static final String[] PERMISSIONS_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE};
    // Google Fonts families, fetched through the font provider.
    public static final String[] fontNames = {"Roboto", "Merriweather", "Inconsolata", "Lobster", "Raleway"};

    /**
     * The photo before any filter, so that rotation and every filter start from its pixels.
     */
    public static Bitmap currentBitmap;
    /**
     * Holds the name of the last chosen filter. onActivityResult applies it to each newly picked
     * photo, so a new photo keeps the look already selected.
     */
    public static String currentFilter = MyImageFilter.MyFilters.NONE;
    /**
     * Holds the family name of the font last picked in the Fonts pane. It is null until a pane
     * assigns it.
     */
    public static String currentFont;

    public PhotoView imageView;
    public TextView quoteTV;
    public BottomSheetBehavior<View> bottomSheetBehavior;
    /**
     * Initialised from the behaviour in onCreate. The tests wait on this field to know that a
     * sheet change has been fully handled.
     */
    public int currentState;

    /**
     * There is one instance per activity. setQuoteTV and the font callback both write into it, and
     * getCurrentPhotoFull returns this same object.
     */
    private final PhotoFull currentPhotoFull = new PhotoFull();
    private ProgressBar spinner;
    /**
     * This handler runs on the dedicated "fonts" looper thread, and requestFont is given it for
     * the fetch.
     */
    private Handler fontHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        imageView = findViewById(R.id.imageView);
        quoteTV = findViewById(R.id.quoteTV);
        spinner = findViewById(R.id.spinner);
        // Touches start out away from the zoom handler, so dragging or pinching the photo does
        // nothing until movePhotoIV(true) is called.
        movePhotoIV(false);

        HandlerThread fontThread = new HandlerThread("fonts");
        fontThread.start();
        fontHandler = new Handler(fontThread.getLooper());

        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.paneContainer));
        currentState = bottomSheetBehavior.getState();
        bottomSheetBehavior.addBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The shown pane resizes its list first, as it compares newState with currentState.
                Fragment pane = getSupportFragmentManager().findFragmentById(R.id.paneContainer);
                // Only these three pane types are told about the change. With the Quotes or
                // Position pane shown, the new state is just recorded.
                if (pane instanceof UnsplashFragment) {
                    ((UnsplashFragment) pane).updateRecyclerView(null, newState, false);
                } else if (pane instanceof FilterFragment) {
                    ((FilterFragment) pane).updateRecyclerView(null, newState, false);
                } else if (pane instanceof FontsFragment) {
                    ((FontsFragment) pane).updateRecyclerView(null, newState, false);
                }
                currentState = newState;
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View tab) {
                // Every tap builds a fresh fragment, even for the pane already shown, so that pane
                // starts over. The default branch covers unsplashTab.
                switch (tab.getId()) {
                    case R.id.filterTab:
                        showPane(new FilterFragment());
                        break;
                    case R.id.quotesTab:
                        showPane(new QuotesFragment());
                        break;
                    case R.id.fontsTab:
                        showPane(new FontsFragment());
                        break;
                    case R.id.positionTab:
                        showPane(new PositionFragment());
                        break;
                    default:
                        showPane(new UnsplashFragment());
                }
            }
        };
        // One listener serves all five tabs and tells them apart by view id.
        for (int tab : new int[]{R.id.unsplashTab, R.id.filterTab, R.id.quotesTab, R.id.fontsTab, R.id.positionTab}) {
            findViewById(tab).setOnClickListener(tabListener);
        }
        // On recreation the fragment manager restores the pane that was shown, and a new pane
        // added here would replace it.
        if (savedInstanceState == null) {
            showPane(new UnsplashFragment());
        }

        showCategories();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each activity starts its own font thread, so a recreated one must not leave it running.
        fontHandler.getLooper().quitSafely();
    }

    /**
     * replace removes whatever pane is in paneContainer. commit is asynchronous, so the new pane
     * appears only after the main looper runs.
     */
    private void showPane(Fragment pane) {
        getSupportFragmentManager().beginTransaction().replace(R.id.paneContainer, pane).commit();
    }

    /**
     * Lists the categories until one is tapped; the tap puts a random quote of it on the photo.
     * Reading them also copies the bundled database, which the Quotes pane then opens.
     */
    private void showCategories() {
        final MyDatabase myDatabase = new MyDatabase(this);
        // The loop reads before it moves, so getCategories must hand back a cursor already on its
        // first row, or after the last row when there are no categories.
        Cursor cursor = myDatabase.getCategories();
        List<Category> categories = new ArrayList<>();
        while (!cursor.isAfterLast()) {
            Category category = new Category();
            category.setCategoryTitle(cursor.getString(cursor.getColumnIndexOrThrow("Category")));
            categories.add(category);
            cursor.moveToNext();
        }
        cursor.close();

        final RecyclerView categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The tap handler captures myDatabase, so every tap queries the same helper object.
        categoryRecyclerView.setAdapter(new PhotoRecyclerAdapter(categories, this, new PhotoRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Category item) {
                Cursor quoteCursor = myDatabase.getRandomQuote(item.getCategoryTitle());
                Quotation quotation = new Quotation();
                // Column 0 is read as the quote and column 1 as the author without moving the
                // cursor, so getRandomQuote must return the cursor positioned on its row.
                quotation.setQuote(quoteCursor.getString(0));
                quotation.setAuthor(quoteCursor.getString(1));
                quotation.setCategory(item.getCategoryTitle());
                quoteCursor.close();
                setQuoteTV(quotation);
                // Hiding the row ends category picking for this activity, because only onCreate
                // calls showCategories.
                categoryRecyclerView.setVisibility(View.GONE);
            }
        }));
    }

    public void setQuoteTV(Quotation quotation) {
        // The quote and author go on two lines: quote "Be brief" by author "X" shows as "Be
        // brief", then "— X" on the next line.
        quoteTV.setText(quotation.getQuote() + "\n— " + quotation.getAuthor());
        currentPhotoFull.setQuotation(quotation);
    }

    public PhotoFull getCurrentPhotoFull() {
        return currentPhotoFull;
    }

    /**
     * Asks the font provider for the family; a failure leaves quoteTV's font as it was.
     */
    public void setFontQuoteTV(String fontName) {
        // The authority, package and certificate array name the Google Play services font
        // provider. fontName is a family name such as those in fontNames.
        FontRequest request = new FontRequest("com.google.android.gms.fonts",
                "com.google.android.gms", fontName, R.array.com_google_android_gms_fonts_certs);
        FontsContractCompat.requestFont(this, request, new FontsContractCompat.FontRequestCallback() {
            @Override
            public void onTypefaceRetrieved(Typeface typeface) {
                // The view and currentPhotoFull receive the same Typeface object.
                quoteTV.setTypeface(typeface);
                currentPhotoFull.setTypeface(typeface);
            }
        }, fontHandler);
    }

    public void showSpinner(Activity activity) {
        spinner.setVisibility(View.VISIBLE);
    }

    // May be called from a worker thread.
    public void hideSpinner() {
        // runOnUiThread runs the hide at once when already on the main thread, and otherwise posts
        // it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                spinner.setVisibility(View.GONE);
            }
        });
    }

    /**
     * While on, dragging quoteTV moves it over the photo.
     */
    public void moveQuoteTV(boolean move) {
        // Passing null removes the drag listener, so turning moving off leaves the quote where it
        // was dropped.
        quoteTV.setOnTouchListener(!move ? null : new View.OnTouchListener() {
            private float dX, dY;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    // At touch down this stores the offset from the finger to the view's corner,
                    // so the view does not jump to the finger. Example: a view at x 100 touched at
                    // raw x 130 gives dX -30, and moving the finger to 180 then sets x to 150.
                    dX = view.getX() - event.getRawX();
                    dY = view.getY() - event.getRawY();
                } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    view.setX(event.getRawX() + dX);
                    view.setY(event.getRawY() + dY);
                }
                // Consuming every event, DOWN included, keeps the later MOVE events coming to this
                // listener.
                return true;
            }
        });
    }

    public void resetQuotePosition() {
        // setX works by changing translationX, since x equals left plus translationX, so zeroing
        // translation returns the quote to its laid-out place.
        quoteTV.setTranslationX(0);
        quoteTV.setTranslationY(0);
    }

    /**
     * While on, the photo's attacher gets the touches, so pinches and drags zoom and pan it.
     */
    public void movePhotoIV(boolean move) {
        // The attacher is itself an OnTouchListener. With null, touches bypass it and the zoom
        // matrix stays as it is.
        imageView.setOnTouchListener(move ? imageView.getAttacher() : null);
    }

    /**
     * Asks for the photo at the screen's width (Unsplash's image links take a w parameter).
     */
    public String getPresizedDownloadLink(Download download) {
        // The link keeps its existing query parameters and gains w. On a 1080-pixel-wide screen,
        // for example, w=1080 is appended.
        return Uri.parse(download.getUrl()).buildUpon()
                .appendQueryParameter("w", String.valueOf(getResources().getDisplayMetrics().widthPixels))
                .build().toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing intent leaves the current photo untouched.
        if (requestCode == RESULT_LOAD_IMAGE && resultCode == RESULT_OK && data != null) {
            try {
                // currentBitmap keeps the unfiltered decode while the view shows it run through
                // currentFilter. If the file can't be opened, this is only logged and the old
                // photo stays.
                currentBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
                imageView.setImageBitmap(MyImageFilter.applyMyFilter(currentBitmap, currentFilter, this));
            } catch (FileNotFoundException e) {
                Log.e("upload", e.toString());
            }
        }
    }
}
