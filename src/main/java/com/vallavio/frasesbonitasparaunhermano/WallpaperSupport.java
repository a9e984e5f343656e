/*
 * Gives a fixed answer, so wallpaper actions are never turned off.
 */
package com.vallavio.frasesbonitasparaunhermano;

public class WallpaperSupport {

        /** This app offers its photos as wallpapers. */
        public static boolean isWallpaperDisabled() {
                return false;
        }
}
