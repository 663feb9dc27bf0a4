/*
 * Builds the text-styling pane for the activity's shared quote text view. A font list, a color
 * row, a size slider, bold and italic boxes and an alignment button act either directly on
 * MainActivity.quoteTV or through MainActivity.setFontQuoteTV. The font list changes shape with
 * the bottom sheet: updateRecyclerView waits until the header is measured, then
 * setRecyclerViewHeight gives the list the space left under the header. That list is a single
 * horizontal row when collapsed and a two-row horizontal grid when expanded. The checkboxes and
 * the alignment button start from the text view's current typeface and alignment, so reopening the
 * pane shows the existing style.
 */
package co.beltatro.picassoimagecreator.Fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import co.beltatro.picassoimagecreator.Adapters.ColorRecyclerAdapter;
import co.beltatro.picassoimagecreator.Adapters.FontRecyclerAdapter;
import co.beltatro.picassoimagecreator.MainActivity;
import co.beltatro.picassoimagecreator.R;
import co.beltatro.picassoimagecreator.util.AlignButton;

import java.util.ArrayList;

public class FontsFragment extends Fragment {

    RecyclerView fontRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.font_fragment,container,false);
        // On a freshly inflated view the header has no height yet, so this sizing is deferred to
        // the layout pass, by which time fontRecyclerView below has been found.
        updateRecyclerView(rootView,BottomSheetBehavior.STATE_COLLAPSED,true);

        // Every styling listener below writes to this one text view owned by the activity.
        final TextView quoteTV=((MainActivity)getActivity()).quoteTV;
        fontRecyclerView=rootView.findViewById(R.id.fontReyclerView);

        FontRecyclerAdapter.OnItemClickListener fontClickListener=new FontRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String fontName) {
                ((MainActivity)getActivity()).setFontQuoteTV(fontName);
            }
        };

       // Tapping a font hands only its name to the activity, which applies it.
       FontRecyclerAdapter recyclerAdapter=new FontRecyclerAdapter(MainActivity.fontNames,getActivity(),fontClickListener);
       fontRecyclerView.setAdapter(recyclerAdapter);

       RecyclerView colorRecyclerView=rootView.findViewById(R.id.colorRecyclerView);

        // The color resource is read as ints and boxed into a list because the adapter takes an
        // ArrayList of Integer.
        int[] colors=getActivity().getResources().getIntArray(R.array.default_colors);
        ArrayList<Integer> colorsList=new ArrayList<>();

        for (int color: colors)
            colorsList.add(color);

       ColorRecyclerAdapter.OnItemClickListener colorClickListener=new ColorRecyclerAdapter.OnItemClickListener() {
           @Override
           public void onItemClick(int color) {
               quoteTV.setTextColor(color);
           }
       };

       ColorRecyclerAdapter colorAdapter=new ColorRecyclerAdapter(colorsList,getActivity(),colorClickListener);
       colorRecyclerView.setAdapter(colorAdapter);
       // Colors scroll in one horizontal row whatever the sheet state.
       LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
       layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
       colorRecyclerView.setLayoutManager(layoutManager);

        AppCompatSeekBar fontSeekBar=rootView.findViewById(R.id.fontSeekBar);
        fontSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is offset by 8, so the slider at 0 gives size 8 and at 12 gives 20;
                // setTextSize(float) reads the value in scaled pixels.
                quoteTV.setTextSize(8+progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        CheckBox boldCB=rootView.findViewById(R.id.boldCB);
        // Starts from the current typeface so the box matches the text's existing style.
        boldCB.setChecked(quoteTV.getTypeface().isBold());
        boldCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked) {

                    // Adding bold keeps any italic already set, choosing BOLD_ITALIC when the
                    // typeface is italic.
                    if (quoteTV.getTypeface().isItalic())
                        quoteTV.setTypeface(quoteTV.getTypeface(), Typeface.BOLD_ITALIC);
                    else
                        quoteTV.setTypeface(quoteTV.getTypeface(), Typeface.BOLD);
                }
                else {

                    // Removing bold keeps italic if present; otherwise Typeface.create with NORMAL
                    // derives a plain face from the current family.
                    if (quoteTV.getTypeface().isItalic())
                        quoteTV.setTypeface(quoteTV.getTypeface(), Typeface.ITALIC);
                    else
                        quoteTV.setTypeface(Typeface.create(quoteTV.getTypeface(),Typeface.NORMAL));
                }
            }
        });

        CheckBox italicCB=rootView.findViewById(R.id.italicCB);
        italicCB.setChecked(quoteTV.getTypeface().isItalic());
        italicCB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (isChecked){

                    // Mirrors the bold box: italic is added on top of any existing bold.
                    if (quoteTV.getTypeface().isBold())
                        quoteTV.setTypeface(quoteTV.getTypeface(), Typeface.BOLD_ITALIC);
                    else
                        quoteTV.setTypeface(quoteTV.getTypeface(), Typeface.ITALIC);
                }
                else {

                    // Removing italic keeps bold if present, and otherwise falls back to a normal
                    // face.
                    if (quoteTV.getTypeface().isBold())
                        quoteTV.setTypeface(quoteTV.getTypeface(), Typeface.BOLD);
                    else
                        quoteTV.setTypeface(Typeface.create(quoteTV.getTypeface(),Typeface.NORMAL));
                }
            }
        });

        final AlignButton alignButton=rootView.findViewById(R.id.alignIB);
        // The button's state is seeded from the current text alignment before its listener is
        // attached.
        alignButton.setState(quoteTV.getTextAlignment());
        alignButton.setAlignListener(new AlignButton.AlignListener() {
            @Override
            public void onLeft() {
                // Each case sets the text alignment and a matching horizontal gravity together.
                quoteTV.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                quoteTV.setGravity(Gravity.LEFT);
            }

            @Override
            public void onCenter() {
                quoteTV.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                quoteTV.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            @Override
            public void onRight() {
                quoteTV.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                quoteTV.setGravity(Gravity.RIGHT);
            }
        });
        return rootView;
    }

    /**
     * Sizes the font list to the space left below the header and switches its layout manager.
     * Nothing changes without an activity and a bottom sheet behavior, or when the new state
     * equals the one the activity recorded. isNewView forces the change because 0 matches no
     * BottomSheetBehavior state.
     */
    private void setRecyclerViewHeight(final View rootView, final int newState, boolean isNewView){

        if (getActivity()!=null && ((MainActivity)getActivity()).bottomSheetBehavior!=null) {
            int previousState=((MainActivity)getActivity()).currentState;

            // a freshly created view has no previous state yet
            if (isNewView)
                previousState=0;

            if (newState == BottomSheetBehavior.STATE_COLLAPSED && newState!=previousState) {

                // The collapsed height is the peek height minus the header; for example, a 300 px
                // peek with an 80 px header leaves 220 px for a single horizontal row.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        ((MainActivity) getActivity()).bottomSheetBehavior.getPeekHeight() -
                                rootView.findViewById(R.id.font_header_layout).getHeight());
                fontRecyclerView.setLayoutParams(layoutParams);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                fontRecyclerView.setLayoutManager(linearLayoutManager);
                fontRecyclerView.setHasFixedSize(true);
            }
            else if (newState == BottomSheetBehavior.STATE_EXPANDED && newState!=previousState) {

                // The expanded height is the whole pane minus the header, and a two-span
                // horizontal grid lays the fonts out in two rows.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        rootView.findViewById(R.id.fontPaneLayout).getHeight() -
                                rootView.findViewById(R.id.font_header_layout).getHeight());
                fontRecyclerView.setLayoutParams(layoutParams);

                GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
                gridLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                fontRecyclerView.setLayoutManager(gridLayoutManager);
                fontRecyclerView.setHasFixedSize(true);
            }
        }
    }

    /**
     * A null rootView falls back to the fragment's view. If the header is not yet measured, sizing
     * waits for a layout pass, because both heights used above are read from laid-out views.
     */
    public void updateRecyclerView(final View rootView, final int newState, final boolean isNewView) {

        View v=rootView;

        if (v==null)
            v=getView();

        if (v!=null) {
            // wait for the layout pass when the header has not been measured yet
            if (v.findViewById(R.id.font_header_layout).getHeight() == 0) {

                final View finalV = v;
                // The listener removes itself first, so it fires only once per call.
                v.findViewById(R.id.font_header_layout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        finalV.findViewById(R.id.font_header_layout).getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        setRecyclerViewHeight(finalV, newState, isNewView);
                    }
                });
            }
            else
                setRecyclerViewHeight(v,newState,isNewView);
        }
    }
}
