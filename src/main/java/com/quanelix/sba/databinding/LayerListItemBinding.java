/*
 * Binds layer_list_item, a LinearLayout with an enable_btn ImageButton, a layer_name TextView and
 * a towers ImageView. Both inflate methods inflate the layout without attaching, add it to parent
 * only when attachToParent is true, and return the result of bind. bind either resolves all three
 * children or throws, so each field of a returned binding is set.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class LayerListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton enableBtn;

  @NonNull
  public final TextView layerName;

  @NonNull
  public final ImageView towers;

  private LayerListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton enableBtn,
      @NonNull TextView layerName, @NonNull ImageView towers) {
    this.rootView = rootView;
    this.enableBtn = enableBtn;
    this.layerName = layerName;
    this.towers = towers;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayerListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayerListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layer_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayerListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Children are found in the order enable_btn, layer_name, towers, and the first one missing
    // decides the id in the exception. For example, if layer_name and towers are both absent, the
    // message names layer_name.
    missingId: {
      id = R.id.enable_btn;
      ImageButton enableBtn = ViewBindings.findChildViewById(rootView, id);
      if (enableBtn == null) {
        break missingId;
      }

      id = R.id.layer_name;
      TextView layerName = ViewBindings.findChildViewById(rootView, id);
      if (layerName == null) {
        break missingId;
      }

      id = R.id.towers;
      ImageView towers = ViewBindings.findChildViewById(rootView, id);
      if (towers == null) {
        break missingId;
      }

      // The cast to LinearLayout runs only after all lookups succeed. A root of another type that
      // still holds all three ids fails here with ClassCastException.
      return new LayerListItemBinding((LinearLayout) rootView, enableBtn, layerName, towers);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
