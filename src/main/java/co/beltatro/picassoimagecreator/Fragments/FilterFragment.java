/*
 * Shows a horizontal row of filter names in the bottom-sheet pane and, on a tap, runs the chosen
 * filter over the activity's shared current bitmap on a worker thread. The result goes back on the
 * activity's image view with its previous zoom and pan restored. The list's height follows the
 * bottom sheet: updateRecyclerView waits until the pane is measured, then setRecyclerViewHeight
 * sizes the list to the peek height when collapsed or to the whole pane when expanded. Both paths
 * rely on state held by MainActivity: currentBitmap, currentFilter, currentState, the image view
 * and the bottom sheet behavior.
 */
package co.beltatro.picassoimagecreator.Fragments;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import co.beltatro.picassoimagecreator.Adapters.FilterPaneRecyclerAdapter;
import co.beltatro.picassoimagecreator.MainActivity;
import co.beltatro.picassoimagecreator.R;
import co.beltatro.picassoimagecreator.util.MyImageFilter;

public class FilterFragment extends Fragment {

    RecyclerView filterRecyclerView;
    FilterPaneRecyclerAdapter filterRecyclerAdapter;
    /**
     * Labels are handed to the adapter in this order, and the tapped label is passed unchanged to
     * MyImageFilter.applyMyFilter and stored as MainActivity.currentFilter.
     */
    private String[] filters={"#NoFilter", "Light Tint", "Dark Tint", "Grayscale", "Low Blur", "High Blur", "Snow", "Red Tint", "Blue Tint", "Yellow Tint", "Orange Tint", "Green Tint"};
    int currentState;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.filter_fragment,container,false);
        filterRecyclerView=rootView.findViewById(R.id.filterRecyclerView);
        // Sizes the list for the collapsed sheet; passing isNewView=true makes the size apply even
        // when the activity already records the collapsed state.
        updateRecyclerView(rootView,BottomSheetBehavior.STATE_COLLAPSED,true);

        FilterPaneRecyclerAdapter.OnItemClickListener filterItemClickListener=new FilterPaneRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String filter) {

                // Taps made before any bitmap is loaded do nothing.
                if (MainActivity.currentBitmap!=null) {

                    // The current zoom and pan are captured before filtering so they can be put
                    // back after setImageBitmap replaces the image.
                    final Matrix currentDispMatrix=new Matrix();
                    ((MainActivity)getActivity()).imageView.getAttacher().getSuppMatrix(currentDispMatrix);
                    ((MainActivity)getActivity()).showSpinner(getActivity());
                    // The activity is kept at tap time, because getActivity() is null on the
                    // worker thread once the pane is left or the screen is rotated.
                    final MainActivity activity=(MainActivity)getActivity();

                    new Thread(){

                        @Override
                        public void run() {
                            // Filtering runs off the UI thread and reads the shared
                            // MainActivity.currentBitmap as its source.
                            final Bitmap newBitmap= MyImageFilter.applyMyFilter
                                    (MainActivity.currentBitmap,filter,activity);

                            activity.hideSpinner();

                           // View changes have to run on the UI thread, so the new bitmap and the
                           // saved matrix are posted there.
                           activity.runOnUiThread(new Runnable() {
                               @Override
                               public void run() {
                                   activity.imageView.setImageBitmap(newBitmap);
                                   activity.imageView.setDisplayMatrix(currentDispMatrix);
                               }
                           });
                        }
                    }.start();

                    // Set on the tapping thread right after the worker starts, so it already holds
                    // the new filter name before the filtered bitmap is shown.
                    MainActivity.currentFilter=filter;
                }
            }
        };

        filterRecyclerAdapter=new FilterPaneRecyclerAdapter(filters,getActivity(),filterItemClickListener);
        filterRecyclerView.setAdapter(filterRecyclerAdapter);

        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        filterRecyclerView.setLayoutManager(layoutManager);
        filterRecyclerView.setHasFixedSize(true);

        return rootView;
    }

    /**
     * Only the collapsed and expanded states change the height, and each applies only when it
     * differs from the state the activity recorded. isNewView forces the change because 0 matches
     * no BottomSheetBehavior state. Nothing happens without an activity or a bottom sheet
     * behavior.
     */
    private void setRecyclerViewHeight(final View rootView, final int newState, boolean isNewView) {

        if (getActivity()!=null && ((MainActivity)getActivity()).bottomSheetBehavior!=null) {
            int previousState=((MainActivity)getActivity()).currentState;

            // a freshly created view has no previous state yet
            if (isNewView)
                previousState=0;

            // When collapsed, the list is exactly as tall as the sheet's peek height; for example,
            // a 200 px peek gives a 200 px list.
            if (newState==BottomSheetBehavior.STATE_COLLAPSED && newState!=previousState) {

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ((MainActivity)getActivity()).bottomSheetBehavior.getPeekHeight());
                filterRecyclerView.setLayoutParams(layoutParams);
            }
            else if (newState==BottomSheetBehavior.STATE_EXPANDED && newState!=previousState){

                // When expanded, the list takes the measured height of the whole pane layout.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        rootView.findViewById(R.id.filterPaneLayout).getHeight());
                filterRecyclerView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * A null rootView falls back to the fragment's current view, and with neither view available
     * nothing is resized.
     */
    public void updateRecyclerView(final View rootView, final int newState, final boolean isNewView) {
        View v=rootView;
        if (v==null)
            v=getView();

        if (v!=null) {
            // wait for the layout pass when the pane has not been measured yet
            if (v.findViewById(R.id.filterPaneLayout).getHeight() == 0) {

                final View finalV = v;
                // The listener removes itself on its first call, so the resize runs once, after
                // the pane has a real height.
                v.findViewById(R.id.filterPaneLayout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        finalV.findViewById(R.id.filterPaneLayout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setRecyclerViewHeight(finalV, newState, isNewView);
                    }
                });
            }
            else
                setRecyclerViewHeight(v,newState,isNewView);
        }
    }
}
