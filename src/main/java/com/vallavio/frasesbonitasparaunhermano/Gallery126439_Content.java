/*
 * After the base class installs photo_content_main, onCreate reads the index the gallery put in
 * the intent, takes that name from the Gallery126439_photo_files array and decodes the asset from
 * the gallery's asset folder into the photo view. The parents come from activity_000_classes, so
 * Up returns to the first of them that loads.
 */
package com.vallavio.frasesbonitasparaunhermano;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** The gallery's photo screen: shows the photo at the index_position that the gallery passes. */
public class Gallery126439_Content extends AndromoActivity {
        /**
         * Holds no state, so one copy is shared by every instance of this screen.
         */
        private static AndromoActivity.NavHelper navHelper = new AndromoActivity.NavHelper();

        @Override
        public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // A missing extra gives 0, the first photo; an index outside the array leaves the
                // view empty instead of throwing.
                int index = getIntent().getIntExtra("index_position", 0);
                String[] photoNames = getResources().getStringArray(R.array.Gallery126439_photo_files);
                ImageView photoView = (ImageView) findViewById(R.id.photo);
                if (index >= 0 && index < photoNames.length) {
                        try {
                                // The path is the folder plus the array entry, so the array must
                                // hold bare file names; an IOException, such as a missing file, is
                                // only logged and the view stays empty.
                                InputStream is = getAssets().open("Gallery126439/gallery_737905_571259_126439/" + photoNames[index]);
                                photoView.setImageDrawable(Drawable.createFromStream(is, photoNames[index]));
                                is.close();
                        } catch (IOException e) {
                                e.printStackTrace();
                        }
                }
        }

        @Override
        protected void setContentView() {
                setContentView(R.layout.photo_content_main);
        }

        @Override
        protected boolean getHandleCustomWindowColor() {
                return false;
        }

        protected boolean isDetailActivity() {
                return (true);
        }

        protected boolean isToolbarEnabled() {
                return true;
        }

        public String[] getParentClassNamesArray() {
                return (getResources().getStringArray(R.array.activity_000_classes));
        }

        protected boolean isParentReachable() {
                // NavHelper ignores the "material" argument, so Up shows whenever one of the
                // parent names loads and is not this class.
                return (navHelper.canNavigateUp(this, "material"));
        }
}
