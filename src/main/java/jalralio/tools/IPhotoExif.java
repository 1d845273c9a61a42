/*
 * Reads the date, orientation and GPS latitude/longitude EXIF tags of an image file into a
 * PhotoExif and returns it as JSON.
 */
package jalralio.tools;

import android.media.ExifInterface;

import jalralio.object.PhotoExif;

import java.io.IOException;

public class IPhotoExif {

    public static String createExifData(String orderedImgPath){
        PhotoExif photoExif = new PhotoExif();
        try {
            ExifInterface exif = new ExifInterface(orderedImgPath);
            photoExif.setDateTime(exif.getAttribute(ExifInterface.TAG_DATETIME));
            photoExif.setOrientation(exif.getAttribute(ExifInterface.TAG_ORIENTATION));
            photoExif.setLatitude(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            photoExif.setLongitude(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));

        }catch (IOException e){
            e.printStackTrace();
        }
        return photoExif.toJson(photoExif);
    }
}
