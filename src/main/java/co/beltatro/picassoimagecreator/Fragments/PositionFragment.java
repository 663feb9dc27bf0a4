/*
 * Gives the activity two mutually exclusive move modes, one for the quote text and one for the
 * photo, plus reset buttons for the text position and the image. Each control calls straight into
 * MainActivity, and destroying the fragment turns both move modes off.
 */
package co.beltatro.picassoimagecreator.Fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;

import co.beltatro.picassoimagecreator.MainActivity;
import co.beltatro.picassoimagecreator.R;

public class PositionFragment extends Fragment {

   @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.position_fragment,container,false);
        final SwitchCompat textSwitch=rootView.findViewById(R.id.text_switch);
        final SwitchCompat imageSwitch=rootView.findViewById(R.id.image_switch);
        ImageView reset_move_textIV=rootView.findViewById(R.id.reset_move_text);
        ImageView reset_zoom_imageIV=rootView.findViewById(R.id.reset_zoom_image);

       textSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
           @Override
           public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

               // Turning text moving on unchecks the image switch, whose own listener then turns
               // photo moving off, so at most one mode stays on.
               if (isChecked)
                   imageSwitch.setChecked(false);

               // The activity check skips callbacks that arrive while the fragment is not
               // attached.
               if (getActivity()!=null)
                   ((MainActivity)getActivity()).moveQuoteTV(isChecked);
           }
       });

        imageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                 // The same exclusion applies in the other direction.
                 if (isChecked)
                    textSwitch.setChecked(false);

                if (getActivity()!=null)
                    ((MainActivity)getActivity()).movePhotoIV(isChecked);
            }
        });

        reset_move_textIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity()!=null)
                    ((MainActivity)getActivity()).resetQuotePosition();
            }
        });

        reset_zoom_imageIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (getActivity()!=null) {
                  // Takes the bitmap already shown and sets it again on the same view; the view's
                  // drawable has to be a BitmapDrawable for this cast.
                  Bitmap bitmap=((BitmapDrawable)((MainActivity)getActivity()).imageView.getDrawable()).getBitmap();
                  ((MainActivity)getActivity()).imageView.setImageBitmap(bitmap);
                }
            }
        });

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Leaving the pane disables both move modes so neither stays active without its switch.
        if (getActivity()!=null) {
            ((MainActivity)getActivity()).moveQuoteTV(false);
            ((MainActivity)getActivity()).movePhotoIV(false);
        }
    }
}
