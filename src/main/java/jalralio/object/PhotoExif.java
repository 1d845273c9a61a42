/*
 * Carries four EXIF values of a photo as text and converts between JSON and this type with Gson
 * through the Jsonable methods.
 */
package jalralio.object;

import com.google.gson.Gson;

/**
 * The EXIF tags sent with a photo, as their text values.
 */
public class PhotoExif implements Jsonable {
    private String dateTime;
    private String orientation;
    private String latitude;
    private String longitude;

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    /**
     * Ignores the instance it is called on and parses json into a new PhotoExif; malformed text
     * makes Gson throw.
     */
    @Override
    public Object toClass(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, PhotoExif.class);
    }

    /**
     * Serializes whatever object is passed in, not necessarily this one.
     */
    @Override
    public String toJson(Object item) {
        Gson gson = new Gson();
        return gson.toJson(item);
    }
}
