package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

/**
 * A view binding class for the layout resource R.layout.activity_site_notes.
 *
 * This class implements the ViewBinding interface, enabling safe access to views
 * without the need for findViewById.
 */
public final class ActivitySiteNotesBinding implements ViewBinding {

    /**
     * Root of the inflated layout; bind casts it to LinearLayout, so the layout's top element must
     * be one.
     */
    private final LinearLayout rootView;

    /**
     * Binding for the included header bar, so its child views are reached through this object.
     */
    public final HeaderBarBinding header;

    public final TextView siteNotesDetail;

    private ActivitySiteNotesBinding(
            LinearLayout rootView,
            HeaderBarBinding header,
            TextView siteNotesDetail) {
        this.rootView = rootView;
        this.header = header;
        this.siteNotesDetail = siteNotesDetail;
    }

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
    public static ActivitySiteNotesBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so layout attributes on the layout's root element are not applied by
        // any container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new view hierarchy from the specified xml node. Uses the supplied
     * inflater.
     *
     * @param inflater The inflater used to inflate the hierarchy.
     * @param parent Optional parent to be used for the generated view.
     * @param attachToParent Whether the inflated hierarchy should be attached to the parent.
     * @return The binding for the inflated hierarchy.
     *
     * @see LayoutInflater#inflate(int, ViewGroup, boolean)
     */
    @NonNull
    public static ActivitySiteNotesBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated with attach false even when attachToParent is true, so the returned view is the
        // new root rather than the parent, and bind searches the right tree.
        View root = inflater.inflate(R.layout.activity_site_notes, parent, false);
        if (attachToParent) {
            // A null parent combined with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the ActivitySiteNotesBinding to the root view of the inflated layout.
     *
     * @param rootView the root view of the inflated layout
     * @return the ActivitySiteNotesBinding object bound to the rootView
     *
     * NullPointerException is thrown if the required view is missing.
     */
    @NonNull
    public static ActivitySiteNotesBinding bind(@NonNull View rootView) {
        // Holds the ID of the current lookup; after a failed lookup it names the missing view in
        // the thrown message.
        int id;
        missingId: {
            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // Exceptions from binding the header's own views are not caught here.
            HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

            id = R.id.site_notes_detail;
            TextView siteNotesDetail = ViewBindings.findChildViewById(rootView, id);
            if (siteNotesDetail == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivitySiteNotesBinding((LinearLayout) rootView, binding_header,
                    siteNotesDetail);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
