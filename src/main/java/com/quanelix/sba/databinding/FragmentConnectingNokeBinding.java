/*
 * Binds the fragment_connecting_noke layout, exposing its RelativeLayout root and nine required
 * children: two buttons, two images, two texts, two LinearLayouts and a nested RelativeLayout.
 * inflate creates the tree from the layout resource and hands it to bind, while bind on its own
 * serves views inflated elsewhere. bind resolves all nine children before it constructs anything,
 * so either every field is filled or no binding is made.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class FragmentConnectingNokeBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView batteryDepletedIcon;

  @NonNull
  public final TextView batteryDepletedMessage;

  @NonNull
  public final Button btnUnlock;

  @NonNull
  public final Button btnUnshackle;

  @NonNull
  public final ImageView ivConnectingLoader;

  @NonNull
  public final LinearLayout llBatteryDepleted;

  @NonNull
  public final LinearLayout llScanNoke;

  @NonNull
  public final RelativeLayout rlScanning;

  @NonNull
  public final TextView tvConnectingNoke;

  /**
   * The constructor is private, so instances come only from bind, after every reference was
   * checked to be non-null.
   */
  private FragmentConnectingNokeBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView batteryDepletedIcon, @NonNull TextView batteryDepletedMessage,
      @NonNull Button btnUnlock, @NonNull Button btnUnshackle, @NonNull ImageView ivConnectingLoader,
      @NonNull LinearLayout llBatteryDepleted, @NonNull LinearLayout llScanNoke,
      @NonNull RelativeLayout rlScanning, @NonNull TextView tvConnectingNoke) {
    this.rootView = rootView;
    this.batteryDepletedIcon = batteryDepletedIcon;
    this.batteryDepletedMessage = batteryDepletedMessage;
    this.btnUnlock = btnUnlock;
    this.btnUnshackle = btnUnshackle;
    this.ivConnectingLoader = ivConnectingLoader;
    this.llBatteryDepleted = llBatteryDepleted;
    this.llScanNoke = llScanNoke;
    this.rlScanning = rlScanning;
    this.tvConnectingNoke = tvConnectingNoke;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectingNokeBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no parent layout parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectingNokeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps the inflater from attaching the view. The explicit addView below attaches
    // it only on request, so attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.fragment_connecting_noke, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectingNokeBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one leaves the block with its id.
    int id;
    missingId: {
      // Lookups run in field-name order, and that order decides which id is reported. If both
      // btn_unlock and tv_connecting_noke are absent, the exception names btn_unlock.
      id = R.id.battery_depleted_icon;
      ImageView batteryDepletedIcon = ViewBindings.findChildViewById(rootView, id);
      if (batteryDepletedIcon == null) {
        break missingId;
      }

      id = R.id.battery_depleted_message;
      TextView batteryDepletedMessage = ViewBindings.findChildViewById(rootView, id);
      if (batteryDepletedMessage == null) {
        break missingId;
      }

      id = R.id.btn_unlock;
      Button btnUnlock = ViewBindings.findChildViewById(rootView, id);
      if (btnUnlock == null) {
        break missingId;
      }

      id = R.id.btn_unshackle;
      Button btnUnshackle = ViewBindings.findChildViewById(rootView, id);
      if (btnUnshackle == null) {
        break missingId;
      }

      id = R.id.iv_connecting_loader;
      ImageView ivConnectingLoader = ViewBindings.findChildViewById(rootView, id);
      if (ivConnectingLoader == null) {
        break missingId;
      }

      id = R.id.ll_battery_depleted;
      LinearLayout llBatteryDepleted = ViewBindings.findChildViewById(rootView, id);
      if (llBatteryDepleted == null) {
        break missingId;
      }

      id = R.id.ll_scan_noke;
      LinearLayout llScanNoke = ViewBindings.findChildViewById(rootView, id);
      if (llScanNoke == null) {
        break missingId;
      }

      id = R.id.rl_scanning;
      // rl_scanning is searched among rootView's children, so the root RelativeLayout itself does
      // not satisfy this lookup even though it has the same type.
      RelativeLayout rlScanning = ViewBindings.findChildViewById(rootView, id);
      if (rlScanning == null) {
        break missingId;
      }

      id = R.id.tv_connecting_noke;
      TextView tvConnectingNoke = ViewBindings.findChildViewById(rootView, id);
      if (tvConnectingNoke == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException only after all nine children were found.
      return new FragmentConnectingNokeBinding((RelativeLayout) rootView, batteryDepletedIcon,
          batteryDepletedMessage, btnUnlock, btnUnshackle, ivConnectingLoader, llBatteryDepleted,
          llScanNoke, rlScanning, tvConnectingNoke);
    }
    // id names the last lookup attempted, which is the one that came back null, and
    // getResourceName maps it to its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
