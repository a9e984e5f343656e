package com.vallavio.frasesbonitasparaunhermano;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Gallery126439 gallery;

    @Before
    public void openGallery() {
        // Thumbnails load at once, leaving no background load behind the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        gallery = Robolectric.buildActivity(Gallery126439.class).setup().get();
    }

    /** Long-presses the cell and answers the position in its menu of the item of the group. */
    private int menuItem(int cell, int group) {
        RecyclerView recycler = gallery.findViewById(R.id.recycler);
        assertTrue(recycler.getChildAt(cell).performLongClick());
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (((MenuItem) items.getItem(i)).getGroupId() == group) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() {
        int wallpaper = menuItem(1, 1);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter items = menu.getListView().getAdapter();
        assertEquals("Foto", shadowOf(menu).getTitle().toString());
        assertEquals(2, items.getCount());
        MenuItem item = (MenuItem) items.getItem(wallpaper);
        assertEquals(1, item.getItemId());
        assertEquals(app.getString(R.string.photo_context_menu_wallpaper), item.getTitle().toString());
        MenuItem share = (MenuItem) items.getItem(1 - wallpaper);
        assertEquals(3, share.getGroupId());
        assertEquals(1, share.getItemId());
    }
}
