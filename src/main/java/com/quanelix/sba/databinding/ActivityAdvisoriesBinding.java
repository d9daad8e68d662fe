/*
 * Holds typed references into the activity_advisories layout: a LinearLayout root, the
 * advisoryName TextView and a nested header binding. The two-argument inflate inflates the layout
 * and defers to bind. bind resolves each child by ID in a fixed order, then either builds the
 * holder or throws with the first ID it could not find.
 */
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

public final class ActivityAdvisoriesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView advisoryName;

  @NonNull
  public final HeaderBarBinding header;

  private ActivityAdvisoriesBinding(@NonNull LinearLayout rootView,
      @NonNull TextView advisoryName, @NonNull HeaderBarBinding header) {
    this.rootView = rootView;
    this.advisoryName = advisoryName;
    this.header = header;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdvisoriesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAdvisoriesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_advisories, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdvisoriesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its ID.
    int id;
    missingId: {
      // The lookup is generic, so a view with this ID that is not a TextView throws
      // ClassCastException at this assignment rather than returning null.
      TextView advisoryName = ViewBindings.findChildViewById(rootView, R.id.advisory_name);
      if (advisoryName == null) {
        id = R.id.advisory_name;
        break missingId;
      }

      View header = ViewBindings.findChildViewById(rootView, R.id.header);
      if (header == null) {
        id = R.id.header;
        break missingId;
      }
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      return new ActivityAdvisoriesBinding((LinearLayout) rootView, advisoryName, binding_header);
    }
    // Reached only through a break, with id set to the missing view. If both advisory_name and
    // header are absent, for example, only advisory_name is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
