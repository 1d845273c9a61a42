/*
 * Owns three folders under the app's internal cache, img, file and template, and creates them once
 * in the constructor. Callers create named subfolders in them, build paths inside them, copy
 * streams into files and compose upload file names. getInstance keeps one shared instance bound to
 * the first Context it receives, and destroyInstance clears it so that the next call builds a new
 * one.
 */
package jalralio.tools;

import android.content.Context;

import jalralio.tools.utilities.Utility;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {

    public File mainDirectory;
    public File imageDirectory;
    public File fileDirectory;
    public File templateDirectory;
    private String IMAGE_PATH = "img";
    private String FILE_PATH = "file";
    private String TEMPLATE_PATH = "template";
    private Context mContext;

    // Constructors
    public FileManager(Context context) {
        mContext = context;

        // Internal cache, not external as in CropFileManager, so these files are private to the
        // app.
        mainDirectory = mContext.getCacheDir();
        imageDirectory = new File(mainDirectory, IMAGE_PATH);
        if (!imageDirectory.exists())
            imageDirectory.mkdirs();

        fileDirectory = new File(mainDirectory, FILE_PATH);
        if (!fileDirectory.exists())
            fileDirectory.mkdirs();

        templateDirectory = new File(mainDirectory, TEMPLATE_PATH);
        if (!templateDirectory.exists())
            templateDirectory.mkdirs();
    }

    /**
     * Returns a dir of /cache/img/FILENAME
     */
    public File createImgSubDirectory(String name) {
        System.out.println("FILENAME::" + name);
        // Repeated calls with the same name return the same folder, and any files already in it
        // are kept.
        File subDirectory = new File(imageDirectory, name);
        if (!subDirectory.exists())
            subDirectory.mkdirs();
        return subDirectory;
    }

    public File createTemplateSubDirectory(String name) {
        System.out.println("FILENAME::" + name);
        File subDirectory = new File(templateDirectory, name);
        if (!subDirectory.exists())
            subDirectory.mkdirs();
        return subDirectory;
    }

    /**
     * Deletes depth-first, the same way as CropFileManager.deleteAll.
     */
    public void deleteFiles(File file) {
        if (file.isDirectory())
            for (File child : file.listFiles())
                deleteFiles(child);
        file.delete(); //delete child file or empty directories
    }

    /**
     * Returns null if subDirectory is not a directory.
     */
    public File[] getImgSubDirectoryFiles(File subDirectory) {
        return subDirectory.listFiles();
    }

    // Getters
    public File getImageDirectory() {
        return imageDirectory;
    }

    public File getFileDirectory() {
        return fileDirectory;
    }

    public File getTemplateDirectory() {
        return templateDirectory;
    }

    /**
     * Only builds a path; no file is created on disk. createTemplateFile behaves identically.
     */
    public String createImageFile(File rootDir, String fileName) {
        File file = new File(rootDir.getAbsolutePath(), fileName);

        return file.getAbsolutePath();
    }

    public String createTemplateFile(File rootDir, String fileName) {
        File file = new File(rootDir.getAbsolutePath(), fileName);

        return file.getAbsolutePath();
    }

    /**
     * Copies in 1 KB chunks and flushes after each one. Both streams are closed at the end, also
     * when the copy fails, so callers must not use them afterwards.
     */
    public void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read = 0;
        try {
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                out.flush();
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * The names go through Utility, then lose every space, and mime is used as the extension after
     * the dot. If Utility leaves the names as they are, ("A1", 7, "Photo Type", "Matte", "jpg")
     * gives "A1_7_PhotoType_Matte.jpg". A null photoId drops that segment, giving
     * "A1_PhotoType_Matte.jpg".
     */
    public String getFileName(String orderId, Integer photoId, String ptName, String ptvName, String mime) {
        String typeName = Utility.replaceTextSpecialCharacters(ptName);
        String variantName = Utility.replaceTextSpecialCharacters(ptvName);
        return (photoId == null) ? orderId + "_" + typeName.replace(" ", "").trim() + "_" + variantName.replace(" ", "").trim() + "." + mime :
                orderId + "_" + photoId + "_" + typeName.replace(" ", "").trim() + "_" + variantName.replace(" ", "").trim() + "." + mime;
    }

    /**
     * The Context passed on later calls is ignored while an instance exists.
     */
    public static synchronized FileManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FileManager(context);
        }
        return sInstance;
    }

    private static FileManager sInstance = null;

    public static synchronized void destroyInstance() {
        sInstance = null;
    }

}
