/*
 * Binds the activity_lock_status layout, whose root ConstraintLayout holds a check-status button,
 * an instructions block, site and vendor title and value text views, a barrier, and an included
 * header wrapped as HeaderBarBinding. Views are reached either by calling inflate, which feeds the
 * inflated root into bind, or by calling bind on an existing view. bind resolves the ten looked-up
 * children in a fixed order and throws a NullPointerException naming the first one missing, so the
 * constructor only ever receives non-null views. The root object is stored twice, as rootView and
 * as main.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class ActivityLockStatusBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout helper that other views can be constrained against; it is bound like any
   * other child and must be present in the layout.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Button btnCheckStatus;

  @NonNull
  public final HeaderBarBinding header;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final LinearLayout llInstructions;

  /**
   * Refers to the same object as rootView, so the root is reachable by this name as well as
   * through getRoot().
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TextView tvLockStatus;

  @NonNull
  public final TextView tvSiteName;

  @NonNull
  public final TextView tvSiteNameTitle;

  @NonNull
  public final TextView tvVendorName;

  @NonNull
  public final TextView tvVendorTitle;

  private ActivityLockStatusBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrier1, @NonNull Button btnCheckStatus, @NonNull HeaderBarBinding header,
      @NonNull TextView instructions, @NonNull LinearLayout llInstructions,
      @NonNull ConstraintLayout main, @NonNull TextView tvLockStatus, @NonNull TextView tvSiteName,
      @NonNull TextView tvSiteNameTitle, @NonNull TextView tvVendorName,
      @NonNull TextView tvVendorTitle) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.btnCheckStatus = btnCheckStatus;
    this.header = header;
    this.instructions = instructions;
    this.llInstructions = llInstructions;
    this.main = main;
    this.tvLockStatus = tvLockStatus;
    this.tvSiteName = tvSiteName;
    this.tvSiteNameTitle = tvSiteNameTitle;
    this.tvVendorName = tvVendorName;
    this.tvVendorTitle = tvVendorTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLockStatusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLockStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent only supplies layout params. Attachment happens below, and only when
    // attachToParent is true; in that case parent must be non-null.
    View root = inflater.inflate(R.layout.activity_lock_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLockStatusBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    missingId: {
      id = R.id.barrier_1;
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, id);
      if (barrier1 == null) {
        break missingId;
      }

      id = R.id.btn_check_status;
      Button btnCheckStatus = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckStatus == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header binding is built right after the header is found and before the remaining
      // lookups, so an exception from HeaderBarBinding.bind ends this method early.
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.ll_instructions;
      LinearLayout llInstructions = ViewBindings.findChildViewById(rootView, id);
      if (llInstructions == null) {
        break missingId;
      }

      // main is the root itself, so it needs no lookup or null check and id is not updated; a
      // missing-view message can never name it. If the root is not a ConstraintLayout, this cast
      // throws ClassCastException before the remaining lookups run.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tv_lock_status;
      TextView tvLockStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLockStatus == null) {
        break missingId;
      }

      id = R.id.tv_site_name;
      TextView tvSiteName = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteName == null) {
        break missingId;
      }

      id = R.id.tv_site_name_title;
      TextView tvSiteNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_vendor_name;
      TextView tvVendorName = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorName == null) {
        break missingId;
      }

      id = R.id.tv_vendor_title;
      TextView tvVendorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVendorTitle == null) {
        break missingId;
      }

      return new ActivityLockStatusBinding((ConstraintLayout) rootView, barrier1, btnCheckStatus,
          binding_header, instructions, llInstructions, main, tvLockStatus, tvSiteName,
          tvSiteNameTitle, tvVendorName, tvVendorTitle);
    }
    // For example, if every view up to tv_site_name is found but tv_site_name_title is not, id
    // holds tv_site_name_title's id and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
