/*
 * Wraps the fragment_access_denied layout, giving typed access to its root plus one ImageView and
 * one nested RelativeLayout. Views come either from inflate, which builds the tree and forwards it
 * to bind, or from bind called directly on an existing view. bind rejects a tree that lacks either
 * child, so the public fields never need null checks.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class FragmentAccessDeniedBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNokeSuccess;

  @NonNull
  public final RelativeLayout rlScanning;

  private FragmentAccessDeniedBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivNokeSuccess,
      @NonNull RelativeLayout rlScanning) {
    this.rootView = rootView;
    this.ivNokeSuccess = ivNokeSuccess;
    this.rlScanning = rlScanning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccessDeniedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccessDeniedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below, so here the parent only shapes layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_access_denied, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccessDeniedBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      id = R.id.iv_noke_success;
      ImageView ivNokeSuccess = ViewBindings.findChildViewById(rootView, id);
      if (ivNokeSuccess == null) {
        break missingId;
      }

      id = R.id.rl_scanning;
      RelativeLayout rlScanning = ViewBindings.findChildViewById(rootView, id);
      if (rlScanning == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a RelativeLayout throws
      // ClassCastException, and only after both children were found.
      return new FragmentAccessDeniedBinding((RelativeLayout) rootView, ivNokeSuccess, rlScanning);
    }
    // getResourceName turns the numeric id that failed back into its resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
