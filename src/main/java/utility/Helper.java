/*
 * Static helpers for text views, picked images and image-service addresses, sharing no state so
 * they can be called in any order. Font helpers switch a view between the default and default-bold
 * typeface. The image helpers read a picked image and turn it upright from its EXIF tag, resolve a
 * content Uri to a file path, and encode a bitmap as a one-line Base64 JPEG. The URL builders
 * produce resized-logo and video-thumbnail addresses.
 */
package utility;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import requests.UserData;

public class Helper {

    /**
     * Die Activity blendet die Tastatur aus (Login- und Registrierungs-Fragmente).
     */
    public interface onKeyboardListener {
        void StateKeyboard(Boolean action, View v);

        /**
         * An implementer must provide both this and the boxed Boolean overload, since a primitive
         * boolean parameter makes a distinct method signature.
         */
        void StateKeyboard(boolean action, View v);
    }

    public static void setFontBold(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public static void setFontRegular(TextView textView) {
        textView.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Liest das Bild und dreht es nach seiner EXIF-Ausrichtung aufrecht.
     */
    public static Bitmap readExifRotate(Uri uri, Context context) {
        // The Uri is opened twice because decodeStream consumes the first stream; ExifInterface
        // needs a fresh stream from the start to find the orientation tag.
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();

            in = context.getContentResolver().openInputStream(uri);
            ExifInterface exif = new ExifInterface(in);
            in.close();

            // Any orientation value other than the three rotations, including flips and undefined,
            // leaves degrees at 0 and the decoded bitmap is returned as is.
            int degrees = 0;
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }
            if (degrees == 0)
                return bitmap;
            // Example: ORIENTATION_ROTATE_90 on a 4000x3000 image yields a 3000x4000 bitmap turned
            // 90 degrees clockwise; the final true asks for filtered sampling.
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getRealPathFromUri(Context context, Uri uri) {
        // A file: Uri already carries its path; any other Uri is looked up in the DATA column, and
        // the result stays null when the query gives no cursor or no first row.
        if ("file".equals(uri.getScheme()))
            return uri.getPath();
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst())
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            cursor.close();
        }
        return path;
    }

    public static String convertBitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 90; NO_WRAP keeps the Base64 text on a single line without line breaks.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * Adresse des Bildes in der gewuenschten Breite (Bild-Dienst); eine leere Adresse bleibt leer.
     */
    public static String getResizedImageUrl(Context context, int width, String url) {
        // An empty url returns empty so no address is built for a missing picture; a null url
        // throws. Example: width 120 and url a.png give image_logos.php?width=120&image_url=a.png.
        if (url.equals(""))
            return "";
        return "http://images.example/image_logos.php?width=" + width + "&image_url=" + url;
    }

    /**
     * Vorschaubild eines hochgeladenen Videos; ein blosser Dateiname bekommt die Media-Adresse.
     */
    public static String getVideoPreview(Context context, String video, int width) {
        // A value not starting with http is taken as a bare file name and prefixed with
        // UserData.MEDIA_URL, so clip.mp4 becomes MEDIA_URL + clip.mp4 inside the thumbnail query.
        if (!video.startsWith("http"))
            video = UserData.MEDIA_URL + video;
        return "http://thumbs.clubwall.example/getImagefromVideo.php?addplay=1&width=" + width + "&video=" + video;
    }
}
