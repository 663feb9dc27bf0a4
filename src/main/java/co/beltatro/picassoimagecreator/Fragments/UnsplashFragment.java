/*
 * Shows a scrolling pane of Unsplash photos and puts the chosen one into the main activity's image
 * view. Pages of 30 photos are fetched from a search or from the latest list, depending on
 * searchQuery. They are written into photoList, which the adapter shares. Tapping a photo first
 * fetches its download link, then loads the bitmap through Picasso into a single Target. The
 * target stores the bitmap in MainActivity's static currentBitmap and shows a filtered copy.
 * updateRecyclerView switches the list between a one-row strip and a two-row grid as the bottom
 * sheet changes state, waiting for the search bar to be measured first.
 */
package co.beltatro.picassoimagecreator.Fragments;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.Adapters.UnsplashPaneRecyclerAdapter;
import co.beltatro.picassoimagecreator.MainActivity;
import co.beltatro.picassoimagecreator.R;
import co.beltatro.picassoimagecreator.util.EndlessRecyclerOnScrollListener;
import co.beltatro.picassoimagecreator.util.MyImageFilter;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.kc.unsplash.Unsplash;
import com.kc.unsplash.api.Order;
import com.kc.unsplash.models.Download;
import com.kc.unsplash.models.Photo;
import com.kc.unsplash.models.SearchResults;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import static co.beltatro.picassoimagecreator.MainActivity.PERMISSIONS_STORAGE;
import static co.beltatro.picassoimagecreator.MainActivity.RESULT_LOAD_IMAGE;
import static co.beltatro.picassoimagecreator.MainActivity.currentBitmap;
import static co.beltatro.picassoimagecreator.MainActivity.currentFilter;
import static com.squareup.picasso.MemoryPolicy.NO_CACHE;
import static com.squareup.picasso.MemoryPolicy.NO_STORE;

public class UnsplashFragment extends Fragment {
    UnsplashPaneRecyclerAdapter unsplashRecyclerAdapter;
    RecyclerView unsplashRecyclerView;
    Unsplash unsplash;
    /**
     * Created once and only cleared and refilled in place, never replaced, so the adapter built in
     * onCreateView keeps seeing the current photos.
     */
    List<Photo> photoList = new ArrayList<>();
    /**
     * Held in a field so the one target stays referenced for every load the item listener starts,
     * after onCreateView has returned.
     */
    private Target target;
    UnsplashPaneRecyclerAdapter.OnItemClickListener unsplashItemListener;
    /**
     * Null or empty selects the latest-photos endpoint in getUnsplashPhotos; any other text
     * selects search.
     */
    String searchQuery;
    /**
     * Page size sent with every request, so each loaded page adds up to 30 photos.
     */
    private final int PANE_IMAGES = 30;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built before the listeners below, which call this client when an item is tapped or a
        // page is requested.
        unsplash = new Unsplash("YOUR_UNSPLASH_ACCESS_KEY");
        View view = inflater.inflate(R.layout.unsplash_fragment, container, false);
        unsplashRecyclerView = view.findViewById(R.id.unsplashRecyclerView);
        final SearchView unsplashPaneSearchView = view.findViewById(R.id.unsplashPaneSearchView);

