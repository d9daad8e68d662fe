/*
 * Binds the site callout layout, exposing its title and subtitle text views beside the
 * RelativeLayout root. bind checks the subtitle and then the title, and throws naming the first id
 * it cannot find. A binding that is returned never holds a missing view.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class SiteCalloutLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView siteSubtitle;

  @NonNull
  public final TextView siteTitle;

  private SiteCalloutLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView siteSubtitle, @NonNull TextView siteTitle) {
    this.rootView = rootView;
    this.siteSubtitle = siteSubtitle;
    this.siteTitle = siteTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SiteCalloutLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SiteCalloutLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added by hand, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.site_callout_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SiteCalloutLayoutBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    // Each failed lookup breaks out with id still set. For example, if the subtitle is present and
    // the title is absent, id is site_title and the message names it.
    missingId: {
      id = R.id.site_subtitle;
      TextView siteSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (siteSubtitle == null) {
        break missingId;
      }

      id = R.id.site_title;
      TextView siteTitle = ViewBindings.findChildViewById(rootView, id);
      if (siteTitle == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout.
      return new SiteCalloutLayoutBinding((RelativeLayout) rootView, siteSubtitle, siteTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
