/*
 * Holds typed references to the views the activity_sitedetails layout is required to contain, so
 * callers reach them as fields instead of repeating lookups. An instance comes either from
 * inflate, which inflates the layout and hands its root to bind, or from calling bind directly on
 * a view tree that is already inflated. bind looks up each required ID in a fixed order and wraps
 * the header view in its own HeaderBarBinding. It builds the object only after every lookup has
 * succeeded, and the first ID not found aborts with an exception naming that ID. Once built, all
 * fields are final and are never reassigned.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

/**
 * The constructor is private, so instances can only be created through bind, and inflate also ends
 * in bind.
 */
public final class ActivitySitedetailsBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed as LinearLayout because bind casts the view it receives to
   * that type; it is exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomBtnLayout;

  @NonNull
  public final TextView bta;

  @NonNull
  public final TextView btaValue;

  @NonNull
  public final Button checkInBtn;

  @NonNull
  public final Button checkOutBtn;

  @NonNull
  public final Button contactBtn;

  @NonNull
  public final Button directionBtn;

  @NonNull
  public final TextView droneAdvisory;

  @NonNull
  public final RelativeLayout droneAdvisoryLayout;

  @NonNull
  public final TextView droneAdvisoryValue;

  @NonNull
  public final TextView grdElev;

  @NonNull
  public final TextView grdElevValue;

  /**
   * Nested binding for the header, built by passing the view found under R.id.header to
   * HeaderBarBinding.bind instead of storing the raw view.
   */
  @NonNull
  public final HeaderBarBinding header;

  @NonNull
  public final TextView height;

  @NonNull
  public final TextView heightValue;

  @NonNull
  public final LinearLayout llCheckinUnavailable;

  @NonNull
  public final TextView mta;

  @NonNull
  public final TextView mtaValue;

  @NonNull
  public final Button reportIssueBtn;

  /**
   * Stored exactly as found; nothing here sets an adapter or layout manager on it, so the owner of
   * the binding has to do that.
   */
  @NonNull
  public final RecyclerView rvTowers;

  @NonNull
  public final TextView siteAddress1;

  @NonNull
  public final TextView siteAddress2;

  @NonNull
  public final TextView siteCode;

  @NonNull
  public final TextView siteCoordinates;

  @NonNull
  public final TextView siteCoordinatesValue;

  @NonNull
  public final LinearLayout siteDetailLayout;

  @NonNull
  public final TextView siteLayer;

  @NonNull
  public final TextView siteLayerValue;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final TextView siteNameText;

  @NonNull
  public final TextView siteNotes;

  @NonNull
  public final TextView siteStatus;

  @NonNull
  public final TextView siteStatusValue;

  @NonNull
  public final RelativeLayout statusLayout;

  /**
   * Typed as plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View statusView;

  @NonNull
  public final LinearLayout topBtnLayout;

  @NonNull
  public final TextView towers;

  @NonNull
  public final TextView tvCheckinUnavailable;

  @NonNull
  public final TextView type;

  @NonNull
  public final TextView typeValue;

  @NonNull
  public final TextView warningText;

  /**
   * Stores each argument unchanged and does no lookups or null checks of its own, relying on bind
   * having found every view first.
   */
  private ActivitySitedetailsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bottomBtnLayout, @NonNull TextView bta, @NonNull TextView btaValue,
      @NonNull Button checkInBtn, @NonNull Button checkOutBtn, @NonNull Button contactBtn,
      @NonNull Button directionBtn, @NonNull TextView droneAdvisory,
      @NonNull RelativeLayout droneAdvisoryLayout, @NonNull TextView droneAdvisoryValue,
      @NonNull TextView grdElev, @NonNull TextView grdElevValue, @NonNull HeaderBarBinding header,
      @NonNull TextView height, @NonNull TextView heightValue,
      @NonNull LinearLayout llCheckinUnavailable, @NonNull TextView mta, @NonNull TextView mtaValue,
      @NonNull Button reportIssueBtn, @NonNull RecyclerView rvTowers, @NonNull TextView siteAddress1,
      @NonNull TextView siteAddress2, @NonNull TextView siteCode,
      @NonNull TextView siteCoordinates, @NonNull TextView siteCoordinatesValue,
      @NonNull LinearLayout siteDetailLayout, @NonNull TextView siteLayer,
      @NonNull TextView siteLayerValue, @NonNull TextView siteName, @NonNull TextView siteNameText,
      @NonNull TextView siteNotes, @NonNull TextView siteStatus, @NonNull TextView siteStatusValue,
      @NonNull RelativeLayout statusLayout, @NonNull View statusView,
      @NonNull LinearLayout topBtnLayout, @NonNull TextView towers,
      @NonNull TextView tvCheckinUnavailable, @NonNull TextView type, @NonNull TextView typeValue,
      @NonNull TextView warningText) {
    this.rootView = rootView;
    this.bottomBtnLayout = bottomBtnLayout;
    this.bta = bta;
    this.btaValue = btaValue;
    this.checkInBtn = checkInBtn;
    this.checkOutBtn = checkOutBtn;
    this.contactBtn = contactBtn;
    this.directionBtn = directionBtn;
    this.droneAdvisory = droneAdvisory;
    this.droneAdvisoryLayout = droneAdvisoryLayout;
    this.droneAdvisoryValue = droneAdvisoryValue;
    this.grdElev = grdElev;
    this.grdElevValue = grdElevValue;
    this.header = header;
    this.height = height;
    this.heightValue = heightValue;
    this.llCheckinUnavailable = llCheckinUnavailable;
    this.mta = mta;
    this.mtaValue = mtaValue;
    this.reportIssueBtn = reportIssueBtn;
    this.rvTowers = rvTowers;
    this.siteAddress1 = siteAddress1;
    this.siteAddress2 = siteAddress2;
    this.siteCode = siteCode;
    this.siteCoordinates = siteCoordinates;
    this.siteCoordinatesValue = siteCoordinatesValue;
    this.siteDetailLayout = siteDetailLayout;
    this.siteLayer = siteLayer;
    this.siteLayerValue = siteLayerValue;
    this.siteName = siteName;
    this.siteNameText = siteNameText;
    this.siteNotes = siteNotes;
    this.siteStatus = siteStatus;
    this.siteStatusValue = siteStatusValue;
    this.statusLayout = statusLayout;
    this.statusView = statusView;
    this.topBtnLayout = topBtnLayout;
    this.towers = towers;
    this.tvCheckinUnavailable = tvCheckinUnavailable;
    this.type = type;
    this.typeValue = typeValue;
    this.warningText = warningText;
  }

  /**
   * Returns the exact view that was passed to bind, narrowed to LinearLayout, with no copy made.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root's layout parameters are not derived from
   * any container and the caller must add the root somewhere itself.
   */
  @NonNull
  public static ActivitySitedetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySitedetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false, even when attachToParent is true. The parent, if given, is used only to
    // derive the root's layout parameters. Attaching is done by the explicit addView below, so
    // root stays the layout's own root rather than becoming the parent, which bind needs.
    View root = inflater.inflate(R.layout.activity_sitedetails, parent, false);
    // When attachToParent is true, parent must not be null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if an ID is missing the exception is thrown with the root
    // already added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivitySitedetailsBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup failed, for use in the message below.
    int id;
    // Each lookup assigns id before searching and breaks out on null, so the checks form a chain
    // in which the first missing view stops the rest. For example, if R.id.bta is absent,
    // bottom_btn_layout has already been found, id holds R.id.bta, and the exception names bta
    // even if later views are also missing.
    missingId: {
      id = R.id.bottom_btn_layout;
      // The generic lookup is cast to the variable's type at assignment, so a view with this ID
      // but of another class throws ClassCastException instead of taking the missing-ID path.
      LinearLayout bottomBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomBtnLayout == null) {
        break missingId;
      }

      id = R.id.bta;
      TextView bta = ViewBindings.findChildViewById(rootView, id);
      if (bta == null) {
        break missingId;
      }

      id = R.id.bta_value;
      TextView btaValue = ViewBindings.findChildViewById(rootView, id);
      if (btaValue == null) {
        break missingId;
      }

      id = R.id.check_in_btn;
      Button checkInBtn = ViewBindings.findChildViewById(rootView, id);
      if (checkInBtn == null) {
        break missingId;
      }

      id = R.id.check_out_btn;
      Button checkOutBtn = ViewBindings.findChildViewById(rootView, id);
      if (checkOutBtn == null) {
        break missingId;
      }

      id = R.id.contact_btn;
      Button contactBtn = ViewBindings.findChildViewById(rootView, id);
      if (contactBtn == null) {
        break missingId;
      }

      id = R.id.direction_btn;
      Button directionBtn = ViewBindings.findChildViewById(rootView, id);
      if (directionBtn == null) {
        break missingId;
      }

      id = R.id.droneAdvisory;
      TextView droneAdvisory = ViewBindings.findChildViewById(rootView, id);
      if (droneAdvisory == null) {
        break missingId;
      }

      id = R.id.droneAdvisoryLayout;
      RelativeLayout droneAdvisoryLayout = ViewBindings.findChildViewById(rootView, id);
      if (droneAdvisoryLayout == null) {
        break missingId;
      }

      id = R.id.droneAdvisory_value;
      TextView droneAdvisoryValue = ViewBindings.findChildViewById(rootView, id);
      if (droneAdvisoryValue == null) {
        break missingId;
      }

      id = R.id.grd_elev;
      TextView grdElev = ViewBindings.findChildViewById(rootView, id);
      if (grdElev == null) {
        break missingId;
      }

      id = R.id.grd_elev_value;
      TextView grdElevValue = ViewBindings.findChildViewById(rootView, id);
      if (grdElevValue == null) {
        break missingId;
      }

      // Looked up as a plain View because it is handed on to HeaderBarBinding.bind, which builds
      // the nested binding; if the header is missing, that call is never reached.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs in the middle of the chain, so any exception it raises surfaces before the remaining
      // IDs, from height onward, are checked.
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      id = R.id.height;
      TextView height = ViewBindings.findChildViewById(rootView, id);
      if (height == null) {
        break missingId;
      }

      id = R.id.height_value;
      TextView heightValue = ViewBindings.findChildViewById(rootView, id);
      if (heightValue == null) {
        break missingId;
      }

      id = R.id.ll_checkin_unavailable;
      LinearLayout llCheckinUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (llCheckinUnavailable == null) {
        break missingId;
      }

      id = R.id.mta;
      TextView mta = ViewBindings.findChildViewById(rootView, id);
      if (mta == null) {
        break missingId;
      }

      id = R.id.mta_value;
      TextView mtaValue = ViewBindings.findChildViewById(rootView, id);
      if (mtaValue == null) {
        break missingId;
      }

      id = R.id.report_issue_btn;
      Button reportIssueBtn = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueBtn == null) {
        break missingId;
      }

      id = R.id.rv_towers;
      RecyclerView rvTowers = ViewBindings.findChildViewById(rootView, id);
      if (rvTowers == null) {
        break missingId;
      }

      id = R.id.site_address1;
      TextView siteAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress1 == null) {
        break missingId;
      }

      id = R.id.site_address2;
      TextView siteAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (siteAddress2 == null) {
        break missingId;
      }

      id = R.id.site_code;
      TextView siteCode = ViewBindings.findChildViewById(rootView, id);
      if (siteCode == null) {
        break missingId;
      }

      id = R.id.site_coordinates;
      TextView siteCoordinates = ViewBindings.findChildViewById(rootView, id);
      if (siteCoordinates == null) {
        break missingId;
      }

      id = R.id.site_coordinates_value;
      TextView siteCoordinatesValue = ViewBindings.findChildViewById(rootView, id);
      if (siteCoordinatesValue == null) {
        break missingId;
      }

      id = R.id.site_detail_layout;
      LinearLayout siteDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (siteDetailLayout == null) {
        break missingId;
      }

      id = R.id.site_layer;
      TextView siteLayer = ViewBindings.findChildViewById(rootView, id);
      if (siteLayer == null) {
        break missingId;
      }

      id = R.id.site_layer_value;
      TextView siteLayerValue = ViewBindings.findChildViewById(rootView, id);
      if (siteLayerValue == null) {
        break missingId;
      }

      id = R.id.site_name;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.site_name_text;
      TextView siteNameText = ViewBindings.findChildViewById(rootView, id);
      if (siteNameText == null) {
        break missingId;
      }

      id = R.id.siteNotes;
      TextView siteNotes = ViewBindings.findChildViewById(rootView, id);
      if (siteNotes == null) {
        break missingId;
      }

      id = R.id.site_status;
      TextView siteStatus = ViewBindings.findChildViewById(rootView, id);
      if (siteStatus == null) {
        break missingId;
      }

      id = R.id.site_status_value;
      TextView siteStatusValue = ViewBindings.findChildViewById(rootView, id);
      if (siteStatusValue == null) {
        break missingId;
      }

      id = R.id.status_layout;
      RelativeLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
      if (statusLayout == null) {
        break missingId;
      }

      // Stored as View, so this lookup cannot fail on type; only absence ends the chain here.
      id = R.id.status_view;
      View statusView = ViewBindings.findChildViewById(rootView, id);
      if (statusView == null) {
        break missingId;
      }

      id = R.id.top_btn_layout;
      LinearLayout topBtnLayout = ViewBindings.findChildViewById(rootView, id);
      if (topBtnLayout == null) {
        break missingId;
      }

      id = R.id.towers;
      TextView towers = ViewBindings.findChildViewById(rootView, id);
      if (towers == null) {
        break missingId;
      }

      id = R.id.tv_checkin_unavailable;
      TextView tvCheckinUnavailable = ViewBindings.findChildViewById(rootView, id);
      if (tvCheckinUnavailable == null) {
        break missingId;
      }

      id = R.id.type;
      TextView type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.type_value;
      TextView typeValue = ViewBindings.findChildViewById(rootView, id);
      if (typeValue == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // Arguments must follow the constructor's parameter order exactly. Many of them are
      // TextViews, so swapping two would still compile but bind fields to the wrong views. The
      // cast requires the layout's root to be a LinearLayout; otherwise ClassCastException is
      // thrown here, after all the lookups have succeeded.
      return new ActivitySitedetailsBinding((LinearLayout) rootView, bottomBtnLayout, bta,
          btaValue, checkInBtn, checkOutBtn, contactBtn, directionBtn, droneAdvisory,
          droneAdvisoryLayout, droneAdvisoryValue, grdElev, grdElevValue, binding_header, height,
          heightValue, llCheckinUnavailable, mta, mtaValue, reportIssueBtn, rvTowers, siteAddress1,
          siteAddress2, siteCode, siteCoordinates, siteCoordinatesValue, siteDetailLayout,
          siteLayer, siteLayerValue, siteName, siteNameText, siteNotes, siteStatus,
          siteStatusValue, statusLayout, statusView, topBtnLayout, towers, tvCheckinUnavailable,
          type, typeValue, warningText);
    }
    // Reached only through a break. getResourceName turns the failing numeric ID into its full
    // resource name in package:id/entry form, so the message identifies which view the layout
    // lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly built binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
