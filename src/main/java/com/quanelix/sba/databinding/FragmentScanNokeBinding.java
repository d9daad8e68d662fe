/*
 * Binds the fragment_scan_noke layout: a RelativeLayout root with an ImageView, two LinearLayouts
 * and a Button. inflate builds the tree, and bind fetches the four views in order. bind returns a
 * binding only if every view is found; otherwise it throws a NullPointerException naming the first
 * missing ID.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class FragmentScanNokeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivNokeScan;

  @NonNull
  public final LinearLayout llScanNoke;

  /**
   * Typed as LinearLayout here, while the rl_scanning views in the noke success and failure
   * layouts are RelativeLayouts; the type follows this layout only.
   */
  @NonNull
  public final LinearLayout rlScanning;

  @NonNull
  public final Button scanNokeBtn;

  /**
   * Private; bind is the only caller, and it calls only after all four lookups succeed.
   */
  private FragmentScanNokeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivNokeScan,
      @NonNull LinearLayout llScanNoke, @NonNull LinearLayout rlScanning,
      @NonNull Button scanNokeBtn) {
    this.rootView = rootView;
    this.ivNokeScan = ivNokeScan;
    this.llScanNoke = llScanNoke;
    this.rlScanning = rlScanning;
    this.scanNokeBtn = scanNokeBtn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanNokeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanNokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the layout's own root as the view passed to bind; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_scan_noke, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanNokeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.iv_noke_scan;
      ImageView ivNokeScan = ViewBindings.findChildViewById(rootView, id);
      if (ivNokeScan == null) {
        break missingId;
      }

      id = R.id.ll_scan_noke;
      LinearLayout llScanNoke = ViewBindings.findChildViewById(rootView, id);
      if (llScanNoke == null) {
        break missingId;
      }

      id = R.id.rl_scanning;
      LinearLayout rlScanning = ViewBindings.findChildViewById(rootView, id);
      if (rlScanning == null) {
        break missingId;
      }

      id = R.id.scan_noke_btn;
      // The Button type is applied at this assignment, so a view of another class under
      // scan_noke_btn throws ClassCastException rather than counting as missing.
      Button scanNokeBtn = ViewBindings.findChildViewById(rootView, id);
      if (scanNokeBtn == null) {
        break missingId;
      }

      return new FragmentScanNokeBinding((RelativeLayout) rootView, ivNokeScan, llScanNoke,
          rlScanning, scanNokeBtn);
    }
    // Resolves the failing ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
