/*
 * Does the loading behind an ImageCache miss. doInBackground first reads only the asset's
 * dimensions, picks a power-of-two sample size from the view's layout width, then decodes the
 * pixels. onPostExecute, back on the main thread, caches the result and sets it on the view only
 * if the view's tag still equals this path, then clears the tag. A view that has been rebound to
 * another path therefore keeps the image of its latest photo.
 */
package com.vallavio.frasesbonitasparaunhermano;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread, down-sampled to the thumbnail's size, caches it and shows
 * it, unless the view has since been bound to another photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
        private final ImageView imageView;
        private final String path;

        public ImageLoadTask(ImageView imageView, String path) {
                this.imageView = imageView;
                this.path = path;
        }

        @Override
        protected BitmapDrawable doInBackground(Void... params) {
                try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // This pass fills only outWidth and outHeight and returns no bitmap, so
                        // the asset is opened twice in all.
                        options.inJustDecodeBounds = true;
                        decode(options);
                        // The layout width is the target for both sides; 0 or a negative layout
                        // constant is raised to 1, which lets the loop below sample down as far as
                        // it can.
                        int size = Math.max(imageView.getLayoutParams().width, 1);
                        options.inSampleSize = 1;
                        // Doubles the sample while both halved sides still reach the target, so
                        // the thumbnail is never smaller than the cell: for a 240 px photo and an
                        // 80 px cell, 240/2=120 passes and 240/4=60 fails, giving inSampleSize 2
                        // and a 120 px bitmap.
                        while (options.outWidth / (options.inSampleSize * 2) >= size
                                        && options.outHeight / (options.inSampleSize * 2) >= size) {
                                options.inSampleSize *= 2;
                        }
                        options.inJustDecodeBounds = false;
                        Bitmap bitmap = decode(options);
                        // A stream that does not decode gives null, and onPostExecute then does
                        // nothing.
                        return bitmap == null ? null : new BitmapDrawable(imageView.getResources(), bitmap);
                } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                }
        }

        /**
         * Opens a fresh stream for each pass and closes it even when decoding throws.
         */
        private Bitmap decode(BitmapFactory.Options options) throws IOException {
                InputStream inputStream = imageView.getContext().getAssets().open(path);
                try {
                        return BitmapFactory.decodeStream(inputStream, null, options);
                } finally {
                        inputStream.close();
                }
        }

        @Override
        protected void onPostExecute(BitmapDrawable bitmapDrawable) {
                if (bitmapDrawable == null) {
                        return;
                }
                ImageCache.getInstance(imageView.getContext()).put(path, bitmapDrawable);
                // A view rebound to another path keeps what it shows, though the result is still
                // cached for this path.
                if (path.equals(imageView.getTag())) {
                        imageView.setImageDrawable(bitmapDrawable);
                        // Clearing the tag marks the view as filled, so a later task for the same
                        // path no longer matches and does not set it again.
                        imageView.setTag(null);
                }
        }
}
