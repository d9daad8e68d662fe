/*
 * Binds the fragment_email_support layout: a LinearLayout root with 27 required children. They
 * include text inputs, two spinners, a switch, an ExpandableGridView, labels, buttons, section
 * layouts, and an included header wrapped in its own HeaderBarBinding. inflate builds the tree and
 * hands it to bind. bind finds each child by id in field-name order, stops at the first absent one
 * and throws, so a binding is built only when every field can be set. The binding holds only view
 * references; callers read and write the widgets themselves.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;
import com.quanelix.sba.view.ExpandableGridView;

public final class FragmentEmailSupportBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The public final fields are assigned once in the constructor and never reassigned, though the
   * widgets they point to stay mutable.
   */
  @NonNull
  public final Button addPhotoBtn;

  @NonNull
  public final LinearLayout addPhotoLayout;

  @NonNull
  public final EditText contactName;

  @NonNull
  public final LinearLayout datePickerLayout;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final EditText depthOfSnow;

  @NonNull
  public final LinearLayout depthOfSnowLayout;

  @NonNull
  public final TextView depthOfSnowText;

  @NonNull
  public final EditText description;

  @NonNull
  public final EditText email;

  /**
   * This field is not a widget but a nested binding over the view with id header, so the header's
   * children are reached through that binding rather than directly here.
   */
  @NonNull
  public final HeaderBarBinding header;

  /**
   * Like the other Spinner field, this one is bound without an adapter or listener; the binding
   * only locates the widget.
   */
  @NonNull
  public final Spinner isSiteIssue;

  @NonNull
  public final Spinner issueType;

  @NonNull
  public final LinearLayout optionalLayout;

  /**
   * The view at pictures_grid must be an ExpandableGridView or a subclass of it; any other type
   * fails with ClassCastException during bind.
   */
  @NonNull
  public final ExpandableGridView picturesGrid;

  @NonNull
  public final EditText pnoneNo;

  /**
   * This is the framework android.widget.Switch, so a view at procedure_approval of an unrelated
   * switch class fails the cast in bind.
   */
  @NonNull
  public final Switch procedureApproval;

  @NonNull
  public final LinearLayout serviceAffectingLayout;

  @NonNull
  public final TextView serviceAffectingText;

  @NonNull
  public final TextView siteAddress1;

  @NonNull
  public final TextView siteAddress2;

  @NonNull
  public final TextView siteCode;

  @NonNull
  public final LinearLayout siteDetailLayout;

  @NonNull
  public final TextView siteName;

  @NonNull
  public final Button submitBtn;

  @NonNull
  public final LinearLayout switchLayout;

  @NonNull
  public final TextView warningText;

  /**
   * The constructor is private, so the only way to get an instance is bind, which has checked all
   * 27 references first.
   */
  private FragmentEmailSupportBinding(@NonNull LinearLayout rootView, @NonNull Button addPhotoBtn,
      @NonNull LinearLayout addPhotoLayout, @NonNull EditText contactName,
      @NonNull LinearLayout datePickerLayout, @NonNull TextView dateText,
      @NonNull EditText depthOfSnow, @NonNull LinearLayout depthOfSnowLayout,
      @NonNull TextView depthOfSnowText, @NonNull EditText description, @NonNull EditText email,
      @NonNull HeaderBarBinding header, @NonNull Spinner isSiteIssue, @NonNull Spinner issueType,
      @NonNull LinearLayout optionalLayout, @NonNull ExpandableGridView picturesGrid,
      @NonNull EditText pnoneNo, @NonNull Switch procedureApproval,
      @NonNull LinearLayout serviceAffectingLayout, @NonNull TextView serviceAffectingText,
      @NonNull TextView siteAddress1, @NonNull TextView siteAddress2, @NonNull TextView siteCode,
      @NonNull LinearLayout siteDetailLayout, @NonNull TextView siteName, @NonNull Button submitBtn,
      @NonNull LinearLayout switchLayout, @NonNull TextView warningText) {
    this.rootView = rootView;
    this.addPhotoBtn = addPhotoBtn;
    this.addPhotoLayout = addPhotoLayout;
    this.contactName = contactName;
    this.datePickerLayout = datePickerLayout;
    this.dateText = dateText;
    this.depthOfSnow = depthOfSnow;
    this.depthOfSnowLayout = depthOfSnowLayout;
    this.depthOfSnowText = depthOfSnowText;
    this.description = description;
    this.email = email;
    this.header = header;
    this.isSiteIssue = isSiteIssue;
    this.issueType = issueType;
    this.optionalLayout = optionalLayout;
    this.picturesGrid = picturesGrid;
    this.pnoneNo = pnoneNo;
    this.procedureApproval = procedureApproval;
    this.serviceAffectingLayout = serviceAffectingLayout;
    this.serviceAffectingText = serviceAffectingText;
    this.siteAddress1 = siteAddress1;
    this.siteAddress2 = siteAddress2;
    this.siteCode = siteCode;
    this.siteDetailLayout = siteDetailLayout;
    this.siteName = siteName;
    this.submitBtn = submitBtn;
    this.switchLayout = switchLayout;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentEmailSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root without parent layout parameters and detached, for
    // callers that attach it themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentEmailSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. addView below attaches only when attachToParent is true,
    // which makes a non-null parent a precondition in that case.
    View root = inflater.inflate(R.layout.fragment_email_support, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentEmailSupportBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    // break leaves this labeled block and skips the return, so control reaches the throw below
    // only when some lookup failed.
    missingId: {
      // This is the first lookup. Because lookups follow field-name order, a layout missing both
      // email and warning_text reports email.
      id = R.id.add_photo_btn;
      Button addPhotoBtn = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoBtn == null) {
        break missingId;
      }

      id = R.id.add_photo_layout;
      LinearLayout addPhotoLayout = ViewBindings.findChildViewById(rootView, id);
      if (addPhotoLayout == null) {
        break missingId;
      }

      id = R.id.contact_name;
      EditText contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.date_picker_layout;
      LinearLayout datePickerLayout = ViewBindings.findChildViewById(rootView, id);
      if (datePickerLayout == null) {
        break missingId;
      }

      id = R.id.date_text;
      TextView dateText = ViewBindings.findChildViewById(rootView, id);
      if (dateText == null) {
        break missingId;
      }

      id = R.id.depth_of_snow;
      EditText depthOfSnow = ViewBindings.findChildViewById(rootView, id);
      if (depthOfSnow == null) {
        break missingId;
      }

      id = R.id.depth_of_snow_layout;
      LinearLayout depthOfSnowLayout = ViewBindings.findChildViewById(rootView, id);
      if (depthOfSnowLayout == null) {
        break missingId;
      }

      id = R.id.depth_of_snow_text;
      TextView depthOfSnowText = ViewBindings.findChildViewById(rootView, id);
      if (depthOfSnowText == null) {
        break missingId;
      }

      id = R.id.description;
      EditText description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.header;
      // The header is fetched as a plain View because it is bound through its own binding class
      // rather than as a widget type.
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The nested binding is built here, in the middle of the chain, so any exception it raises
      // comes before the lookups from is_site_issue onward run.
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      id = R.id.is_site_issue;
      Spinner isSiteIssue = ViewBindings.findChildViewById(rootView, id);
      if (isSiteIssue == null) {
        break missingId;
      }

      id = R.id.issue_type;
      Spinner issueType = ViewBindings.findChildViewById(rootView, id);
      if (issueType == null) {
        break missingId;
      }

      id = R.id.optional_layout;
      LinearLayout optionalLayout = ViewBindings.findChildViewById(rootView, id);
      if (optionalLayout == null) {
        break missingId;
      }

      id = R.id.pictures_grid;
      ExpandableGridView picturesGrid = ViewBindings.findChildViewById(rootView, id);
      if (picturesGrid == null) {
        break missingId;
      }

      id = R.id.pnone_no;
      EditText pnoneNo = ViewBindings.findChildViewById(rootView, id);
      if (pnoneNo == null) {
        break missingId;
      }

      id = R.id.procedure_approval;
      Switch procedureApproval = ViewBindings.findChildViewById(rootView, id);
      if (procedureApproval == null) {
        break missingId;
      }

      id = R.id.service_affecting_layout;
      LinearLayout serviceAffectingLayout = ViewBindings.findChildViewById(rootView, id);
      if (serviceAffectingLayout == null) {
        break missingId;
      }

      id = R.id.service_affecting_text;
      TextView serviceAffectingText = ViewBindings.findChildViewById(rootView, id);
      if (serviceAffectingText == null) {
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

      id = R.id.site_detail_layout;
      LinearLayout siteDetailLayout = ViewBindings.findChildViewById(rootView, id);
      if (siteDetailLayout == null) {
        break missingId;
      }

      id = R.id.site_name;
      TextView siteName = ViewBindings.findChildViewById(rootView, id);
      if (siteName == null) {
        break missingId;
      }

      id = R.id.submit_btn;
      Button submitBtn = ViewBindings.findChildViewById(rootView, id);
      if (submitBtn == null) {
        break missingId;
      }

      id = R.id.switch_layout;
      LinearLayout switchLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchLayout == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root of another type throws ClassCastException only
      // after all 27 children were found.
      return new FragmentEmailSupportBinding((LinearLayout) rootView, addPhotoBtn, addPhotoLayout,
          contactName, datePickerLayout, dateText, depthOfSnow, depthOfSnowLayout, depthOfSnowText,
          description, email, binding_header, isSiteIssue, issueType, optionalLayout, picturesGrid,
          pnoneNo, procedureApproval, serviceAffectingLayout, serviceAffectingText, siteAddress1,
          siteAddress2, siteCode, siteDetailLayout, siteName, submitBtn, switchLayout, warningText);
    }
    // id holds the lookup that came back null. For example, if contact_name is absent, id is
    // R.id.contact_name, and getResourceName yields its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing rather than returning null means callers of bind and inflate get either a complete
    // binding or an exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