        target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // The unfiltered bitmap goes into the shared currentBitmap and only the result of
                // applyMyFilter is displayed, so rotateImage later starts from unfiltered pixels.
                if (currentFilter != null && getActivity() != null && ((MainActivity) getActivity()).imageView != null) {
                    currentBitmap = bitmap;
                    bitmap = MyImageFilter.applyMyFilter(currentBitmap, currentFilter, getActivity());
                    ((MainActivity) getActivity()).imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                // Shows the sync icon in the activity's image view while Picasso loads the photo.
                if (getActivity() != null && ((MainActivity) getActivity()).imageView != null) {
                    ((MainActivity) getActivity()).imageView.setImageResource(R.drawable.ic_sync_white_24dp);
                }
            }
        };

        unsplashItemListener = new UnsplashPaneRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(Photo photo) {
                // Drops focus from the search field when a photo is picked.
                unsplashPaneSearchView.clearFocus();
                if (getActivity() != null) {
                    if (photo != null) {
                        // Picking a photo takes two network steps: the photo id is first resolved
                        // to a Download, whose URL is then loaded into the target.
                        unsplash.getPhotoDownloadLink(photo.getId(), new Unsplash.OnLinkLoadedListener() {
                            @Override
                            public void onComplete(Download download) {
                                Log.e("DL Link", download.getUrl());
                                // Memory caching is turned off for this request, so choosing the
                                // same photo again downloads it again. A link that arrives after
                                // the pane is gone is dropped, as the target would drop its bitmap.
                                if (getActivity() != null) {
                                    // The URL comes from the activity's getPresizedDownloadLink,
                                    // and the bitmap goes to the shared target rather than to a
                                    // view.
                                    Picasso.get().load(((MainActivity) getActivity()).getPresizedDownloadLink(download))
                                            .memoryPolicy(NO_CACHE, NO_STORE)
                                            .placeholder(R.drawable.ic_sync_white_24dp)
                                            .into(target);
                                }
                            }

                            @Override
                            public void onError(String error) {

                            }
                        });

                    }
                }
            }
        };

        // The adapter receives the same list instance that getUnsplashPhotos clears and appends
        // to.
        unsplashRecyclerAdapter = new UnsplashPaneRecyclerAdapter(photoList, getActivity(), unsplashItemListener);
        unsplashRecyclerView.setAdapter(unsplashRecyclerAdapter);
        // Treated as a fresh collapsed sheet with onCreate true, so the first layout is always
        // built and page 1 is requested.
        updateRecyclerView(view, BottomSheetBehavior.STATE_COLLAPSED, true);

        unsplashPaneSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                Log.e("searchQuery", query);
                // Submitting stores the query and reloads page 1, which clears the old results
                // before the search results are added.
                searchQuery = query;
                getUnsplashPhotos(1);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Only a cleared field triggers a reload; typing text does not search until
                // submit. With an empty query the latest photos are loaded again.
                if (newText.equals("")) {
                    searchQuery = "";
                    getUnsplashPhotos(1);
                }
                return true;
            }
        });

        view.findViewById(R.id.uploadIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without read access, the fragment requests it with code 1;
                // onRequestPermissionsResult then opens the gallery if the request is granted.
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(
                            PERMISSIONS_STORAGE,
                            1
                    );

                } else {
                    openGalleryIntent();
                }
            }
        });

        view.findViewById(R.id.rotateIV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rotateImage(-90);
            }
        });

        return view;
    }

    /**
     * Started from the activity, so the picked image is returned to the activity with
     * RESULT_LOAD_IMAGE, not to this fragment.
     */
    private void openGalleryIntent() {
        Intent i = new Intent();
        i.setType("image/*");
        i.setAction(Intent.ACTION_GET_CONTENT);
        getActivity().startActivityForResult(i, RESULT_LOAD_IMAGE);
    }

    /**
     * Page 1 replaces the list and later pages append. For example, page 1 yields 30 photos and a
     * scroll to page 2 brings the list to 60. The page number is captured so each callback knows
     * whether to clear.
     */
    private void getUnsplashPhotos(final int pageNumber) {
        if (searchQuery != null && !searchQuery.equals("")) {
            unsplash.searchPhotos(searchQuery, pageNumber, PANE_IMAGES, new Unsplash.OnSearchCompleteListener() {
                @Override
                public void onComplete(SearchResults results) {
                    if (pageNumber == 1) {
                        photoList.clear();
                    }
                    photoList.addAll(results.getResults());
                    unsplashRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String error) {

                }
            });
        } else {
            // With no query, photos are listed newest first.
            unsplash.getPhotos(pageNumber, PANE_IMAGES, Order.LATEST, new Unsplash.OnPhotosLoadedListener() {
                @Override
                public void onComplete(List<Photo> list) {
                    Log.e("unsplashPhoto", "list retrieved. Page # " + pageNumber);
                    if (pageNumber == 1) {
                        photoList.clear();
                    }
                    photoList.addAll(list);
                    unsplashRecyclerAdapter.notifyDataSetChanged();
                }

                @Override
                public void onError(String error) {

                }
            });
        }
    }

    /**
     * Rotates the shared currentBitmap itself, so turns add up. With the -90 used by the button, a
     * 800x600 image becomes 600x800, and four taps restore the first orientation. A filter, if
     * set, is applied again to the rotated image.
     */
    private void rotateImage(int angle) {
        if (currentBitmap != null && getActivity() != null && ((MainActivity) getActivity()).imageView != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            // Replaces currentBitmap with a rotated copy; the true flag asks for filtered scaling.
            currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
            if (currentFilter != null) {
                ((MainActivity) getActivity()).imageView.setImageBitmap(MyImageFilter.applyMyFilter(currentBitmap, currentFilter, getActivity()));
            } else {
                ((MainActivity) getActivity()).imageView.setImageBitmap(currentBitmap);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Code 1 is the one passed to requestPermissions by the upload button.
        if (requestCode == 1) {
            // Request for storage permission.
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // permission granted
                openGalleryIntent();
            } else {
                // permission not granted
                Toast.makeText(getActivity(), "Permission is needed to access your photos." , Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Can be called with a null view after creation, in which case the fragment's own view is
     * used. The height math needs the search bar's measured height. If it is still 0, the work
     * waits for the next global layout pass.
     */
    public void updateRecyclerView(final View view, final int sheetState, final boolean onCreate) {
        final View finalView;
        if (view == null) {
            finalView = getView();
        } else {
            finalView = view;
        }
        if (finalView != null) {
            if (finalView.findViewById(R.id.searchViewLayout).getHeight() == 0) {
                ViewTreeObserver vto = finalView.findViewById(R.id.searchViewLayout).getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself first, so the layout is set once and not on
                        // every later layout pass.
                        finalView.findViewById(R.id.searchViewLayout).getViewTreeObserver().removeOnGlobalLayoutListener(this);

                        setRecyclerViewHeight(finalView, sheetState, onCreate);
                    }
                });
            } else {
                setRecyclerViewHeight(finalView, sheetState, onCreate);

            }
        }
    }

    /**
     * Sizes the list to fill the space under the search bar for the requested sheet state. It also
     * installs the matching layout manager and a fresh paging listener.
     */
    private void setRecyclerViewHeight(View view, int sheetState, boolean onCreate) {
        if (getActivity() != null && ((MainActivity) getActivity()).bottomSheetBehavior != null) {
            int fromState = ((MainActivity) getActivity()).currentState;
            if (onCreate) {
                // No real sheet state, so the layout is always applied on creation.
                fromState = 0;
            }
            // Every layout built below reloads page 1, which clears the list before the new results
            // are added, so the paging counter of the new scroll listener starts from the same
            // first page as the data.
            // The layout is rebuilt only when the requested state differs from the previous one,
            // so repeated callbacks for the same state keep the current manager and scroll
            // listener. With onCreate the previous state is forced to 0, which matches neither
            // collapsed nor expanded, so the first call always builds a layout.
            if (sheetState == BottomSheetBehavior.STATE_COLLAPSED && sheetState != fromState) {
                getUnsplashPhotos(1);
                // The collapsed height is the sheet's peek height minus the search bar. For
                // example, a 400 px peek with a 120 px bar leaves 280 px for the row.
                LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ((MainActivity) getActivity()).bottomSheetBehavior.getPeekHeight() - view.findViewById(R.id.searchViewLayout).getHeight());
                unsplashRecyclerView.setLayoutParams(recyclerViewParams);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                unsplashRecyclerView.setLayoutManager(layoutManager);
                unsplashRecyclerView.setHasFixedSize(true);
                // Removing earlier listeners stops a paging listener from the old layout manager
                // from requesting pages for the new one.
                unsplashRecyclerView.clearOnScrollListeners();
                unsplashRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int currentPage) {
                        Log.e("scroll", "onLoadMore");
                        // Each page the scroll listener reports is appended through
                        // getUnsplashPhotos, using whichever query is current at that moment.
                        getUnsplashPhotos(currentPage);
                    }
                });
            } else if (sheetState == BottomSheetBehavior.STATE_EXPANDED && sheetState != fromState) {
                getUnsplashPhotos(1);
                // The expanded height is the whole pane minus the search bar. For example, 1600 px
                // minus a 120 px bar leaves 1480 px.
                LinearLayout.LayoutParams recyclerViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        view.findViewById(R.id.unsplashPaneLayout).getHeight() - view.findViewById(R.id.searchViewLayout).getHeight());
                unsplashRecyclerView.setLayoutParams(recyclerViewParams);
                GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
                // A horizontal grid with span count 2 lays photos out in two rows that scroll
                // sideways.
                layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                unsplashRecyclerView.setLayoutManager(layoutManager);
                unsplashRecyclerView.setHasFixedSize(true);
                unsplashRecyclerView.clearOnScrollListeners();
                unsplashRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int currentPage) {
                        Log.e("scroll", "onLoadMore");
                        getUnsplashPhotos(currentPage);
                    }
                });
            }
        }
    }
}
