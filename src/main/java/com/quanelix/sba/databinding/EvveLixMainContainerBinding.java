/*
 * Wraps the root ConstraintLayout of master_lock_main_container and binds no child views, so bind
 * only checks for null and casts. Both inflate paths inflate without attaching, add the root to
 * parent only when asked, and then call bind.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.quanelix.sba.R;

public final class EvveLixMainContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private EvveLixMainContainerBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvveLixMainContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EvveLixMainContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.master_lock_main_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EvveLixMainContainerBinding bind(@NonNull View rootView) {
    // A null root fails here with the message rootView. A non-null root that is not a
    // ConstraintLayout fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new EvveLixMainContainerBinding((ConstraintLayout) rootView);
  }
}
