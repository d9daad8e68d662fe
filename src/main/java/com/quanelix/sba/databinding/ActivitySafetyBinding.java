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
 * A view binding class for the layout resource R.layout.activity_safety.
 *
 * This class implements the ViewBinding interface, enabling safe access to views
 * without the need for findViewById.
 */
public final class ActivitySafetyBinding implements ViewBinding {

    /**
     * Root of the inflated layout; bind casts it to LinearLayout, so the layout's top element has
     * to be one.
     */
    private final LinearLayout rootView;

    /**
     * Binding for the included header bar, so the header's child views are reached through this
     * object.
     */
    public final HeaderBarBinding header;

    public final WebView webView;

    private ActivitySafetyBinding(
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
    public static ActivitySafetyBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is passed, so layout attributes on the layout's root element are not applied
        // by any container.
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
    public static ActivitySafetyBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Attach stays false even when attachToParent is true, so inflate returns the new root
        // rather than the parent, and bind searches the right tree.
        View root = inflater.inflate(R.layout.activity_safety, parent, false);
        if (attachToParent) {
            // A null parent with attachToParent true throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Binds the ActivitySafetyBinding to the root view of the inflated layout.
     *
     * @param rootView The root view of the inflated layout.
     * @return The bound ActivitySafetyBinding object.
     *
     * NullPointerException is thrown if the required view is missing.
     */
    @NonNull
    public static ActivitySafetyBinding bind(@NonNull View rootView) {
        // Keeps the ID of the current lookup, so the thrown message names the view that was
        // missing.
        int id;
        missingId: {
            id = R.id.header;
            View header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            // Exceptions from HeaderBarBinding.bind are not caught here and leave this method
            // unchanged.
            HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

            id = R.id.web_view;
            WebView webView = ViewBindings.findChildViewById(rootView, id);
            if (webView == null) {
                break missingId;
            }

            // Throws ClassCastException if the layout's root is not a LinearLayout.
            return new ActivitySafetyBinding((LinearLayout) rootView, binding_header, webView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
