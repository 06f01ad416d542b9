/*
 * Static helpers for team image files. They turn an image file into JPEG bytes and read its EXIF
 * orientation as a rotation angle. They write resized, rotated or Base64-decoded PNG copies into
 * the app-private iTrack/Image folder and delete files there or at given paths. They also turn a
 * content URI into a file path. createNewFile takes the angle produced by correctOrientation and
 * shrinks the image through getResizedBitmap. I/O failures are logged to Crashlytics and not
 * thrown, so callers may get null, or a path whose file was never written.
 */
package com.pelleno.itrackhockey.Presentation.ui;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.pelleno.itrackhockey.Hockey;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

@SuppressWarnings("deprecation")
public class ImageUtil {

   /**
    * Decodes the file and re-encodes it as JPEG at quality 70. When the file cannot be opened it
    * returns null, because bytes stays null and the close step below still runs.
    */
   public static byte[] convertImageToByte(File imageStream) {

        byte[] bytes = null;
        FileInputStream fopen = null;
        ByteArrayOutputStream obs = null;

        try {
            fopen = new FileInputStream(imageStream);
            Bitmap bmp = BitmapFactory.decodeStream(fopen);
             obs = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 70, obs);
            bmp.recycle();
            bytes = obs.toByteArray();
  
        } catch (FileNotFoundException e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        try {
            if (fopen != null) {

                    fopen.close();
            }
            if (obs != null) {

                    obs.close();
                }
        } catch (IOException ioe) {

            ioe.printStackTrace();
        }
        return bytes;
    }


    /**
     * Turns the EXIF orientation into degrees: 6 gives 90, 3 gives 180 and 8 gives 270. A missing
     * tag (-1), any other value, or a read error gives 0.
     */
    public static int correctOrientation(File file) {

        ExifInterface exifInterface = null;
        int rotationAngle = 0;

        try {
            exifInterface = new ExifInterface(file.toString());
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
            if (orientation != -1) {
                switch (orientation) {
                    case 6: {
                        rotationAngle = 90;
                        break;
                    }
                    case 3: {
                        rotationAngle = 180;
                        break;
                    }
                    case 8: {
                        rotationAngle = 270;
                        break;
                    }
                }
            }
        } catch (IOException e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return rotationAngle;

    }

    /**
     * Only builds a path in the public Pictures folder, named with a timestamp to the second and
     * with no extension. No file is created, and two calls in the same second return the same
     * path.
     */
    public static File createFile() {

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "Team_Image" + timeStamp;

        File storageDir = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES);
        return new File(storageDir + "/" + imageFileName);

    }

    public static File createNewFile(String imagePath, int rotationAngle) {

        File imageFile = new File(imagePath);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = "Team_Image" + timeStamp;


        // App-private iTrack directory with an Image subfolder, created if missing.
        // createNewFileImage, delete and deleteSingleFile use the same folder.
        String filepath = Hockey.getContext().getDir("iTrack", Context.MODE_PRIVATE).getAbsolutePath();
        File f = new File(filepath + "/" + "Image");

        if (!f.exists()) {
            f.mkdirs();
        }

        File imageLocal = new File(f.getAbsoluteFile(), imageFileName + ".png");

        Matrix m = new Matrix();
        m.postRotate(rotationAngle);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The decoded image is stretched to exactly 200x200 before it is rotated. Because it is
        // square, a 90 or 270 degree turn keeps the result 200x200.
        Bitmap source = getResizedBitmap(BitmapFactory.decodeFile(String.valueOf(imageFile), options), 200, 200);
        Bitmap b3 = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);

        FileOutputStream os;
        try {
            os = new FileOutputStream(imageLocal);
            b3.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
            // The bitmaps are recycled only when the write succeeds.
            source.recycle();
            b3.recycle();
        } catch (IOException e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return imageLocal;

    }

    /**
     * Each axis is scaled on its own, so the aspect ratio is lost. For example, 400x100 with
     * limits of 200 gives factors of 0.5 and 2.0, and the result is 200x200. Returns null if the
     * image was already recycled, and recycles the input once a separate bitmap has been made.
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxWidth, int maxHeight) {

        int width = image.getWidth();
        int height = image.getHeight();

        Bitmap newBitmap = null;

        Matrix matrix = new Matrix();
        matrix.postScale((float) maxWidth / width, ((float) maxHeight / height));
        if (!image.isRecycled()) {
            newBitmap = Bitmap.createBitmap(image, 0, 0, width, height, matrix, true);
            if (newBitmap != image) {
                image.recycle();
            }
        }

        return newBitmap;
    }

    public static String createNewFileImage(String encodedImage, int size) {

        // An empty string returns null without writing anything. A null argument would throw,
        // because equalsIgnoreCase is called on it.
        if (encodedImage.equalsIgnoreCase(""))
            return null;

        byte[] decodedString = Base64.decode(encodedImage, Base64.DEFAULT);

        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        // The size is part of the name, so images of different sizes decoded in the same second do
        // not overwrite each other.
        String imageFileName = "Team_Image_" + size + "_" + timeStamp;

        String filepath = Hockey.getContext().getDir("iTrack", Context.MODE_PRIVATE).getAbsolutePath();
        File f = new File(filepath + "/" + "Image");

        if (!f.exists()) {
            f.mkdirs();
        }

        File imageLocal = new File(f.getAbsoluteFile(), imageFileName + ".png");

        FileOutputStream os;
        try {
            os = new FileOutputStream(imageLocal);
            os.write(decodedString);
            os.flush();
            os.close();

        } catch (IOException e) {

            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        // The path is returned even if writing failed.
        return imageLocal.getAbsolutePath();

    }

    /**
     * Deletes every file in the Image folder. If the folder is missing, listFiles returns null and
     * requireNonNull throws a NullPointerException.
     */
    public static void delete(Context context) {

        File file = new File(context.getDir("iTrack", Context.MODE_PRIVATE).toString());
        File[] files = new File(file + "/" + "Image").listFiles();
        for (File file1 : Objects.requireNonNull(files)) {
            file1.delete();
        }
    }


    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void deleteSingleFile(Context context, String imageName) {

        File file = new File(context.getDir("iTrack", Context.MODE_PRIVATE).toString());
        File f = new File(file + "/" + "Image");

        // imageName is appended straight to the folder path with no separator, so it must begin
        // with "/" to point inside the Image folder.
        File image = new File(f + imageName);
        if (image.exists())
            image.delete();

    }

    /**
     * A path that does not exist is skipped without error.
     */
    public  static void deleteSinglePicture(String path) {

        File file = new File(path);
        if (file.exists())
            file.delete();
    }

    public static void deleteMultiplePicture(List<String> imagePath) {

        for (String path : imagePath) {

            File file = new File(path);
            if (file.exists())
                file.delete();
        }
    }

    /**
     * Reads the MediaStore DATA column for the URI. When the query gives no cursor, the URI's own
     * path is returned. The cursor is closed in finally on every path.
     */
    public static String getRealPathFromURI(Uri contentURI, Context context) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentURI, proj, null, null, null);
            if (cursor == null) {
                return contentURI.getPath();
            } else {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null){
                cursor.close();
            }

        }
    }


}
