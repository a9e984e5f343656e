/*
 * Stand-in for the ad service, which is not rebuilt here: it shows no ad.
 */
package com.vallavio.frasesbonitasparaunhermano;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public class AdManager {

        public static void setupContentAd(Activity activity, LinearLayout adLayout) {
                if (adLayout != null) {
                        adLayout.setVisibility(View.GONE);
                }
        }
}
