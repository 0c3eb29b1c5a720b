package app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Setters return this so calls chain; by default it writes images/image.png to the private app
 * storage.
 */
public class ImageSaver {
    // Attributes.
    private Context context;
    /**
     * Folder name used in both storage modes; no setter changes it.
     */
    private String directoryName = "images";
    private String fileName = "image.png";
    /**
     * Defaults to false, so the private app directory is used unless this is set.
     */
    private boolean useExternalStorage;

    // Constructor.
    public ImageSaver(Context context){
        this.context = context;
    }

    // Method to set the name of the file to be saved.
    public ImageSaver setFileName(String fileName){
        this.fileName = fileName;
        return this;
    }

    // Method to determine whether to use external or internal storage.
    public ImageSaver setUseExternalStorage(boolean useExternalStorage){
        this.useExternalStorage = useExternalStorage;
        return this;
    }

    // Method to save the given bitmap image to storage; false when it was not stored.
    public boolean save(Bitmap bitmapImage) {
        // Declared outside the try so the finally block can close it even when compress throws.
        FileOutputStream fos = null;
        try{
            // Get a FileOutputStream for the target file.
            fos = new FileOutputStream(this.getOutputFile());
            // Compress and write the Bitmap to the output stream.
            return bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally{
            // Ensure the FileOutputStream is closed.
            try {
                // fos is still null if opening the file failed, for example because the directory
                // could not be created.
                if(fos != null) fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // Helper method to get a File object for storing the image.
    private File getOutputFile(){
        File directory;
        // Check whether to store the file in external storage or internal storage.
        if(useExternalStorage){
            directory = getPublicFile(directoryName);
        } else {
            // getDir creates the folder if it is missing and prefixes its name with app_.
            directory = context.getDir(directoryName, Context.MODE_PRIVATE);
        }
        // Make sure the directory exists, otherwise create it.
        if(!directory.exists() && !directory.mkdirs()){
            // Only logged: the File is still returned, and the failure surfaces when the stream is
            // opened.
            Log.e("ImageSaver", "Error creating directory " + directory);
        }
        // Create and return the output file.
        return new File(directory, fileName);
    }

    // Helper method to get a File object in public external storage (Pictures directory).
    private File getPublicFile(String albumName){
        // The images folder under the shared Pictures directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
    }
}
