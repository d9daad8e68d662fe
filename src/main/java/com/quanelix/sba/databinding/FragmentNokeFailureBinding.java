/*
 * Binds the fragment_noke_failure layout: a RelativeLayout root holding an ImageView under
 * iv_noke_success and a RelativeLayout under rl_scanning. inflate creates the tree, and bind looks
 * up both views. If either is absent, bind throws with that ID's resource name.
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

public final class FragmentNokeFailureBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNokeSuccess;

  @NonNull
  public final RelativeLayout rlScanning;

  /**
   * Private; only bind creates instances, and only after both views were found.
   */
  private FragmentNokeFailureBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivNokeSuccess, @NonNull RelativeLayout rlScanning) {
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
  public static FragmentNokeFailureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNokeFailureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives this layout's own root; attaching to parent is
    // done separately, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_noke_failure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNokeFailureBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // iv_noke_success is checked before rl_scanning, so when both are absent the message names
    // iv_noke_success.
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

      return new FragmentNokeFailureBinding((RelativeLayout) rootView, ivNokeSuccess, rlScanning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
