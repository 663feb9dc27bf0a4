/*
 * Bundles what one finished image needs: a Photo from the com.kc.unsplash models, the Quotation
 * shown on it and the Typeface for its text; each stays null until set.
 */
package co.beltatro.picassoimagecreator.util;

import android.graphics.Typeface;

import com.kc.unsplash.models.Photo;

public class PhotoFull {

    private Photo photo;
    private Quotation quotation;
    private Typeface typeface;

    public Photo getPhoto() {
        return photo;
    }

    public Quotation getQuotation() {
        return quotation;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setPhoto(Photo photo) {
        this.photo = photo;
    }

    public void setQuotation(Quotation quotation) {
        this.quotation = quotation;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
