/*
 * Exercises the Filter, Fonts and Position panes on the live activity. The filter test checks that
 * the previews differ, that a filter tap shows and then hides the spinner, sets currentFilter and
 * keeps the photo's zoom, and that a result still lands after the pane is left. The fonts tests
 * check that each family is drawn in its own face, that a tap applies it to the quote and
 * PhotoFull, and that the colour, size, bold, italic and alignment controls restyle the quote. The
 * position test checks that the two switches exclude each other and gate quote drags and photo
 * zoom.
 */
package co.beltatro.picassoimagecreator;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.beltatro.picassoimagecreator.util.AlignButton;
import co.beltatro.picassoimagecreator.util.MyImageFilter;

import org.junit.Test;

public class EditPanesTest extends AppTestBase {

    /**
     * Reads PhotoView's supplementary matrix, the zoom and pan laid over the base fit, so that two
     * reads can be compared with equals.
     */
    private Matrix zoom() {
        Matrix matrix = new Matrix();
        activity.imageView.getAttacher().getSuppMatrix(matrix);
        return matrix;
    }

    @Test
    public void filterPanePreviewsEachFilterAndATapFiltersThePhotoKeepingItsZoom() throws Exception {
        // A flat colour makes a filter's effect show at every pixel, including the centre sampled
        // below.
        MainActivity.currentBitmap = solid(200, 100, Color.rgb(200, 160, 40));
        activity.imageView.setImageBitmap(MainActivity.currentBitmap);
        open(R.id.filterTab);
        RecyclerView filters = activity.findViewById(R.id.filterRecyclerView);
        // Rows 0 and 2 are the unfiltered and dark-tint previews, so row 2 must be bound before
        // either is read.
        await(() -> filters.findViewHolderForAdapterPosition(2) != null);
        ImageView none = row(filters, 0).findViewById(R.id.filterPaneIV);
        ImageView dark = row(filters, 2).findViewById(R.id.filterPaneIV);
        // Row 0's preview must reach exactly 0xFFFFD600 while row 2's differs from it, which shows
        // the two previews were filtered differently.
        await(() -> none.getDrawable() != null && centre(none) == 0xFFFFD600
                && dark.getDrawable() != null && centre(dark) != 0xFFFFD600);
        assertTrue(Color.red(centre(dark)) < 0xFF);

        // Zooming first lets the test see whether applying a filter resets the matrix.
        activity.imageView.getAttacher().setScale(2f);
        Matrix zoomed = zoom();
        View spinner = activity.findViewById(R.id.spinner);
        row(filters, 2).performClick();
        // This is checked straight after the tap, before any wait, so the spinner must be shown
        // synchronously by the click.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The wait ends only when the spinner is gone and the shown centre differs from the raw
        // bitmap's colour, meaning the filtered image has been set.
        await(() -> spinner.getVisibility() == View.GONE && centre(activity.imageView) != MainActivity.currentBitmap.getPixel(0, 0));
        assertEquals(MyImageFilter.MyFilters.DARK_TINT, MainActivity.currentFilter);
        assertTrue(Color.red(centre(activity.imageView)) < 200);
        // An equal matrix means the new bitmap replaced the old one without resetting zoom.
        assertEquals(zoomed, zoom());

        // The result still shows when the pane is left while the filter runs.
        filters.scrollToPosition(6);
        await(() -> filters.findViewHolderForAdapterPosition(6) != null);
        // Row 6's filter must now run on this white 3000×3000 bitmap, while the Position pane
        // opens before it finishes.
        MainActivity.currentBitmap = solid(3000, 3000, Color.WHITE);
        row(filters, 6).performClick();
        open(R.id.positionTab);
        await(() -> spinner.getVisibility() == View.GONE && centre(activity.imageView) == Color.WHITE);
        assertEquals(MyImageFilter.MyFilters.SNOW, MainActivity.currentFilter);
    }

    @Test
    public void fontsPaneDrawsEachFamilyInItsFontAndATapSetsItOnTheQuote() throws Exception {
        // Clearing the cache makes the families load fresh rather than reusing typefaces fetched
        // by an earlier test.
        FontsContractCompat.resetTypefaceCache();
        Typeface before = activity.quoteTV.getTypeface();
        open(R.id.fontsTab);
        shadowOf(getMainLooper()).idle(); // the list is sized, with a new layout manager, after a layout pass
        RecyclerView fonts = activity.findViewById(R.id.fontReyclerView);
        await(() -> fonts.findViewHolderForAdapterPosition(1) != null);
        TextView first = row(fonts, 0).findViewById(R.id.fontShowTV);
        TextView second = row(fonts, 1).findViewById(R.id.fontShowTV);
        assertEquals(MainActivity.fontNames[1], ((TextView) row(fonts, 1).findViewById(R.id.fontNameTV)).getText().toString());
        // A copy of the row's paint set to the default typeface gives the sample's width in the
        // plain face, so a different measured width shows a custom font was applied.
        Paint plain = new Paint(second.getPaint());
        plain.setTypeface(null);
        String sample = second.getText().toString();
        await(() -> first.getPaint().measureText(sample) != plain.measureText(sample)
                && second.getPaint().measureText(sample) != plain.measureText(sample)
                && first.getPaint().measureText(sample) != second.getPaint().measureText(sample));

        row(fonts, 1).performClick();
        // The typeface arrives asynchronously, so the test waits for a different object than the
        // one at start.
        await(() -> activity.quoteTV.getTypeface() != before);
        assertSame(second.getTypeface(), activity.quoteTV.getTypeface());
        assertEquals(MainActivity.fontNames[1], MainActivity.currentFont);
        // The chosen row is marked with a white background.
        assertEquals(Color.WHITE, ((ColorDrawable) row(fonts, 1).getBackground()).getColor());
        assertEquals(activity.quoteTV.getTypeface(), activity.getCurrentPhotoFull().getTypeface());

        // A family the provider doesn't have leaves the font as it was.
        Typeface chosen = activity.quoteTV.getTypeface();
        // Sleeping and then idling gives a failure callback time to arrive before the check.
        activity.setFontQuoteTV("No Such Family");
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertEquals(chosen, activity.quoteTV.getTypeface());
    }

