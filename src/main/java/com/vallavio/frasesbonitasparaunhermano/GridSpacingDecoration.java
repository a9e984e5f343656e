/*
 * Insets every cell by the grid_spacing dimension, read once in pixels, on all four sides, so two
 * neighbouring cells sit two spacings apart and edge cells one spacing from the list's edge.
 */
package com.vallavio.frasesbonitasparaunhermano;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Adds the grid's spacing around each cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
        private final int spacing;

        public GridSpacingDecoration(Context context) {
                spacing = context.getResources().getDimensionPixelSize(R.dimen.grid_spacing);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(spacing, spacing, spacing, spacing);
        }
}
