/*
 * Applies each filter of MyImageFilter.applyMyFilter to small solid or two-tone bitmaps made by
 * AppTestBase's solid and checks one property of each. These are a distinct even colour for every
 * tint, grey output for grayscale, the reduced size and softened edge of the blurs, the brightness
 * threshold of snow, and NONE giving back the very same bitmap.
 */
package co.beltatro.picassoimagecreator.util;

import static co.beltatro.picassoimagecreator.AppTestBase.grey;
import static co.beltatro.picassoimagecreator.AppTestBase.solid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MyImageFilterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachTintPaintsItsColourOverEveryPixelAndLeavesTheSourceAlone() {
        String[] tints = {MyImageFilter.MyFilters.LIGHT_TINT, MyImageFilter.MyFilters.DARK_TINT,
                MyImageFilter.MyFilters.RED_TINT, MyImageFilter.MyFilters.GREEN_TINT, MyImageFilter.MyFilters.BLUE_TINT,
                MyImageFilter.MyFilters.YELLOW_TINT, MyImageFilter.MyFilters.ORANGE_TINT};
        Bitmap source = solid(80, 40, Color.GRAY);
        Set<Integer> seen = new HashSet<>();
        for (String tint : tints) {
            Bitmap tinted = MyImageFilter.applyMyFilter(source, tint, context);
            int corner = tinted.getPixel(0, 0);
            // Comparing the two opposite corners checks that the tint covers the image evenly, not
            // only at one pixel.
            assertNotEquals(tint, Color.GRAY, corner);
            assertEquals(tint, corner, tinted.getPixel(79, 39));
            seen.add(corner);
        }
        // The set's size equals the number of tints only if no two tints turn grey into the same
        // colour.
        assertEquals(tints.length, seen.size());
        // The source is still grey after seven filters, so applyMyFilter must leave its input
        // unchanged.
        assertEquals(Color.GRAY, source.getPixel(0, 0));
    }

    @Test
    public void grayscaleBlursSnowAndNoFilter() {
        Bitmap red = solid(80, 40, Color.RED);
        assertTrue(grey(MyImageFilter.applyMyFilter(red, MyImageFilter.MyFilters.GRAYSCALE, context).getPixel(5, 5)));

        // Blurs scale down (low by 5, high by 8) and soften a hard edge.
        Bitmap edge = solid(80, 40, Color.BLACK);
        // The left half, x 0 to 39, stays black and the right half turns white, giving a hard edge
        // at x = 40.
        for (int x = 40; x < 80; x++) {
            for (int y = 0; y < 40; y++) {
                edge.setPixel(x, y, Color.WHITE);
            }
        }
        Bitmap low = MyImageFilter.applyMyFilter(edge, MyImageFilter.MyFilters.LOW_BLUR, context);
        // 80 / 5 = 16, and the edge at x = 40 maps to x = 8 in the small image, so pixel (8, 4)
        // lies on it. A red channel strictly between 0 and 255 there shows that black and white
        // were mixed.
        assertEquals(16, low.getWidth());
        int middle = Color.red(low.getPixel(8, 4));
        assertTrue(middle > 0 && middle < 255);
        // 80 / 8 = 10.
        assertEquals(10, MyImageFilter.applyMyFilter(edge, MyImageFilter.MyFilters.HIGH_BLUR, context).getWidth());
        Bitmap both = MyImageFilter.applyMyFilter(red, MyImageFilter.MyFilters.BLUR_GRAYSCALE, context);
        // The combined filter scales by the low-blur factor, 80 / 5 = 16, and also turns the
        // pixels grey.
        assertEquals(16, both.getWidth());
        assertTrue(grey(both.getPixel(8, 4)));

        // Snow only whitens pixels brighter than its random threshold: black stays black.
        assertEquals(Color.BLACK, MyImageFilter.applyMyFilter(solid(80, 40, Color.BLACK), MyImageFilter.MyFilters.SNOW, context).getPixel(3, 3));
        // At 250 per channel nearly every pixel passes the threshold, so more than 60 of the 80
        // pixels in row 7, above three quarters, must turn pure white.
        Bitmap snowed = MyImageFilter.applyMyFilter(solid(80, 40, Color.rgb(250, 250, 250)), MyImageFilter.MyFilters.SNOW, context);
        int white = 0;
        for (int x = 0; x < 80; x++) {
            white += snowed.getPixel(x, 7) == Color.WHITE ? 1 : 0;
        }
        assertTrue(white > 60);

        // assertSame requires NONE to return the input object itself, not a copy.
        assertSame(red, MyImageFilter.applyMyFilter(red, MyImageFilter.MyFilters.NONE, context));
    }
}
