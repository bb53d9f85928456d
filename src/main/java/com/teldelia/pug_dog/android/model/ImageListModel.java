/*
 * Holds one list entry's two image strings; ImageListAdapter passes strImageName to ImageLoader as
 * the URL of that row's picture.
 */
package com.teldelia.pug_dog.android.model;

public class ImageListModel {

    private String strImageName;
    private String strBigImages;

    public String getStrImageName() {
        return strImageName;
    }

    public void setStrImageName(String strImageName) {
        this.strImageName = strImageName;
    }

    public String getStrBigImages() {
        return strBigImages;
    }

    public void setStrBigImages(String strBigImages) {
        this.strBigImages = strBigImages;
    }
}
