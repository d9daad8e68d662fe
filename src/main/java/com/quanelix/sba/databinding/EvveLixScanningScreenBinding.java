/*
 * Wraps the scanning screen layout so callers get typed references to its start button, included
 * header bar, lock image, loader image and lock message. Both inflate overloads end in bind. It
 * finds each child by id and binds the nested header through HeaderBarBinding. The binding is
 * built only when every view is present; otherwise it throws, naming the first missing id.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class EvveLixScanningScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btStartMlScan;

  /**
   * The header is an included layout, so it is held as its own binding with its own typed views
   * rather than as a plain View.
   */
  @NonNull
  public final HeaderBarBinding header;

  @NonNull
  public final ImageView ivLock;

  @NonNull
  public final ImageView ivMsLoader;

  @NonNull
  public final TextView tvLockMessage;

  private EvveLixScanningScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btStartMlScan, @NonNull HeaderBarBinding header, @NonNull ImageView ivLock,
      @NonNull ImageView ivMsLoader, @NonNull TextView tvLockMessage) {
    this.rootView = rootView;
    this.btStartMlScan = btStartMlScan;
    this.header = header;
    this.ivLock = ivLock;
    this.ivMsLoader = ivMsLoader;
    this.tvLockMessage = tvLockMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EvveLixScanningScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EvveLixScanningScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so the root takes layout params from the parent
    // without being added. The flag then decides whether to add it, and a true flag needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.master_lock_scanning_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EvveLixScanningScreenBinding bind(@NonNull View rootView) {
    // id holds the first view that could not be found, for the error message.
    int id;
    // Lookups run in a fixed order, and any null breaks out of this labelled block with id still
    // set to that view. For example, if bt_start_ml_scan is found but header is not, the error
    // names header.
    missingId: {
      id = R.id.bt_start_ml_scan;
      Button btStartMlScan = ViewBindings.findChildViewById(rootView, id);
      if (btStartMlScan == null) {
        break missingId;
      }

      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      id = R.id.iv_lock;
      ImageView ivLock = ViewBindings.findChildViewById(rootView, id);
      if (ivLock == null) {
        break missingId;
      }

      id = R.id.iv_ms_loader;
      ImageView ivMsLoader = ViewBindings.findChildViewById(rootView, id);
      if (ivMsLoader == null) {
        break missingId;
      }

      id = R.id.tv_lock_message;
      TextView tvLockMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvLockMessage == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new EvveLixScanningScreenBinding((RelativeLayout) rootView, btStartMlScan,
          binding_header, ivLock, ivMsLoader, tvLockMessage);
    }
    // getResourceName turns the int id into its readable package:type/name form for the error
    // text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
