/*
 * Robolectric tests of the long-press menu on gallery cells and of its two actions, share and
 * wallpaper. Each test opens a fresh gallery with AsyncTasks run inline. The helpers long-press a
 * cell, find the entry by its group id (1 for wallpaper, 3 for share), click it and drain the main
 * looper. The tests then read the started intents, unwrapping the chooser around each, and compare
 * asset bytes with what the app shared, exported or set.
 */
package com.vallavio.frasesbonitasparaunhermano;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhotoActionsTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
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
        // The menu is an AlertDialog whose list adapter hands out the MenuItems themselves.
        ListAdapter items = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            // Both entries have item id 1, so the group is what tells them apart, and the position
            // is looked up rather than assumed.
            if (((MenuItem) items.getItem(i)).getGroupId() == group) {
                return i;
            }
        }
        return -1;
    }

    private void choose(int cell, int group) {
        int item = menuItem(cell, group);
        // The click is posted, so idling the main looper runs the chosen action and anything it
        // posts in turn.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private byte[] asset(int cell) throws IOException {
        // Cell n shows photo(n+1).jpg, so cell 2 is photo3.jpg.
        try (InputStream in = app.getAssets().open("Gallery126439/gallery_737905_571259_126439/photo" + (cell + 1) + ".jpg")) {
            return in.readAllBytes();
        }
    }

    /** The last activity the gallery started, after any permission requests before it. */
    private Intent lastStarted() {
        Intent last = null;
        // Empties the queue of started activities and keeps the last, so each call sees only what
        // started since the previous one.
        for (Intent next; (next = shadowOf(gallery).getNextStartedActivity()) != null; ) {
            last = next;
        }
        return last;
    }

    private static Intent inner(Intent chooser) {
        // Every action checked here is wrapped in a chooser; this asserts that and returns the
        // wrapped intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto() {
        // The wallpaper entry's position in the menu for cell 1; with two entries, share is at 1
        // minus it.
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

    @Test
    public void shareSendsTheProviderUriThatReadsThePhoto() throws IOException {
        // Shares cell 2, which is photo3.jpg.
        choose(2, 3);
        Intent send = inner(lastStarted());
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI is the provider's authority followed by the asset path, which FileAssetProvider
        // maps back to the asset.
        assertEquals("content://com.vallavio.frasesbonitasparaunhermano.provider.FileAssetProvider/"
                + "Gallery126439/gallery_737905_571259_126439/photo3.jpg", stream.toString());
        // Reading through the content resolver returns the asset byte for byte.
        try (InputStream in = app.getContentResolver().openInputStream(stream)) {
            assertArrayEquals(asset(2), in.readAllBytes());
        }
    }

    @Test
    public void wallpaperAsksForStoragePermissionAndResumesWhenGranted() {
        // Without WRITE_EXTERNAL_STORAGE and with no rationale asked for yet, choosing wallpaper
        // requests the permission directly.
        choose(0, 1);
        PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE}, request.requestedPermissions);

        // Where the system asks for an explanation, the dialog's positive button requests.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        choose(0, 1);
        android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.file_save_permission_request),
                ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        // Negative dismisses without requesting, so the last request is still the first one.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(request, shadowOf(gallery).getLastRequestedPermission());
        choose(0, 1);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(request, shadowOf(gallery).getLastRequestedPermission());
        request = shadowOf(gallery).getLastRequestedPermission();
        // Clears the started-activity queue so the checks below see only what the results start.
        lastStarted();

        // An empty result, as when the request is cancelled, and a denial both start nothing.
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[0]);
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertNull(lastStarted());

        // Only a granted result for that request code resumes the wallpaper action and starts the
        // set-as chooser.
        shadowOf(app).grantPermissions(WRITE);
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, inner(lastStarted()).getAction());
    }

    @Test
    public void wallpaperExportsThePhotoAndOffersItToSetAs() throws IOException {
        // With the permission already held, no request is made and the export runs at once.
        shadowOf(app).grantPermissions(WRITE);
        // The export folder is named after the app and sits in the public Pictures directory.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Frases Bonitas para un Hermano");
        choose(1, 1);

        // The exported file is the unchanged asset.
        assertArrayEquals(asset(1), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        // A media-scan broadcast for the file follows, and the set-as intent points at a
        // MediaStore image URI rather than at the file.
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(new File(folder, "wallpaper.jpg").getPath(), scan.getData().getPath());
        Intent attach = inner(lastStarted());
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        assertTrue(attach.getData().toString().startsWith("content://media/external/images/media/"));

        // A second export does not overwrite: wallpaper.jpg exists, so the next file gets a 1 in
        // its name.
        choose(1, 1);
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void withoutASetAsActivityTheWallpaperIsSetDirectlyAndToastedOnce() throws IOException {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities makes an intent with no matching activity fail to start, as on a device
        // without a set-as handler, which sends the app to WallpaperManager.
        shadowOf(app).checkActivities(true);
        choose(2, 1);
        // The system wallpaper holds the same pixels as the asset.
        assertTrue(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)
                .sameAs(BitmapFactory.decodeByteArray(asset(2), 0, asset(2).length)));

        // Two change broadcasts give one toast, so the app reacts to the first only.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
