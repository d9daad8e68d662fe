/*
 * Gives typed access to the views of the activity_check_out layout: two buttons, the ntpId input,
 * a lock image, a barrier, several site text views and a nested header binding. The inflate
 * overloads produce the view tree and hand it to bind. bind must find all twelve children before
 * it builds the holder, so a layout edit that drops or renames any of these IDs makes bind throw.
 * The constructor arguments follow field order.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class ActivityCheckOutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Kept as a field although a Barrier is only a constraint layout helper; bind still requires it,
   * so removing the barrier from the layout breaks binding.
   */
  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final Button btnTakePhoto;

  @NonNull
  public final HeaderBarBinding header;

  @NonNull
  public final ImageView lockedLockImage;

  @NonNull
  public final EditText ntpId;

  @NonNull
  public final TextView tvCheckOutInstructions;

  @NonNull
  public final TextView tvSiteId;

  @NonNull
  public final TextView tvSiteIdTitle;

  @NonNull
  public final TextView tvSiteName;

  @NonNull
  public final TextView tvSiteNameTitle;

  @NonNull
  public final TextView txtLockImage;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private ActivityCheckOutBinding(@NonNull LinearLayout rootView, @NonNull Barrier barrier1,
      @NonNull Button btnContinue, @NonNull Button btnTakePhoto, @NonNull HeaderBarBinding header,
      @NonNull ImageView lockedLockImage, @NonNull EditText ntpId,
      @NonNull TextView tvCheckOutInstructions, @NonNull TextView tvSiteId,
      @NonNull TextView tvSiteIdTitle, @NonNull TextView tvSiteName,
      @NonNull TextView tvSiteNameTitle, @NonNull TextView txtLockImage) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.btnContinue = btnContinue;
    this.btnTakePhoto = btnTakePhoto;
    this.header = header;
    this.lockedLockImage = lockedLockImage;
    this.ntpId = ntpId;
    this.tvCheckOutInstructions = tvCheckOutInstructions;
    this.tvSiteId = tvSiteId;
    this.tvSiteIdTitle = tvSiteIdTitle;
    this.tvSiteName = tvSiteName;
    this.tvSiteNameTitle = tvSiteNameTitle;
    this.txtLockImage = txtLockImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckOutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the root has no container-derived layout
    // parameters until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckOutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still shapes the root's layout parameters here. Attaching is left to addView
    // below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_check_out, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckOutBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Lookups run in this order and the first null decides the reported ID. With barrier_1 and
      // ntp_id both missing, only barrier_1 appears in the message.
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, R.id.barrier_1);
      if (barrier1 == null) {
        id = R.id.barrier_1;
        break missingId;
      }

      Button btnContinue = ViewBindings.findChildViewById(rootView, R.id.btn_continue);
      if (btnContinue == null) {
        id = R.id.btn_continue;
        break missingId;
      }

      Button btnTakePhoto = ViewBindings.findChildViewById(rootView, R.id.btn_take_photo);
      if (btnTakePhoto == null) {
        id = R.id.btn_take_photo;
        break missingId;
      }

      View header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }
      // Runs as soon as the header is found, before the remaining lookups, so an exception from
      // HeaderBarBinding.bind surfaces ahead of any later missing-view error.
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      ImageView lockedLockImage = ViewBindings.findChildViewById(rootView, R.id.locked_lock_image);
      if (lockedLockImage == null) {
        id = R.id.locked_lock_image;
        break missingId;
      }

      // Typed as EditText. A view with ID ntp_id of another type fails with ClassCastException
      // here instead of taking the missing-view path.
      EditText ntpId = ViewBindings.findChildViewById(rootView, R.id.ntp_id);
      if (ntpId == null) {
        id = R.id.ntp_id;
        break missingId;
      }

      TextView tvCheckOutInstructions = ViewBindings.findChildViewById(rootView, R.id.tv_check_out_instructions);
      if (tvCheckOutInstructions == null) {
        id = R.id.tv_check_out_instructions;
        break missingId;
      }

      TextView tvSiteId = ViewBindings.findChildViewById(rootView, R.id.tv_site_id);
      if (tvSiteId == null) {
        id = R.id.tv_site_id;
        break missingId;
      }

      TextView tvSiteIdTitle = ViewBindings.findChildViewById(rootView, R.id.tv_site_id_title);
      if (tvSiteIdTitle == null) {
        id = R.id.tv_site_id_title;
        break missingId;
      }

      TextView tvSiteName = ViewBindings.findChildViewById(rootView, R.id.tv_site_name);
      if (tvSiteName == null) {
        id = R.id.tv_site_name;
        break missingId;
      }

      TextView tvSiteNameTitle = ViewBindings.findChildViewById(rootView, R.id.tv_site_name_title);
      if (tvSiteNameTitle == null) {
        id = R.id.tv_site_name_title;
        break missingId;
      }

      TextView txtLockImage = ViewBindings.findChildViewById(rootView, R.id.txt_lock_image);
      if (txtLockImage == null) {
        id = R.id.txt_lock_image;
        break missingId;
      }

      // Reached only when all twelve lookups succeed. Several arguments share the TextView type,
      // so swapping two of them would compile but bind the wrong views. The cast demands a
      // LinearLayout root.
      return new ActivityCheckOutBinding((LinearLayout) rootView, barrier1, btnContinue,
          btnTakePhoto, binding_header, lockedLockImage, ntpId, tvCheckOutInstructions, tvSiteId,
          tvSiteIdTitle, tvSiteName, tvSiteNameTitle, txtLockImage);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
