/*
 * Binds the terms document layout, exposing cancel, agree and url text views beside its
 * LinearLayout root. Both inflate overloads end in bind. It looks up the three views in that order
 * and throws with the readable name of the first one missing. The binding is built only when all
 * three are found.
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

public final class TermsSafetyDocumentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvIAgree;

  @NonNull
  public final TextView tvUrl;

  private TermsSafetyDocumentBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvIAgree, @NonNull TextView tvUrl) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvIAgree = tvIAgree;
    this.tvUrl = tvUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TermsSafetyDocumentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TermsSafetyDocumentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. When attachToParent is true the root is added afterwards, so
    // the parent must then be non-null.
    View root = inflater.inflate(R.layout.terms_safety_document, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TermsSafetyDocumentBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    // For example, if tv_cancel and tv_i_agree are found but tv_url is missing, the break leaves
    // id as tv_url, and getResourceName turns that into the error text.
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_i_agree;
      TextView tvIAgree = ViewBindings.findChildViewById(rootView, id);
      if (tvIAgree == null) {
        break missingId;
      }

      id = R.id.tv_url;
      TextView tvUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvUrl == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new TermsSafetyDocumentBinding((LinearLayout) rootView, tvCancel, tvIAgree, tvUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
