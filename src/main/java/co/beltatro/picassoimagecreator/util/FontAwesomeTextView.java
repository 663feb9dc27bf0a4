/*
 * Text view that, in every constructor, switches to the font in the fontawesome-webfont.ttf asset,
 * auto-sizes its text and colors it white.
 */
package co.beltatro.picassoimagecreator.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import co.beltatro.picassoimagecreator.R;

public class FontAwesomeTextView extends AppCompatTextView {

    public FontAwesomeTextView(Context context) {
        super(context);
        init();
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FontAwesomeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // this method will set the custom font for this view.
    private void init() {
        // In the layout editor's edit mode none of this runs, so the preview shows the default
        // font, size and color.
        if (!isInEditMode()) {
            setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fontawesome-webfont.ttf"));

            // Text grows or shrinks in 1sp steps between 20sp and 50sp to fit the view.
            setAutoSizeTextTypeUniformWithConfiguration(
                    20, 50, 1, TypedValue.COMPLEX_UNIT_SP);

            setTextColor(getResources().getColor(R.color.white, null));
        }
    }
}
