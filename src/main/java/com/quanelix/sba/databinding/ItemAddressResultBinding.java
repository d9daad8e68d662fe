/*
 * Binds item_address_result, a LinearLayout with two TextViews, tv_header_no_result and
 * tv_header_result. inflate always ends in bind, which finds both children by id. It returns a
 * binding only when both exist and otherwise throws NullPointerException naming the first missing
 * id.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class ItemAddressResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHeaderNoResult;

  @NonNull
  public final TextView tvHeaderResult;

  private ItemAddressResultBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvHeaderNoResult, @NonNull TextView tvHeaderResult) {
    this.rootView = rootView;
    this.tvHeaderNoResult = tvHeaderNoResult;
    this.tvHeaderResult = tvHeaderResult;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAddressResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAddressResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_address_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAddressResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this block with id still set to the id just tried. The code
    // after the block turns that id into a resource name for the message.
    missingId: {
      id = R.id.tv_header_no_result;
      TextView tvHeaderNoResult = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderNoResult == null) {
        break missingId;
      }

      id = R.id.tv_header_result;
      TextView tvHeaderResult = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderResult == null) {
        break missingId;
      }

      return new ItemAddressResultBinding((LinearLayout) rootView, tvHeaderNoResult,
          tvHeaderResult);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the layout id rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
