/*
 * Decides whether the photo picker may open, choosing the permission set by platform level: media
 * image and video read permissions from API 33 on, external storage read before that.
 */
package utility;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class Permissions {

    private static final int REQUEST_PHOTO_PERMISSIONS = 100;

    /**
     * true, wenn die Bildauswahl geoeffnet werden darf; sonst wird die Berechtigung angefragt.
     */
    public static boolean requestPhotoPermissions(Activity activity) {
        String[] permissions;
        if (Build.VERSION.SDK_INT >= 33)
            permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        else
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        // At the first missing permission the whole set is requested at once with request code 100
        // and false is returned; the answer arrives later in the activity's permission callback.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, REQUEST_PHOTO_PERMISSIONS);
                return false;
            }
        }
        return true;
    }
}
