/*
 * Launches whichever activity the manifest names as the launcher entry, as a device would. It then
 * polls until every attached thumbnail has a drawable or about two seconds pass. Finally it prints
 * the screen's class and title, the cell and column counts, and which thumbnails loaded. Unlike in
 * the tests, AsyncTasks keep their own executor here, so the wait both sleeps and idles the main
 * looper to deliver onPostExecute.
 */
package com.vallavio.frasesbonitasparaunhermano;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in Robolectric as the launcher would and prints what the gallery shows. Not one
 * of the tests: run it with mvn -B -ntp -q test -Dtest=StartGallery
 */
@RunWith(RobolectricTestRunner.class)
public class StartGallery {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the MAIN/LAUNCHER activity from the manifest, so this follows whichever screen
        // that is.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        RecyclerView recycler = screen.findViewById(R.id.recycler);
        // Up to 100 rounds of 20 ms, about 2 s in all, ending early once every attached cell's
        // thumbnail has a drawable.
        for (int wait = 0; wait < 100 && loaded(recycler) < recycler.getChildCount(); wait++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        System.out.println("Screen: " + screen.getClass().getSimpleName() + ", title: " + screen.getTitle());
        System.out.println("Cells: " + recycler.getAdapter().getItemCount() + ", columns: "
                + ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
        for (int i = 0; i < recycler.getChildCount(); i++) {
            ImageView thumbnail = recycler.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Thumbnail " + i + ": " + (thumbnail.getDrawable() != null ? "loaded" : "not loaded"));
        }
    }

    /**
     * Counts the attached cells whose thumbnail has a drawable; cells that are not laid out are
     * never counted.
     */
    private static int loaded(RecyclerView recycler) {
        int count = 0;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            if (((ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null) {
                count++;
            }
        }
        return count;
    }
}
