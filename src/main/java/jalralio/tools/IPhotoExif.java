package jalralio.tools;

import android.media.ExifInterface;

import jalralio.object.PhotoExif;

import java.io.IOException;

public class IPhotoExif {

    /**
     * Reads date, orientation and GPS tags. Tags absent from the file come back null. If the file
     * cannot be read, nothing is set and the JSON comes from a fresh PhotoExif.
     */
    public static String createExifData(String orderedImgPath){
        PhotoExif mPhotoExif = new PhotoExif();
        try {
            ExifInterface mExifInterface = new ExifInterface(orderedImgPath);
            mPhotoExif.setDateTime(mExifInterface.getAttribute(ExifInterface.TAG_DATETIME));
            mPhotoExif.setOrientation(mExifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
            mPhotoExif.setLatitude(mExifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE));
            mPhotoExif.setLongitude(mExifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE));

        }catch (IOException e){
            e.printStackTrace();
        }
        return mPhotoExif.toJson(mPhotoExif);
    }
}
