/*
 * Wraps the activity_home layout so that its root RelativeLayout and six child views can be
 * reached through final fields instead of repeated lookups. Callers either use an inflate method,
 * which always ends in bind, or pass an already inflated view straight to bind. bind finds each
 * child in a fixed order and stops at the first one that is missing, throwing a
 * NullPointerException that names that view's resource. The constructor is only reached when all
 * six are found, so a returned instance never holds a null field.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout bottomBar;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final LinearLayout llMore;

  @NonNull
  public final ImageButton loctionBut;

  @NonNull
  public final ImageButton moreBut;

  @NonNull
  public final ImageButton warningBut;

  private ActivityHomeBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout bottomBar,
      @NonNull FrameLayout fragmentContainer, @NonNull LinearLayout llMore,
      @NonNull ImageButton loctionBut, @NonNull ImageButton moreBut,
      @NonNull ImageButton warningBut) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.fragmentContainer = fragmentContainer;
    this.llMore = llMore;
    this.loctionBut = loctionBut;
    this.moreBut = moreBut;
    this.warningBut = warningBut;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached, so the
    // caller must place getRoot() into the view hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach set to false lets the inflater build layout params from it
    // while leaving attachment to the next step; if attachToParent is true, parent must not be
    // null, or addView fails.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.bottom_bar;
      LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.ll_more;
      LinearLayout llMore = ViewBindings.findChildViewById(rootView, id);
      if (llMore == null) {
        break missingId;
      }

      id = R.id.loction_but;
      ImageButton loctionBut = ViewBindings.findChildViewById(rootView, id);
      if (loctionBut == null) {
        break missingId;
      }

      id = R.id.more_but;
      ImageButton moreBut = ViewBindings.findChildViewById(rootView, id);
      if (moreBut == null) {
        break missingId;
      }

      id = R.id.warning_but;
      ImageButton warningBut = ViewBindings.findChildViewById(rootView, id);
      if (warningBut == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a RelativeLayout; any other root type
      // throws ClassCastException here.
      return new ActivityHomeBinding((RelativeLayout) rootView, bottomBar, fragmentContainer,
          llMore, loctionBut, moreBut, warningBut);
    }
    // id still holds the last value assigned before the break: for example, if bottom_bar is found
    // but fragment_container is not, the message names fragment_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
