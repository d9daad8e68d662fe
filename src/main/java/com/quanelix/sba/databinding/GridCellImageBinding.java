/*
 * Binds the grid_cell_image layout, a FrameLayout holding two ImageViews under grid_item_cross and
 * grid_item_image. The inflate overloads inflate the layout, attach it only when attachToParent is
 * true, and pass the root to bind. bind resolves both children and throws if either id is absent.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class GridCellImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView gridItemCross;

  @NonNull
  public final ImageView gridItemImage;

  private GridCellImageBinding(@NonNull FrameLayout rootView, @NonNull ImageView gridItemCross,
      @NonNull ImageView gridItemImage) {
    this.rootView = rootView;
    this.gridItemCross = gridItemCross;
    this.gridItemImage = gridItemImage;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GridCellImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridCellImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView afterwards means parent only supplies layout params
    // during inflation. When attachToParent is true, a null parent makes addView throw.
    View root = inflater.inflate(R.layout.grid_cell_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridCellImageBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order, grid_item_cross then grid_item_image, so when both are absent
    // the exception names grid_item_cross.
    missingId: {
      id = R.id.grid_item_cross;
      ImageView gridItemCross = ViewBindings.findChildViewById(rootView, id);
      if (gridItemCross == null) {
        break missingId;
      }

      id = R.id.grid_item_image;
      ImageView gridItemImage = ViewBindings.findChildViewById(rootView, id);
      if (gridItemImage == null) {
        break missingId;
      }

      return new GridCellImageBinding((FrameLayout) rootView, gridItemCross, gridItemImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
