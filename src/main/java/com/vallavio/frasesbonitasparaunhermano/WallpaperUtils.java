/*
 * Gives fixed answers that steer the wallpaper action toward the system's set-as chooser. When
 * launchCustomWallpaperSetter is called, it opens the system's wallpaper picker through
 * ACTION_SET_WALLPAPER rather than any screen of this app.
 */
package com.vallavio.frasesbonitasparaunhermano;

import android.app.Activity;
import android.content.Intent;

public class WallpaperUtils {

        /** The "set as" chooser (ACTION_ATTACH_DATA) is offered for photos. */
        public static boolean isChooserSupported() {
                return true;
        }

        /** This app ships no wallpaper setter of its own. */
        public static boolean hasCustomWallpaperSetter() {
                return false;
        }

        public static void launchCustomWallpaperSetter(Activity activity) {
                activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
        }
}
