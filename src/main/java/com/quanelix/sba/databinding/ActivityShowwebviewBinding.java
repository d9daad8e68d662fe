package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

/**
 * A view binding class for the layout resource R.layout.activity_showwebview.
 *
 * This class implements the ViewBinding interface, enabling safe access to views
 * without the need for findViewById.
 */
public final class ActivityShowwebviewBinding implements ViewBinding {

    /**
     * Root of the inflated layout; bind casts it to LinearLayout, so the layout's top element must
     * be one.
     */
    private final LinearLayout rootView;

    /**
     * Binding for the included header bar, through which the header's child views are reached.
     */
    public final HeaderBarBinding header;

    public final WebView webView;

    private ActivityShowwebviewBinding(
            LinearLayout rootView,
            HeaderBarBinding header,
            WebView webView) {
        this.rootView = rootView;
        this.header = header;
        this.webView = webView;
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
    public static ActivityShowwebviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, layout attributes on the layout's root element are not applied by any
        // container.
        return inflate(inflater, null, false);
    }

    /**
     * Inflate a new view hierarchy from the specified xml node. Uses the supplied
     * inflater to inflate the View and returns the binding for it.
     *
     * @param inflater The inflater to be used to inflate the hierarchy.
     * @param parent Optional parent to attach to this View or null.
     * @param attachToParent The boolean indicating whether the inflated hierarchy should
     * be attached to the parent.
     * @return The binding for the inflated hierarchy.
     *
     * @see LayoutInflater#inflate(int, ViewGroup, boolean)
     */
    @NonNull
    public static ActivityShowwebviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach is always false here, even when attachToParent is true. Inflate then returns the
        // new root, not the parent, and bind receives the view it expects.
        View root = inflater.inflate(R.layout.activity_showwebview, parent, false);
        if (attachToParent) {
            // Throws NullPointerException when attachToParent is true but parent is null.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the ActivityShowwebviewBinding to the inflated layout.
     *
     * @param rootView The root view of the layout.
     * @return The ActivityShowwebviewBinding instance bound to the layout.
     *
     * NullPointerException is thrown if the required view is missing.
     */
    @NonNull
    public static ActivityShowwebviewBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup in progress, so on failure the message names the first view
        // not found.
        int id;
        missingId: {
            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // Any exception thrown while binding the header's own views is not caught and leaves
            // this method.
            HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivityShowwebviewBinding((LinearLayout) rootView, binding_header, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
