/*
 * Exposes the views of the activity_checkin layout as typed fields: seven EditText inputs
 * including ntpId, a check-in button, seven TextViews for site details, prompts and a warning, a
 * spinner, four LinearLayout containers and a nested header binding. Both inflate overloads build
 * the tree and defer to bind. bind resolves the twenty-one children in a fixed order and fails on
 * the first absent one. Every field is required, so a layout missing any of these IDs cannot be
 * bound at all.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

/**
 * Immutable after construction: all fields are final and set once from bind.
 */
public final class ActivityCheckinBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button checkInBtn;

  /**
   * Bound from R.id.comapny_name. The field and ID keep that spelling, and the lookup in bind
   * succeeds only if the layout uses the same ID.
   */
  @NonNull
  public final EditText comapnyName;

  @NonNull
  public final EditText companyContractedFor;

  @NonNull
  public final EditText etCompany;

  @NonNull
  public final EditText etPhoneNumber;

  @NonNull
  public final EditText etUserName;

  @NonNull
  public final EditText fullName;

  @NonNull
  public final HeaderBarBinding header;

  @NonNull
  public final LinearLayout llUnshackle;

  @NonNull
  public final LinearLayout lyEmployeeView;

  @NonNull
  public final LinearLayout lyNonEmployeeView;

  @NonNull
  public final EditText ntpId;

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

  /**
   * No adapter or selection is set here. The binding only hands back the Spinner found under
   * sp_unshackle.
   */
  @NonNull
  public final Spinner spUnshackle;

  @NonNull
  public final TextView tvAuthSbaEmployee;

  @NonNull
  public final TextView tvHaveNtp;

  @NonNull
  public final TextView warningText;

  /**
   * Takes twenty-two arguments in the same order as the fields. Many share EditText or TextView,
   * so swapped arguments at the call in bind would compile yet bind the wrong views.
   */
  private ActivityCheckinBinding(@NonNull LinearLayout rootView, @NonNull Button checkInBtn,
      @NonNull EditText comapnyName, @NonNull EditText companyContractedFor,
      @NonNull EditText etCompany, @NonNull EditText etPhoneNumber, @NonNull EditText etUserName,
      @NonNull EditText fullName, @NonNull HeaderBarBinding header,
      @NonNull LinearLayout llUnshackle, @NonNull LinearLayout lyEmployeeView,
      @NonNull LinearLayout lyNonEmployeeView, @NonNull EditText ntpId,
      @NonNull TextView siteAddress1, @NonNull TextView siteAddress2, @NonNull TextView siteCode,
      @NonNull LinearLayout siteDetailLayout, @NonNull TextView siteName, @NonNull Spinner spUnshackle,
      @NonNull TextView tvAuthSbaEmployee, @NonNull TextView tvHaveNtp,
      @NonNull TextView warningText) {
    this.rootView = rootView;
    this.checkInBtn = checkInBtn;
    this.comapnyName = comapnyName;
    this.companyContractedFor = companyContractedFor;
    this.etCompany = etCompany;
    this.etPhoneNumber = etPhoneNumber;
    this.etUserName = etUserName;
    this.fullName = fullName;
    this.header = header;
    this.llUnshackle = llUnshackle;
    this.lyEmployeeView = lyEmployeeView;
    this.lyNonEmployeeView = lyNonEmployeeView;
    this.ntpId = ntpId;
    this.siteAddress1 = siteAddress1;
    this.siteAddress2 = siteAddress2;
    this.siteCode = siteCode;
    this.siteDetailLayout = siteDetailLayout;
    this.siteName = siteName;
    this.spUnshackle = spUnshackle;
    this.tvAuthSbaEmployee = tvAuthSbaEmployee;
    this.tvHaveNtp = tvHaveNtp;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCheckinBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent, so the inflated root gets no layout parameters from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCheckinBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout parameters at this step. attachToParent true with
    // a null parent makes addView below throw.
    View root = inflater.inflate(R.layout.activity_checkin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCheckinBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The first lookup that returns null sets id and leaves the block. With check_in_btn present
      // but comapny_name and warning_text missing, the message names comapny_name only.
      Button checkInBtn = ViewBindings.findChildViewById(rootView, R.id.check_in_btn);
      if (checkInBtn == null) {
        id = R.id.check_in_btn;
        break missingId;
      }

      EditText comapnyName = ViewBindings.findChildViewById(rootView, R.id.comapny_name);
      if (comapnyName == null) {
        id = R.id.comapny_name;
        break missingId;
      }

      EditText companyContractedFor = ViewBindings.findChildViewById(rootView, R.id.company_contracted_for);
      if (companyContractedFor == null) {
        id = R.id.company_contracted_for;
        break missingId;
      }

      EditText etCompany = ViewBindings.findChildViewById(rootView, R.id.et_company);
      if (etCompany == null) {
        id = R.id.et_company;
        break missingId;
      }

      EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, R.id.et_phone_number);
      if (etPhoneNumber == null) {
        id = R.id.et_phone_number;
        break missingId;
      }

      EditText etUserName = ViewBindings.findChildViewById(rootView, R.id.et_user_name);
      if (etUserName == null) {
        id = R.id.et_user_name;
        break missingId;
      }

      EditText fullName = ViewBindings.findChildViewById(rootView, R.id.full_name);
      if (fullName == null) {
        id = R.id.full_name;
        break missingId;
      }

      // Fetched as a plain View and passed to HeaderBarBinding.bind, whose result, not the view
      // itself, is kept in the header field.
      View header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      // Lookups search below rootView, so a matching ID on rootView itself would not count.
      LinearLayout llUnshackle = ViewBindings.findChildViewById(rootView, R.id.ll_unshackle);
      if (llUnshackle == null) {
        id = R.id.ll_unshackle;
        break missingId;
      }

      // This container and lyNonEmployeeView are both required, so the layout must contain each of
      // them for bind to return.
      LinearLayout lyEmployeeView = ViewBindings.findChildViewById(rootView, R.id.ly_employee_view);
      if (lyEmployeeView == null) {
        id = R.id.ly_employee_view;
        break missingId;
      }

      LinearLayout lyNonEmployeeView = ViewBindings.findChildViewById(rootView, R.id.ly_non_employee_view);
      if (lyNonEmployeeView == null) {
        id = R.id.ly_non_employee_view;
        break missingId;
      }

      // Typed as EditText. A differently typed view with ID ntp_id throws ClassCastException here
      // instead of reaching the missing-view path.
      EditText ntpId = ViewBindings.findChildViewById(rootView, R.id.ntp_id);
      if (ntpId == null) {
        id = R.id.ntp_id;
        break missingId;
      }

      TextView siteAddress1 = ViewBindings.findChildViewById(rootView, R.id.site_address1);
      if (siteAddress1 == null) {
        id = R.id.site_address1;
        break missingId;
      }

      TextView siteAddress2 = ViewBindings.findChildViewById(rootView, R.id.site_address2);
      if (siteAddress2 == null) {
        id = R.id.site_address2;
        break missingId;
      }

      TextView siteCode = ViewBindings.findChildViewById(rootView, R.id.site_code);
      if (siteCode == null) {
        id = R.id.site_code;
        break missingId;
      }

      LinearLayout siteDetailLayout = ViewBindings.findChildViewById(rootView, R.id.site_detail_layout);
      if (siteDetailLayout == null) {
        id = R.id.site_detail_layout;
        break missingId;
      }

      TextView siteName = ViewBindings.findChildViewById(rootView, R.id.site_name);
      if (siteName == null) {
        id = R.id.site_name;
        break missingId;
      }

      Spinner spUnshackle = ViewBindings.findChildViewById(rootView, R.id.sp_unshackle);
      if (spUnshackle == null) {
        id = R.id.sp_unshackle;
        break missingId;
      }

      TextView tvAuthSbaEmployee = ViewBindings.findChildViewById(rootView, R.id.tv_auth_sba_employee);
      if (tvAuthSbaEmployee == null) {
        id = R.id.tv_auth_sba_employee;
        break missingId;
      }

      TextView tvHaveNtp = ViewBindings.findChildViewById(rootView, R.id.tv_have_ntp);
      if (tvHaveNtp == null) {
        id = R.id.tv_have_ntp;
        break missingId;
      }

      TextView warningText = ViewBindings.findChildViewById(rootView, R.id.warning_text);
      if (warningText == null) {
        id = R.id.warning_text;
        break missingId;
      }

      // Only reached after all twenty-one lookups pass. The cast needs the layout root to be a
      // LinearLayout, or ClassCastException is thrown.
      return new ActivityCheckinBinding((LinearLayout) rootView, checkInBtn, comapnyName,
          companyContractedFor, etCompany, etPhoneNumber, etUserName, fullName, binding_header,
          llUnshackle, lyEmployeeView, lyNonEmployeeView, ntpId, siteAddress1, siteAddress2,
          siteCode, siteDetailLayout, siteName, spUnshackle, tvAuthSbaEmployee, tvHaveNtp,
          warningText);
    }
    // Runs only after a break, turning the saved numeric id into its resource name so the
    // exception text says which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
