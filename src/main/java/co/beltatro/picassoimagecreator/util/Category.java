/*
 * Plain holder pairing a category title with a representative Photo from the com.kc.unsplash
 * models; both stay null until set.
 */
package co.beltatro.picassoimagecreator.util;

import com.kc.unsplash.models.Photo;

public class Category {

    private Photo categoryPhoto;
    private String categoryTitle;

    public Photo getCategoryPhoto() {
        return categoryPhoto;
    }

    public String getCategoryTitle() {
        return categoryTitle;
    }

    public void setCategoryPhoto(Photo categoryPhoto) {
        this.categoryPhoto = categoryPhoto;
    }

    public void setCategoryTitle(String categoryTitle) {
        this.categoryTitle = categoryTitle;
    }
}
