/*
 * Gives typed access to the views of the report-an-issue layout. Both inflate overloads build the
 * hierarchy from R.layout.activity_report_an_issue and end in bind, and bind can also be called
 * directly on a view already inflated from that layout. bind resolves each required child by ID
 * and passes the results to the private constructor, which stores them in public final fields.
 * Binding is all-or-nothing: the first missing ID stops the lookup and raises a
 * NullPointerException naming it, so a partly filled binding is never returned. The header entry
 * is held as a nested HeaderBarBinding rather than a raw view.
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

/**
 * A view binding class for the layout resource R.layout.activity_report_an_issue.
 *
 * This class implements the ViewBinding interface, enabling safe access to views
 * without the need for findViewById.
 */
public final class ActivityReportAnIssueBinding implements ViewBinding {

    /**
     * Root of the hierarchy: the same view passed to bind, after it is cast to LinearLayout. Only
     * getRoot exposes it.
     */
    private final LinearLayout rootView;

    /**
     * Each public field below is assigned once, in the constructor. It is non-null whenever the
     * binding came from bind, because bind rejects any missing view before construction.
     */
    public final Button addPhotoBtn;
    public final LinearLayout addPhotoLayout;
    public final EditText contactName;
    public final LinearLayout datePickerLayout;
    public final TextView dateText;
    public final EditText depthOfSnow;
    public final LinearLayout depthOfSnowLayout;
    public final TextView depthOfSnowText;
    public final EditText description;
    public final EditText email;
    /**
     * Nested binding for the header, built by passing the view found under R.id.header to
     * HeaderBarBinding.bind.
     */
    public final HeaderBarBinding header;
    /**
     * Spinner to choose issue type.
     */
    public final Spinner issueType;
    public final LinearLayout optionalLayout;
    public final ExpandableGridView picturesGrid;
    /**
     * Looked up in bind under R.id.pnone_no.
     */
    public final EditText pnoneNo;
    public final Switch procedureApproval;
    public final Spinner serviceAffecting;
    public final LinearLayout serviceAffectingLayout;
    public final TextView serviceAffectingText;
    public final TextView siteAddress1;
    public final TextView siteAddress2;
    public final TextView siteCode;
    public final LinearLayout siteDetailLayout;
    public final TextView siteName;
    public final Button submitBtn;
    public final LinearLayout switchLayout;
    public final TextView warningText;

    /**
     * Private, so instances come only from bind, which has already null-checked every argument.
     */
    private ActivityReportAnIssueBinding(
            LinearLayout rootView,
            Button addPhotoBtn,
            LinearLayout addPhotoLayout,
            EditText contactName,
            LinearLayout datePickerLayout,
            TextView dateText,
            EditText depthOfSnow,
            LinearLayout depthOfSnowLayout,
            TextView depthOfSnowText,
            EditText description,
            EditText email,
            HeaderBarBinding header,
            Spinner issueType,
            LinearLayout optionalLayout,
            ExpandableGridView picturesGrid,
            EditText pnoneNo,
            Switch procedureApproval,
            Spinner serviceAffecting,
            LinearLayout serviceAffectingLayout,
            TextView serviceAffectingText,
            TextView siteAddress1,
            TextView siteAddress2,
            TextView siteCode,
            LinearLayout siteDetailLayout,
            TextView siteName,
            Button submitBtn,
            LinearLayout switchLayout,
            TextView warningText) {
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
        this.issueType = issueType;
        this.optionalLayout = optionalLayout;
        this.picturesGrid = picturesGrid;
        this.pnoneNo = pnoneNo;
        this.procedureApproval = procedureApproval;
        this.serviceAffecting = serviceAffecting;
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

    /**
     * Returns the concrete LinearLayout type instead of a plain View, so callers need no cast to
     * use it as a LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Inflate a new view hierarchy from the specified xml node. Uses the supplied
     * inflater.
     *
     * @param inflater The inflater used to inflate the hierarchy.
     * @return The binding for the inflated hierarchy.
     */
    @NonNull
    public static ActivityReportAnIssueBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent and false, so the root is created without parent layout params and is
        // left unattached for the caller to place.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new view hierarchy from the specified xml node. Uses the supplied
     * inflater and returns the binding for the inflated hierarchy.
     * @param inflater The inflater used to inflate the hierarchy.
     * @param parent Optional parent to be used for the generated view.
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent.
     * @return The binding for the inflated hierarchy.
     *
     * @see LayoutInflater#inflate(int, ViewGroup, boolean)
     */
    @NonNull
    public static ActivityReportAnIssueBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflates with attachToRoot false even when a parent is given. The parent then only
        // supplies layout params for the root, and attaching is done separately below. This way
        // bind always receives the layout's own root rather than the parent, which LayoutInflater
        // would return if it attached the view itself.
        View root = inflater.inflate(R.layout.activity_report_an_issue, parent, false);
        if (attachToParent) {
            // Only reached when attachToParent is true, and parent must then be non-null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the ActivityReportAnIssueBinding object to the root view of the inflated layout.
     *
     * @param rootView the root view of the inflated layout
     * @return the ActivityReportAnIssueBinding object bound to the rootView
     *
     * NullPointerException is thrown if the required view is missing.
     */
    @NonNull
    public static ActivityReportAnIssueBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up. It is reassigned before each lookup, so after a break it
        // names exactly the view that was missing.
        int id;
        // Labeled block used as the single failure exit. Every null check breaks out to the error
        // code after the block, while the success path returns from inside it, so that error code
        // runs only on a failure.
        missingId: {
            id = R.id.add_photo_btn;
            // Lookups run in alphabetical order of ID. For example, if add_photo_btn resolves but
            // add_photo_layout does not, id stays R.id.add_photo_layout and no later ID is
            // checked.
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
            // Fetched as a plain View and null-checked before HeaderBarBinding.bind, so a missing
            // header is reported by this method under R.id.header.
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // Whatever the nested binding needs from the header's own children is checked by
            // HeaderBarBinding.bind, not by this block's missingId exit.
            HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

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
            // Typed as ExpandableGridView, so a view of another class under R.id.pictures_grid
            // fails with ClassCastException rather than the missing-view error.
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

            id = R.id.service_affecting;
            Spinner serviceAffecting = ViewBindings.findChildViewById(rootView, id);
            if (serviceAffecting == null) {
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

            // Reached only when all 27 lookups succeeded. The cast requires the layout's root to
            // be a LinearLayout and throws ClassCastException otherwise.
            return new ActivityReportAnIssueBinding((LinearLayout) rootView, addPhotoBtn,
                    addPhotoLayout, contactName, datePickerLayout, dateText, depthOfSnow,
                    depthOfSnowLayout, depthOfSnowText, description, email, binding_header,
                    issueType, optionalLayout, picturesGrid, pnoneNo, procedureApproval,
                    serviceAffecting, serviceAffectingLayout, serviceAffectingText, siteAddress1,
                    siteAddress2, siteCode, siteDetailLayout, siteName, submitBtn, switchLayout,
                    warningText);
        }
        // getResourceName turns the numeric ID into its full name in the form package:type/entry,
        // so the message names the view rather than a number. For example, a missing date_text
        // yields a name ending in id/date_text.
        String missingId = rootView.getResources().getResourceName(id);
        // Unchecked, so callers need no try block. It means the inflated layout lacks a view this
        // binding requires.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
