/*
 * Binds location_list_item, a CardView root holding sitecode and sitename TextViews and a towers
 * ImageView. The root is also stored as cvLocations, so that field and getRoot point at the same
 * CardView. inflate always ends in bind, which casts the root and then finds the three children by
 * id, returning a binding only when all are present.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class LocationListItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView cvLocations;

  @NonNull
  public final TextView sitecode;

  @NonNull
  public final TextView sitename;

  @NonNull
  public final ImageView towers;

  private LocationListItemBinding(@NonNull CardView rootView, @NonNull CardView cvLocations,
      @NonNull TextView sitecode, @NonNull TextView sitename, @NonNull ImageView towers) {
    this.rootView = rootView;
    this.cvLocations = cvLocations;
    this.sitecode = sitecode;
    this.sitename = sitename;
    this.towers = towers;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static LocationListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LocationListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the layout's own root even when a parent is given, which bind
    // needs. Attaching is then done by addView when attachToParent is true.
    View root = inflater.inflate(R.layout.location_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LocationListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    CardView cvLocations = (CardView) rootView;

    int id;
    // A break from any lookup skips the constructor and falls through to the error path with id
    // set to the failed lookup. For example, a missing sitename yields a message with the resource
    // name of R.id.sitename.
    missingId: {
      id = R.id.sitecode;
      TextView sitecode = ViewBindings.findChildViewById(rootView, id);
      if (sitecode == null) {
        break missingId;
      }

      id = R.id.sitename;
      TextView sitename = ViewBindings.findChildViewById(rootView, id);
      if (sitename == null) {
        break missingId;
      }

      id = R.id.towers;
      ImageView towers = ViewBindings.findChildViewById(rootView, id);
      if (towers == null) {
        break missingId;
      }

      return new LocationListItemBinding((CardView) rootView, cvLocations, sitecode, sitename,
          towers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
