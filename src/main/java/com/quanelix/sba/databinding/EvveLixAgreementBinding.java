/*
 * Binds the master_lock_agreement layout to typed fields: the agree button, the WebView, and an
 * included header that is wrapped in its own HeaderBarBinding. Both inflate methods end in bind,
 * and callers can also pass an already inflated root to bind directly. bind either returns a
 * binding with every field set or throws.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class EvveLixAgreementBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btIAgree;

  @NonNull
  public final WebView eulaWebview;

  @NonNull
  public final HeaderBarBinding header;

  private EvveLixAgreementBinding(@NonNull RelativeLayout rootView, @NonNull Button btIAgree,
      @NonNull WebView eulaWebview, @NonNull HeaderBarBinding header) {
    this.rootView = rootView;
    this.btIAgree = btIAgree;
    this.eulaWebview = eulaWebview;
    this.header = header;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvveLixAgreementBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EvveLixAgreementBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.master_lock_agreement, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EvveLixAgreementBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labelled block sends every failed lookup to the single error path below, with id still
    // holding the id that was missing. For example, if bt_i_agree is found but eula_webview is
    // not, id is R.id.eula_webview when the block is left.
    missingId: {
      id = R.id.bt_i_agree;
      Button btIAgree = ViewBindings.findChildViewById(rootView, id);
      if (btIAgree == null) {
        break missingId;
      }

      id = R.id.eula_webview;
      WebView eulaWebview = ViewBindings.findChildViewById(rootView, id);
      if (eulaWebview == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // The header child is itself bound as a HeaderBarBinding. If the header lacks its own back,
      // key or title view, this call throws before the outer binding is built.
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      return new EvveLixAgreementBinding((RelativeLayout) rootView, btIAgree, eulaWebview,
          binding_header);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
