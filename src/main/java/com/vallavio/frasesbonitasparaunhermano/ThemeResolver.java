/*
 * Reads the theme set on the manifest's application element, which is 0 when none is set.
 */
package com.vallavio.frasesbonitasparaunhermano;

import android.content.Context;

public class ThemeResolver {

        /** The style resource id of the theme the app gives its screens. */
        public static int resolveStyle(Context context) {
                return context.getApplicationInfo().theme;
        }
}
