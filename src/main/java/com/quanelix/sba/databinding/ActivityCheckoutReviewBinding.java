/*
 * Collects typed references to the views of the activity_checkout_review layout: yes and no
 * buttons, a lock image, a barrier, text views for the ntp and site fields with their titles, and
 * a nested header binding. The inflate overloads build the tree and call bind. bind resolves the
 * twelve children in field order and throws with the first absent ID. It shares IDs such as
 * tv_site_id and locked_lock_image with activity_check_out, but binds tv_ntp_id and tv_ntp_title
 * as TextViews where that layout binds ntp_id as an EditText.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class ActivityCheckoutReviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Barrier barrier1;

  @NonNull
  public final Button btnNo;

  @NonNull
  public final Button btnYes;

  @NonNull
  public final HeaderBarBinding header;

  @NonNull
  public final ImageView lockedLockImage;

  @NonNull
  public final TextView tvNtpId;

  @NonNull
  public final TextView tvNtpTitle;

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
   * Private; bind is the only caller. Arguments arrive in field order, and swapping two same-typed
   * TextViews would compile but bind the wrong views.
   */
  private ActivityCheckoutReviewBinding(@NonNull LinearLayout rootView, @NonNull Barrier barrier1,
      @NonNull Button btnNo, @NonNull Button btnYes, @NonNull HeaderBarBinding header,
      @NonNull ImageView lockedLockImage, @NonNull TextView tvNtpId, @NonNull TextView tvNtpTitle,
      @NonNull TextView tvSiteId, @NonNull TextView tvSiteIdTitle, @NonNull TextView tvSiteName,
      @NonNull TextView tvSiteNameTitle, @NonNull TextView txtLockImage) {
    this.rootView = rootView;
    this.barrier1 = barrier1;
    this.btnNo = btnNo;
    this.btnYes = btnYes;
    this.header = header;
    this.lockedLockImage = lockedLockImage;
    this.tvNtpId = tvNtpId;
    this.tvNtpTitle = tvNtpTitle;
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
  public static ActivityCheckoutReviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach, so the root starts detached with no container-derived layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckoutReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, only informs layout parameters at this point. addView below does the
    // attaching and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_checkout_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckoutReviewBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // Checks run from barrier_1 to txt_lock_image. If btn_yes and tv_site_name are both missing,
      // the exception names btn_yes.
      Barrier barrier1 = ViewBindings.findChildViewById(rootView, R.id.barrier_1);
      if (barrier1 == null) {
        id = R.id.barrier_1;
        break missingId;
      }

      Button btnNo = ViewBindings.findChildViewById(rootView, R.id.btn_no);
      if (btnNo == null) {
        id = R.id.btn_no;
        break missingId;
      }

      Button btnYes = ViewBindings.findChildViewById(rootView, R.id.btn_yes);
      if (btnYes == null) {
        id = R.id.btn_yes;
        break missingId;
      }

      View header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }
      // Wraps the header view in its own binding straight away, so any exception from
      // HeaderBarBinding.bind comes before the remaining lookups.
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      ImageView lockedLockImage = ViewBindings.findChildViewById(rootView, R.id.locked_lock_image);
      if (lockedLockImage == null) {
        id = R.id.locked_lock_image;
        break missingId;
      }

      // Lookups are generic. A view with ID tv_ntp_id that is not a TextView throws
      // ClassCastException here instead of taking the missing-view path.
      TextView tvNtpId = ViewBindings.findChildViewById(rootView, R.id.tv_ntp_id);
      if (tvNtpId == null) {
        id = R.id.tv_ntp_id;
        break missingId;
      }

      TextView tvNtpTitle = ViewBindings.findChildViewById(rootView, R.id.tv_ntp_title);
      if (tvNtpTitle == null) {
        id = R.id.tv_ntp_title;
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

      // Reached only when all lookups succeed; the cast needs a LinearLayout root.
      return new ActivityCheckoutReviewBinding((LinearLayout) rootView, barrier1, btnNo, btnYes,
          binding_header, lockedLockImage, tvNtpId, tvNtpTitle, tvSiteId, tvSiteIdTitle, tvSiteName,
          tvSiteNameTitle, txtLockImage);
    }
    // Converts the id saved before the break into its resource name, so the exception text
    // identifies the view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
