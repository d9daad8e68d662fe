/*
 * Binds layout_advisory_alert, a ScrollView holding a continue button, a heading, three content
 * TextViews, a link TextView, and a plain View under v_1. inflate adds the root to parent only
 * when attachToParent is true and then calls bind. bind looks up seven children one after another
 * and returns a binding only if every one is found. Otherwise it throws NullPointerException
 * naming the first id that was missing.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class LayoutAdvisoryAlertBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnContinue;

  @NonNull
  public final TextView tvContent1;

  @NonNull
  public final TextView tvContent2;

  @NonNull
  public final TextView tvContent3;

  @NonNull
  public final TextView tvContentLink;

  @NonNull
  public final TextView tvHeading;

  @NonNull
  public final View v1;

  private LayoutAdvisoryAlertBinding(@NonNull ScrollView rootView, @NonNull Button btnContinue,
      @NonNull TextView tvContent1, @NonNull TextView tvContent2, @NonNull TextView tvContent3,
      @NonNull TextView tvContentLink, @NonNull TextView tvHeading, @NonNull View v1) {
    this.rootView = rootView;
    this.btnContinue = btnContinue;
    this.tvContent1 = tvContent1;
    this.tvContent2 = tvContent2;
    this.tvContent3 = tvContent3;
    this.tvContentLink = tvContentLink;
    this.tvHeading = tvHeading;
    this.v1 = v1;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutAdvisoryAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutAdvisoryAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with false even when the caller asks to attach, and then added by
    // hand. This way bind always receives the layout's own root rather than parent.
    View root = inflater.inflate(R.layout.layout_advisory_alert, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutAdvisoryAlertBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups follow the field order btn_continue, tv_content_1 to tv_content_3, tv_content_link,
    // tv_heading, v_1. id is reassigned before each lookup, so after a break it holds the id of
    // the one that failed.
    missingId: {
      id = R.id.btn_continue;
      Button btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.tv_content_1;
      TextView tvContent1 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent1 == null) {
        break missingId;
      }

      id = R.id.tv_content_2;
      TextView tvContent2 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent2 == null) {
        break missingId;
      }

      id = R.id.tv_content_3;
      TextView tvContent3 = ViewBindings.findChildViewById(rootView, id);
      if (tvContent3 == null) {
        break missingId;
      }

      id = R.id.tv_content_link;
      TextView tvContentLink = ViewBindings.findChildViewById(rootView, id);
      if (tvContentLink == null) {
        break missingId;
      }

      id = R.id.tv_heading;
      TextView tvHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvHeading == null) {
        break missingId;
      }

      id = R.id.v_1;
      // v1 is bound as a plain View, so any widget type under v_1 satisfies this lookup.
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      // The ScrollView cast comes last, after all seven children have been found.
      return new LayoutAdvisoryAlertBinding((ScrollView) rootView, btnContinue, tvContent1,
          tvContent2, tvContent3, tvContentLink, tvHeading, v1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
