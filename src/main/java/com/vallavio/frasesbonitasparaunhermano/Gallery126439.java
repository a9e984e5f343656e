/*
 * An Android activity that shows the photos bundled as assets in a thumbnail grid, opens a detail
 * activity when a photo is tapped, and offers "set as wallpaper" and "share" from a long-press
 * context menu. onCreate sizes square thumbnails from the display, picks a layout manager and
 * attaches a PhotoAdapter, which binds thumbnails through the shared ImageCache. Context menu
 * items carry the adapter position as their item id and the action as their group id, and
 * onContextItemSelected reads both back. The wallpaper action may wait on a storage permission
 * request: pendingItemId holds the photo until onRequestPermissionsResult resumes it.
 * setAsWallpaper then exports the asset to the public Pictures folder, finds or adds a MediaStore
 * row for it, and opens a "set as" chooser, or writes the wallpaper directly. The wallpaperPending
 * flag links that direct path to the receiver registered in onCreate and unregistered in
 * onDestroy.
 */
package com.vallavio.frasesbonitasparaunhermano;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery126439 extends AndromoActivity {
        /**
         * A single static helper shared by all instances of this activity; isParentReachable asks
         * it whether up-navigation is possible.
         */
        private static AndromoActivity.NavHelper navHelper = new AndromoActivity.NavHelper();
        protected RecyclerView recyclerView;
        protected RecyclerView.LayoutManager layoutManager;
        PhotoAdapter adapter;
        /**
         * -1 means no style has been chosen yet, so onCreate asks ThemeResolver only while the
         * value is still -1.
         */
        int styleId = -1;
        private int lastIndex = -1;
        /**
         * Read once, when the activity is constructed. It controls whether the wallpaper menu
         * entry is added, whether the wallpaper action runs, and whether setAsWallpaper does
         * anything.
         */
        private boolean wallpaperEnabled = !WallpaperSupport.isWallpaperDisabled();
        private boolean shareEnabled = true;
        /**
         * Set just before a direct WallpaperManager write and cleared by WallpaperReceiver, so the
         * success toast appears only for wallpaper changes this activity started itself.
         */
        private boolean wallpaperPending = false;
        private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
        /**
         * Pixel size of each square thumbnail and the number of grid columns, both computed in
         * onCreate. Every PhotoViewHolder reads thumbnailSize when it is created, so the values
         * must be set before the adapter creates any views.
         */
        private int thumbnailSize = 0;
        private int columnCount = 0;
        /**
         * 0 selects a vertical list, 1 (the default) selects the grid with spacing decoration, and
         * any other value falls back to the list.
         */
        private int layoutType = 1;
        /**
         * Request code used for the storage permission; onRequestPermissionsResult matches on it
         * to resume the pending wallpaper action.
         */
        private static final int FILE_SAVE_REQUEST = 2;
        /**
         * Holds the request code that the rationale dialog's listener passes to
         * requestPermissions. It is assigned just before that dialog can be shown.
         */
        int storagePermissionRequest;
        /**
         * Photo index remembered while a permission request is outstanding, so the result callback
         * knows which photo to set.
         */
        private int pendingItemId;
        
        @Override
    public void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
        
        // Registered here and unregistered in onDestroy, so the receiver hears
        // ACTION_WALLPAPER_CHANGED for exactly the life of the activity.
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, intentFilter);

                // Resolving the style here keeps a value that was set earlier, since only the
                // sentinel -1 triggers resolution.
                if (styleId == -1) {
                        styleId = ThemeResolver.resolveStyle(this);
                }

                        setToolbarTitle(R.string.Gallery126439_activity_title);
                        
                        recyclerView = (RecyclerView) findViewById(R.id.recycler);

                        // When the layout has no recycler view, the grid setup is skipped and only
                        // the toolbar title and the content ad are set up.
                        if (recyclerView != null) {
                                // Use this setting to improve performance if you know that changes
                                // in content do not change the layout size of the RecyclerView
                                recyclerView.setHasFixedSize(true);

                                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                Display display = windowManager.getDefaultDisplay();
                                
                                // Define target size based on a third of the smaller screen dimension
                                thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
                                // Integer division truncates, so the number of columns is rounded
                                // up below. On a 1080x1920 display the size is min(360, 640) = 360
                                // and 1080 / 360 = 3 columns. On a 1000x1800 display the size is
                                // min(333, 600) = 333 and 1000 / 333 = 3.
                                columnCount = display.getWidth() / thumbnailSize;
                                // Rounds up when the width is not an exact multiple of the size.
                                // For 1000 / 333 = 3.003 the count becomes 4, so no thumbnail ends
                                // up larger than the target.
                                if (columnCount < (double) display.getWidth() / thumbnailSize) {
                                    columnCount++;
                                }
                                
                                // Spreads the width evenly over the chosen columns: 1000 / 4 gives
                                // 250 px squares, and 1080 / 3 keeps 360 px.
                                thumbnailSize = display.getWidth() / columnCount;

                                // Choose the layout manager for the layout type
                                switch (layoutType) {
                                case 0:
                                    layoutManager = new LinearLayoutManager(this);
                                    break;
                                case 1:
                                    // The span count must match the columnCount used for
                                    // thumbnailSize, or the squares will not fill the row width.
                                    layoutManager = new GridLayoutManager(
                                            this, columnCount);
                                    break;
                                default:
                                    layoutManager = new LinearLayoutManager(this);
                                }
                                recyclerView.setLayoutManager(layoutManager);

                                // Create a new adapter
                                adapter = new PhotoAdapter(this);

                                // Spacing decoration is added only for the grid, because the list
                                // layout has no columns to separate.
                                if (layoutType == 1) {

                                    // Add horizontal and vertical padding for items of the grid
                                    recyclerView.addItemDecoration(
                                        new GridSpacingDecoration(this)
                                    );
                                }

                                // Set the adapter on the recycler view
                                recyclerView.setAdapter(adapter);
                        }
                        
            // Runs whether or not the recycler view was found.
            AdManager.setupContentAd(this, (LinearLayout) findViewById(R.id.contentAdLayout));
        }
        
        /**
         * Maps a grid position to a path inside the app's assets by reading the photo_files array.
         * Positions come from the adapter, which counts the photo_index_files array, so both
         * arrays must list the photos in the same order. An index outside the array throws
         * ArrayIndexOutOfBoundsException.
         */
        private String getAssetPath(int index) {
            String[] photoNames = getResources().getStringArray(R.array.Gallery126439_photo_files);
        String assetFileName = photoNames[index];
        String assetPath = "";
        if (assetFileName != "") {
            assetPath = "Gallery126439/gallery_737905_571259_126439/" + assetFileName;
        }
            return (assetPath);
        }

        /**
         * Generates a unique file name for saving a photo
         */
        private static String uniqueFileUrl(String directory, String prefix, String fileType) {
            // Get unique file name
            String file = prefix + fileType;

            File fh = new File(directory, file);
            int i = 0;
            while (fh.exists()) {
                i++;
                file = prefix + i + fileType;
                fh = new File(directory, file);
            }

            return "file://" + directory + File.separator + file;
        }
        
        private Uri exportImage(int index, boolean isWallpaper) {
            String assetPath = getAssetPath(index);
            
            if (assetPath != "") {
                Uri assetUri = Uri.parse(assetPath);
                if (assetUri != null) {
                    String filename = assetUri.getLastPathSegment();
                    // The suffix keeps the dot, so "photo.jpg" gives ".jpg".
                    String suffix = filename.substring(filename.lastIndexOf("."));
                    String prefix = filename;
                    // Wallpaper exports are all named from the prefix "wallpaper", so repeated
                    // exports build up as numbered copies rather than overwriting each other.
                    if (isWallpaper) {
                        prefix = "wallpaper";
                        if (filename == null || "".equals(filename)) {
                            suffix = ".jpg";
                        } else {
                            suffix = filename.substring(filename.lastIndexOf("."));
                        }
                        
                    } else if (filename == null || "".equals(filename)) {
                        suffix = ".jpg";
                        prefix = "image";
                    }
                    File exportFolder;
                    // From API 8 the public Pictures directory comes from the platform. Older
                    // builds assemble the same "Pictures" path under the external storage root by
                    // hand.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                        // From Froyo
                        exportFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Frases Bonitas para un Hermano");
                    } else {
                        exportFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Frases Bonitas para un Hermano");
                    }
                    // Creates the whole folder chain on first use, so uniqueFileUrl can probe
                    // names inside it.
                    if (! exportFolder.exists()) {
                        exportFolder.mkdirs();
                    }
                    String destPath = null;
                    String absFolderPath = exportFolder.getAbsolutePath();
                    if (absFolderPath != null) {
                        destPath = uniqueFileUrl(
                                absFolderPath, 
                                prefix, 
                                suffix);
                    }
                    Uri destUri = null;
                    File destFile = null;
                    if (destPath != null) {
                        destUri = Uri.parse(destPath);
                        if (destUri != null) {
                            destFile = new File(destUri.getPath());
                        }
                    }
                    if (destFile != null) {
                        try {
                            copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
                            // The scan broadcast asks the media scanner to index the new file, so
                            // it can appear in MediaStore for the lookup in setAsWallpaper.
                            sendBroadcast( new Intent( Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destUri) );
                            
                            return (destUri);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // Also reached after the copy throws, so the caller gets the intended
                    // destination Uri whether or not the file was fully written.
                    return (destUri);
                }
            }
            return (null);
        }
        
        /**
         * Streams the asset into the destination file in 8 KB chunks until read returns -1. The
         * finally block closes whichever streams were opened. Any IOException is printed and
         * rethrown, so callers see the failure.
         */
        private static void copyAssetToFile(AssetFileDescriptor sourceFd, File destinationFile) throws IOException {
            BufferedInputStream inputStream = null;
            BufferedOutputStream outputStream = null;
            try {
                final int BUFF_SIZE = 8192;
                byte[] buffer = new byte[BUFF_SIZE];
                inputStream = new BufferedInputStream(sourceFd.createInputStream());
                outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
                while (true) {
                    int byteCount = inputStream.read(buffer);
                    if (byteCount == -1) {
                        break;
                    }
                    outputStream.write(buffer, 0, byteCount);
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw (e);
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    throw (e);
                }
            }
            return;
        }
    
    /**
     * Reacts to every system wallpaper change, but shows the success toast only when
     * wallpaperPending says this activity set the wallpaper directly, then clears the flag so one
     * change produces one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) 
        {
            if (wallpaperPending) {
                Toast toast = Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG);
                toast.show();
                wallpaperPending = false;
            }
        };
    };

        /**
         * Does nothing unless wallpaperEnabled is true. On API 9 and later, or when WallpaperUtils
         * reports chooser support, it exports the photo and hands its MediaStore Uri to a "set as"
         * chooser. Otherwise it writes the asset straight to WallpaperManager.
         */
        private void setAsWallpaper(int index) {
                Uri currentWallpaperUri = null;
                if (wallpaperEnabled) {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperUtils.isChooserSupported()) {
                    if (wallpaperEnabled) {
                        // Get the asset path of the selected photo
                        String assetPath = getAssetPath(index);
                        if (assetPath != "") {
                            // wallpaperEnabled is true on this path, so the export uses the
                            // "wallpaper" name prefix.
                            Uri destUri = exportImage(index, wallpaperEnabled);
                            File exportFile = new File(destUri.getPath());
                            String exportPath = exportFile.getAbsolutePath();
                            ContentResolver contentResolver = getContentResolver();
                            // Looks for a MediaStore image row whose DATA column equals the
                            // exported file's absolute path, to get a content Uri that other apps
                            // can open.
                            Cursor cursor = contentResolver.query(
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    new String[] { MediaStore.Images.Media._ID },
                                    MediaStore.Images.Media.DATA + "=? ",
                                    new String[] { exportPath }, null);
                            if (cursor != null && cursor.moveToFirst()) {
                                int id = cursor.getInt(
                                        cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                                currentWallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        String.valueOf(id));
                            } else if (exportFile.exists()) {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, exportPath);
                                currentWallpaperUri = contentResolver.insert(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                            
                            // Without a content Uri nothing is launched and no message is shown.
                            if (currentWallpaperUri != null) {
                                // ACTION_ATTACH_DATA with an image type lists the apps that can
                                // use the photo, such as wallpaper or contact photo setters. The
                                // "mimeType" extra repeats the type for receivers that read it
                                // from the extras.
                                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                                intent.setDataAndType(currentWallpaperUri, "image/*");
                                     intent.putExtra("mimeType", "image/*");
                                
                                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                                // NEW_TASK lets the chooser start in its own task.
                                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                getActivityTitleForAnalytics();
                                
                                try {
                                    startActivity(chooser);
                                } catch (ActivityNotFoundException e) {
                                 if (WallpaperUtils.hasCustomWallpaperSetter()) {
                                     WallpaperUtils.launchCustomWallpaperSetter(this);
                                 } else {
                                     try {
                                         if (assetPath != "") {
                                             try {
                                                 // Set before setStream, so the flag is already true
                                                 // when the resulting ACTION_WALLPAPER_CHANGED
                                                 // broadcast reaches WallpaperReceiver.
                                                 wallpaperPending = true;
                                                 InputStream is = getResources().getAssets().open(assetPath);
                                                 WallpaperManager wm = WallpaperManager.getInstance(this);
                                                 try {
                                                     wm.setStream(is);
                                                 } finally {
                                                     is.close();
                                                 }
                                                 getActivityTitleForAnalytics();
                                             } catch (IOException ex) {
                                                 wallpaperPending = false; // Abort
                                                 Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                                                 toast.show();
                                             }
                                         }
                                     } catch (NullPointerException ex) {
                                     }
                                 }
                                }
                            }
                        } 
                    }
                    // Leaving here keeps the direct fallback below for devices that failed the
                    // version and chooser check.
                    return;
                }
                // Older devices (fallback): set the wallpaper directly
                String assetPath = getAssetPath(index);
                if (assetPath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(is);
                        } finally {
                            is.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false; // Abort
                        Toast toast = Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG);
                        toast.show();
                    }
                } 
                }
        }

        @Override
        public void onBackPressed() 
        {
                super.onBackPressed();
        }

        @Override
        public boolean onCreateOptionsMenu(Menu menu) 
        {
                // call super implementation
        return super.onCreateOptionsMenu(menu);
        }
        

        /**
         * The unregister call pairs with the registration in onCreate. Without it the receiver
         * would stay registered after the activity is gone.
         */
        @Override
        public void onDestroy() 
        {
            super.onDestroy();
                
            this.unregisterReceiver(this.wallpaperReceiver);
        }

        @Override
        public boolean onOptionsItemSelected(MenuItem item) 
        {
                // call super implementation
        return super.onOptionsItemSelected(item);
        }

        @Override
        protected void onPause() 
        {
                super.onPause();
        }

        @Override
        protected void onResume() 
        {
                super.onResume();
        }

        @Override
        protected void onStart() 
        {
                super.onStart();
        }

        @Override
        protected void onStop() 
        {
                super.onStop();
        }

        /**
         * Supplies the layout that holds the recycler and contentAdLayout views, which onCreate
         * looks up by id.
         */
        @Override
        protected void setContentView() {
                setContentView(R.layout.photo_index_main);
        }
        
    /**
     * Serves one grid cell per entry of the photo_index_files array and loads each cell's
     * thumbnail through the shared ImageCache.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;
        /**
         * These field initializers run when the adapter is constructed, so the names are read
         * once. They define both the item count and the thumbnail asset of each position.
         */
        int photoIndexArrayId = R.array.Gallery126439_photo_index_files;
        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(photoIndexArrayId);
        private ImageCache imageCache = null;
        private Context context = null;

        public PhotoAdapter(Context context) {
            this.context = context;

            inflater = LayoutInflater.from(context);

            // The cache comes from ImageCache.getInstance, so adapters created on the same context
            // may use the same cached thumbnails.
            imageCache = ImageCache.getInstance(context);
        }

        /**
         * Builds the thumbnail path from the same asset folder getAssetPath uses, but takes the
         * name from the index array. The image is shown at once when the cache already holds it.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Cast holder to PhotoViewHolder
            PhotoViewHolder photoHolder = (PhotoViewHolder) holder;

            // Returns early for a holder whose layout has no thumbnail view.
            if (photoHolder == null || photoHolder.thumbnail == null) {
                return;
            }

            // Get photo resource for this index
            final String photoResourceFile = "Gallery126439/gallery_737905_571259_126439/"
                    + photoNames[position];

            // Create a new thumbnail loader for this photo
            ImageLoadTask imageLoadTask = new ImageLoadTask(photoHolder.thumbnail, photoResourceFile);

            // Store the photoResourceFile name in the ImageView tag for later identification
            photoHolder.thumbnail.setTag(photoResourceFile);

            // The cache receives both the path and a load task for this view. A non-null result is
            // a drawable it already holds.
            BitmapDrawable bitmapDrawable = imageCache.loadThumbnail(
                    photoResourceFile, 
                    imageLoadTask);

            if (bitmapDrawable != null) {
                // Set thumbnail to existing cached image (=no delay)
                photoHolder.thumbnail.setImageDrawable(bitmapDrawable);
                // The tag carries the photo path, and it is cleared after a cache hit.
                photoHolder.thumbnail.setTag(null);
            }
        }

        /**
         * Each cell is inflated from index_grid_entry without attaching it to the parent, as
         * RecyclerView requires. The holder then applies the square thumbnail size.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);

            // Return a new holder instance
            return new PhotoViewHolder(v);
        }

        @Override
        public final int getItemCount() {
            // The count comes from the index array, so positions run from 0 to length - 1.
            // getAssetPath uses the same positions to index photo_files.
            return photoNames.length;
        }

        /**
         * Each cell is its own click and context-menu listener and uses the outer activity's flags
         * and thumbnail size.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            public PhotoViewHolder(View v) {
                super(v);

                // A context menu is enabled only when at least one of its actions is on, so a long
                // press shows no empty menu.
                v.setOnClickListener(this);
                // Enable context menu for this view
                if (wallpaperEnabled || shareEnabled) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces a square of thumbnailSize pixels, so the cells tile the row exactly
                    // as computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            /**
             * Opens the detail activity for the tapped photo. The class is found by name, and
             * nothing happens if that class does not exist.
             */
            @Override
            public final void onClick(View v) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the layout is
                // changing. The value is sent in the extra unchanged.
                final int itemPosition = getAdapterPosition(); // Current position
                try {
                    Class<?> detailActivityClass = Class.forName(
                            "com.vallavio.frasesbonitasparaunhermano."
                                    + "Gallery126439"
                                    + "_Content");
                    Intent intent = new Intent(Gallery126439.this, detailActivityClass);
                    // CLEAR_TOP reuses an existing instance of the detail activity in this task
                    // instead of stacking another one. The "index_position" extra tells it which
                    // photo to show.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("index_position", itemPosition);
                    IntentLauncher.launch(Gallery126439.this, intent);
                } catch (ClassNotFoundException e) {

                }
            }

            /**
             * The item id holds the adapter position, and the group id holds the action: 1 for
             * wallpaper, 3 for share. onContextItemSelected decodes both.
             */
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

                final int itemPosition = getAdapterPosition(); // Current position
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Add options to menu
                if (wallpaperEnabled) {
                menu.add(1, itemPosition, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemPosition, 0, R.string.photo_context_menu_share);
                }
            }
        }
    }
    
    /**
     * Decodes a context menu choice into a photo index and an action. Group 1 checks the storage
     * permission before setting the wallpaper, group 3 shares the asset through a content Uri, and
     * other groups go to the superclass.
     */
    public boolean onContextItemSelected (MenuItem item) {
        boolean handled = true;
        // The menu item id carries the adapter position and the group id carries the action, as
        // added in onCreateContextMenu. An id of RecyclerView.NO_POSITION is passed to super
        // unhandled.
        int photoIndex = item.getItemId();
        if (photoIndex != RecyclerView.NO_POSITION) {
            final int groupId = item.getGroupId();
            switch (groupId) {
            case 1:
                if (wallpaperEnabled) {
                    // The request code and photo index are stored first, so that the dialog
                    // listener and onRequestPermissionsResult can resume the same action later.
                    storagePermissionRequest = FILE_SAVE_REQUEST;
                    pendingItemId = photoIndex;
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        // Should we show an explanation?
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                            // Show an dialog with explanation...
                            String alertTitle = getString(R.string.file_save_permission_request);
                            
                            // Both dialog buttons use this listener, but only BUTTON_POSITIVE
                            // requests the permission. Cancel simply dismisses the dialog.
                            DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
                                  @Override
                                  public void onClick (DialogInterface dialog, int which) {
                                      switch (which){
                                      case DialogInterface.BUTTON_POSITIVE:
                                          // ... then request the permission:
                                          ActivityCompat.requestPermissions(
                                                  Gallery126439.this,
                                                  new String[]{
                                                          Manifest.permission.WRITE_EXTERNAL_STORAGE
                                                  },
                                                  storagePermissionRequest);
                                          break;
                                      }
                                  }
                            };
                            // Show dialog
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setTitle(alertTitle)
                                    .setPositiveButton(android.R.string.ok, positiveListener)
                                    .setNegativeButton(android.R.string.cancel, positiveListener)
                                    .create()
                                    .show();

                        } else {

                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(
                                    this,
                                    new String[]{
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                                    },
                                    FILE_SAVE_REQUEST);
                            // The callback method gets the result of the request.
                        }
                    } else {
                        // The permission is already granted, so the wallpaper is set right away.
                        setAsWallpaper(photoIndex);
                    }
                    // Group 1 reports the item as handled, whatever wallpaperEnabled is.
                    handled = true;
                }
                break;
            // onCreateContextMenu never adds group 2, so this case only returns handled with no
            // action.
            case 2: // Wallpaper cropper
                break;
            case 3: // share
                    if (shareEnabled) {
                                Intent shareIntent = null;
                                if (shareEnabled) {
                                    // The type is always image/jpeg, and the stream is a content
                                    // Uri under the app's FileAssetProvider authority followed by
                                    // the asset path. This lets the receiving app read the asset
                                    // without the photo being exported first.
                                    shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("image/jpeg");
                                    String assetPath = getAssetPath(photoIndex);
                                    if (assetPath != "") {
                                        shareIntent.putExtra(
                                                Intent.EXTRA_STREAM, 
                                                Uri.parse("content://com.vallavio.frasesbonitasparaunhermano.provider.FileAssetProvider/" + assetPath));
                                        // Wrapping the intent in a chooser shows the list of apps
                                        // each time instead of going to a remembered default.
                                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                                    } else {
                                        shareIntent = null;
                                    }
                                }
                                if (shareIntent != null) {
                                    startActivity(shareIntent);
                                };
                    }
                    handled = true;
                    break;
            default:
                    // Groups that this activity does not know are passed to the superclass.
                    handled = super.onContextItemSelected(item);
                    break;
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        
        return handled;
    }

    /**
     * Handles only FILE_SAVE_REQUEST here and passes other request codes to the superclass.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
    String permissions[], int[] grantResults) {
        switch (requestCode) {
            case FILE_SAVE_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission was granted: set the pending wallpaper
                    setAsWallpaper(pendingItemId);
                               
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
    }
    
        @Override
        protected boolean getHandleCustomWindowColor() 
        {
                return false;
        }

        /**
         * Reports this activity as the index screen rather than a detail screen.
         */
        protected boolean isDetailActivity() 
        {
                return (false);
        }
        
        //--- Nav Helper Methods ---
        
        protected boolean isToolbarEnabled() 
        {
                return true;
        }
        
        public String[] getParentClassNamesArray() 
        {
                // Parent activity class names for up-navigation, read from the
                // activity_000_classes array.
                return (getResources().getStringArray(R.array.activity_000_classes));
        }

        protected boolean isParentReachable() 
        {
                // Up-navigation is offered only when the shared navHelper says this activity can
                // navigate up for the "material" style.
                return (navHelper.canNavigateUp(this, "material"));
        }

        //--- Analytics ---
        protected String getActivityTypeForAnalytics()
        {
                // Fixed type label that this activity reports for analytics.
                return ("Photo Index");
        }

        protected String getActivityTitleForAnalytics() 
        {
                // The analytics title is the same string resource used for the toolbar title in
                // onCreate.
                return (getString(R.string.Gallery126439_activity_title));
        }

}
