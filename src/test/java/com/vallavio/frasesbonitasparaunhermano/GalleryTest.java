/*
 * Robolectric tests of the gallery grid, its thumbnail loading and the photo screen. Each test
 * starts with an empty ImageCache. Every AsyncTask is sent to the loads list instead of running,
 * so a test can see which thumbnail loads were started. The test decides when they run by calling
 * runLoads, which executes them and then drains the main looper so their onPostExecute calls
 * happen.
 */
package com.vallavio.frasesbonitasparaunhermano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    private static final String FOLDER = "Gallery126439/gallery_737905_571259_126439/";
    private final List<Runnable> loads = new ArrayList<>();

    @Before
    public void recordThumbnailLoads() {
        // The cache is a process singleton that would carry thumbnails from one test into the
        // next, so its private field is reset by reflection.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
        // Tasks handed to this executor are only recorded; none runs until runLoads.
        ShadowPausedAsyncTask.overrideExecutor(loads::add);
    }

    private Gallery126439 openGallery() {
        return Robolectric.buildActivity(Gallery126439.class).setup().get();
    }

    private void runLoads() {
        // Runs a copy of the list so it is not changed while iterating; the idle afterwards
        // delivers the onPostExecute calls the loads posted to the main looper.
        for (Runnable load : new ArrayList<>(loads)) {
            load.run();
        }
        loads.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean showsUp(AndromoActivity activity) {
        // Reads the display flag that setDisplayHomeAsUpEnabled sets on the action bar.
        return (activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    @Test
    public void opensAGridCellPerPhotoWithoutUp() {
        Gallery126439 gallery = openGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);

        assertEquals("Galería", gallery.getTitle().toString());
        // Three photos give three cells, all attached on the default screen.
        assertEquals(3, recycler.getChildCount());
        // 320 px wide: thumbnails of a third, 106 px, round up to 4 columns of 80 px.
        assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        assertEquals(80, recycler.getChildAt(0).findViewById(R.id.thumbnail).getLayoutParams().width);
        assertEquals(1, recycler.getItemDecorationCount());
        // The gallery is where Up leads, so it shows no Up arrow itself, and Back finishes it.
        assertFalse(showsUp(gallery));
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void thumbnailsLoadInTheBackgroundThenComeFromTheCache() {
        Gallery126439 gallery = openGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        ImageView thumbnail = recycler.getChildAt(1).findViewById(R.id.thumbnail);
        // One load per attached cell, none yet run, so the cell is still empty.
        assertEquals(3, loads.size());
        assertNull(thumbnail.getDrawable());

        runLoads();
        // Down-sampled from 240 px to no less than the 80 px cell.
        assertEquals(120, ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getWidth());
        // The task cleared the tag once it had filled the view.
        assertNull(thumbnail.getTag());

        thumbnail.setImageDrawable(null);
        // Rebinding the same position finds the thumbnail cached, so no load starts and the
        // drawable is set at once.
        gallery.adapter.onBindViewHolder(recycler.getChildViewHolder(recycler.getChildAt(1)), 1);
        assertTrue(loads.isEmpty());
        assertNotNull(thumbnail.getDrawable());

        // A view re-bound to another photo before its load ends keeps what it shows.
        ImageView rebound = new ImageView(gallery);
        rebound.setLayoutParams(new LinearLayout.LayoutParams(80, 80));
        rebound.setTag(FOLDER + "photo1.jpg");
        // The task for photo3 finishes while the view's tag names photo1, as after a rebind during
        // the load.
        new ImageLoadTask(rebound, FOLDER + "photo3.jpg").execute();
        runLoads();
        assertNull(rebound.getDrawable());
        assertEquals(FOLDER + "photo1.jpg", rebound.getTag());
        // The result was still cached, and a hit never touches the task, so passing null here is
        // never used.
        assertNotNull(ImageCache.getInstance(gallery).loadThumbnail(FOLDER + "photo3.jpg", null));
    }

    @Test
    public void tappingAPhotoOpensItAndUpReturnsToTheGallery() throws Exception {
        Gallery126439 gallery = openGallery();
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        // The third cell is position 2, which the started intent must carry as index_position.
        recycler.getChildAt(2).performClick();

        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery126439_Content.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("index_position", -1));

        // The photo screen is built from the very intent the gallery started.
        Gallery126439_Content content = Robolectric.buildActivity(Gallery126439_Content.class, started).setup().get();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable();
        // Compares pixels with a fresh decode of photo3.jpg, the file for index 2.
        assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeStream(content.getAssets().open(FOLDER + "photo3.jpg"))));

        assertTrue(showsUp(content));
        // Home is handled because a parent class loads, and the intent it starts leads back to the
        // gallery with CLEAR_TOP.
        assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        Intent up = shadowOf(content).getNextStartedActivity();
        assertEquals(Gallery126439.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
