/*
 * Binds the activity_noke layout, whose root RelativeLayout holds an ImageView, a FrameLayout and
 * a nested RelativeLayout named rlTopHeader. Both inflate methods inflate the layout and then go
 * through bind. bind looks up the three children in order and throws a NullPointerException naming
 * the first one absent.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class ActivityNokeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNokeCrossBtn;

  @NonNull
  public final FrameLayout nokeFrame;

  @NonNull
  public final RelativeLayout rlTopHeader;

  private ActivityNokeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivNokeCrossBtn,
      @NonNull FrameLayout nokeFrame, @NonNull RelativeLayout rlTopHeader) {
    this.rootView = rootView;
    this.ivNokeCrossBtn = ivNokeCrossBtn;
    this.nokeFrame = nokeFrame;
    this.rlTopHeader = rlTopHeader;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNokeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is passed as false and done by addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_noke, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNokeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.iv_noke_cross_btn;
      ImageView ivNokeCrossBtn = ViewBindings.findChildViewById(rootView, id);
      if (ivNokeCrossBtn == null) {
        break missingId;
      }

      id = R.id.noke_frame;
      FrameLayout nokeFrame = ViewBindings.findChildViewById(rootView, id);
      if (nokeFrame == null) {
        break missingId;
      }

      id = R.id.rl_top_header;
      RelativeLayout rlTopHeader = ViewBindings.findChildViewById(rootView, id);
      if (rlTopHeader == null) {
        break missingId;
      }

      // rlTopHeader is kept as a separate field from the root even though both are
      // RelativeLayouts. Only the root is cast, and a root of any other type throws
      // ClassCastException.
      return new ActivityNokeBinding((RelativeLayout) rootView, ivNokeCrossBtn, nokeFrame,
          rlTopHeader);
    }
    // For example, if the ImageView is present but noke_frame is not, id holds noke_frame's id and
    // its resource name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