    @Test
    public void colourSizeBoldItalicAndAlignmentRestyleTheQuote() {
        open(R.id.fontsTab);
        TextView quote = activity.quoteTV;
        RecyclerView colours = activity.findViewById(R.id.colorRecyclerView);
        // Row 2 of the colour list corresponds to index 2 of the default_colors array.
        row(colours, 2).performClick();
        assertEquals(activity.getResources().getIntArray(R.array.default_colors)[2], quote.getCurrentTextColor());

        ((SeekBar) activity.findViewById(R.id.fontSeekBar)).setProgress(12);
        // Progress 12 must give 20 sp, which is checked in pixels as 20 times scaledDensity; at
        // scaledDensity 2, for example, that is 40 px.
        assertEquals(20 * activity.getResources().getDisplayMetrics().scaledDensity, quote.getTextSize(), 0.01f);

        CheckBox bold = activity.findViewById(R.id.boldCB);
        CheckBox italic = activity.findViewById(R.id.italicCB);
        // Bold and italic toggle independently, so clearing one keeps the other.
        bold.performClick();
        italic.performClick();
        assertEquals(Typeface.BOLD_ITALIC, quote.getTypeface().getStyle());
        bold.performClick();
        assertEquals(Typeface.ITALIC, quote.getTypeface().getStyle());
        italic.performClick();
        assertEquals(Typeface.NORMAL, quote.getTypeface().getStyle());

        View align = activity.findViewById(R.id.alignIB);
        int[] alignments = {View.TEXT_ALIGNMENT_TEXT_START, View.TEXT_ALIGNMENT_TEXT_END, View.TEXT_ALIGNMENT_CENTER};
        int[] gravities = {Gravity.LEFT, Gravity.RIGHT, Gravity.CENTER_HORIZONTAL};
        // Each tap advances one step: start, end, centre, paired with LEFT, RIGHT and
        // CENTER_HORIZONTAL gravity. The mask drops the vertical gravity bits.
        for (int i = 0; i < alignments.length; i++) {
            align.performClick();
            shadowOf(getMainLooper()).idle();
            assertEquals(alignments[i], quote.getTextAlignment());
            assertEquals(gravities[i], quote.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        }
        // A pane opened again starts its button from the quote's alignment.
        align.performClick();
        // The fourth tap above wrapped the quote back to start alignment, so the rebuilt pane's
        // button must read LEFT.
        open(R.id.filterTab);
        open(R.id.fontsTab);
        assertEquals(AlignButton.AlignEnum.LEFT, ((AlignButton) activity.findViewById(R.id.alignIB)).getState());
    }

    @Test
    public void positionSwitchesMoveTheQuoteOrThePhotoOneAtATimeAndResetThem() {
        // Gives the PhotoView a drawable for its zoom handler to act on.
        activity.imageView.setImageBitmap(solid(200, 100, Color.BLUE));
        open(R.id.positionTab);
        SwitchCompat text = activity.findViewById(R.id.text_switch);
        SwitchCompat image = activity.findViewById(R.id.image_switch);
        TextView quote = activity.quoteTV;
        quote.setText("Move me");
        shadowOf(getMainLooper()).idle();

        // Both switches start off, so this first drag must not move the quote.
        drag(quote, 50, 30);
        assertEquals(0f, quote.getTranslationX(), 0f);
        text.setChecked(true);
        drag(quote, 50, 30);
        // The half-pixel tolerance absorbs float rounding in the raw-coordinate offset.
        assertEquals(50f, quote.getTranslationX(), 0.5f);
        assertEquals(30f, quote.getTranslationY(), 0.5f);
        activity.findViewById(R.id.reset_move_text).performClick();
        assertEquals(0f, quote.getTranslationX() + quote.getTranslationY(), 0f);

        activity.imageView.getAttacher().setScale(2f);
        Matrix zoomed = zoom();
        // With the image switch off, the drag never reaches the zoom handler, so the matrix stays
        // equal.
        drag(activity.imageView, 40, 0);
        assertEquals(zoomed, zoom());
        image.setChecked(true);
        assertFalse(text.isChecked());
        drag(activity.imageView, 40, 0);
        assertNotEquals(zoomed, zoom());
        activity.findViewById(R.id.reset_zoom_image).performClick();
        assertEquals(1f, activity.imageView.getAttacher().getScale(), 0.01f);

        // Turning the text switch on clears the image switch. Leaving the pane for Unsplash then
        // turns off both kinds of movement, as the drags that follow change neither the zoom nor
        // the quote.
        text.setChecked(true);
        assertFalse(image.isChecked());
        open(R.id.unsplashTab);
        activity.imageView.getAttacher().setScale(2f);
        zoomed = zoom();
        drag(activity.imageView, 40, 0);
        drag(quote, 50, 30);
        assertEquals(zoomed, zoom());
        assertEquals(0f, quote.getTranslationX(), 0f);
    }
}
