/*
 * Binds the activity_legends layout: a root LinearLayout holding two buttons, a ListView and an
 * included header, which is exposed as its own HeaderBarBinding rather than a plain view. Both
 * inflate methods end in bind. bind looks up the children in a fixed order and throws on the first
 * missing one, so a returned instance has every field set.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class ActivityLegendsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button aerialMapBtn;

  @NonNull
  public final HeaderBarBinding header;

  @NonNull
  public final ListView legendsList;

  @NonNull
  public final Button streetMapBtn;

  private ActivityLegendsBinding(@NonNull LinearLayout rootView, @NonNull Button aerialMapBtn,
      @NonNull HeaderBarBinding header, @NonNull ListView legendsList,
      @NonNull Button streetMapBtn) {
    this.rootView = rootView;
    this.aerialMapBtn = aerialMapBtn;
    this.header = header;
    this.legendsList = legendsList;
    this.streetMapBtn = streetMapBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLegendsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLegendsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView keeps the parent's layout params while
    // making attachment depend on attachToParent alone; a null parent with attachToParent true
    // fails in addView.
    View root = inflater.inflate(R.layout.activity_legends, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLegendsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.aerial_map_btn;
      Button aerialMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (aerialMapBtn == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header view is handed to HeaderBarBinding.bind as soon as it is found. Any exception
      // from that call leaves this method before legends_list and street_map_btn are checked.
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      id = R.id.legends_list;
      ListView legendsList = ViewBindings.findChildViewById(rootView, id);
      if (legendsList == null) {
        break missingId;
      }

      id = R.id.street_map_btn;
      Button streetMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (streetMapBtn == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException even though every
      // child was found.
      return new ActivityLegendsBinding((LinearLayout) rootView, aerialMapBtn, binding_header,
          legendsList, streetMapBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
