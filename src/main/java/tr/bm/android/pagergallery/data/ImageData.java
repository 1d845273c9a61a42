/*
 * Serializable holder for one image's URL, width and height, so a list of them can travel in a
 * Bundle as GalleryFragment's arguments. Only the URL has a getter.
 */
package tr.bm.android.pagergallery.data;

import java.io.Serializable;

/**
 * One gallery image: its URL and size.
 */
public class ImageData implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private int width;
    private int height;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
