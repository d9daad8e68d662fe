/*
 * Binds item_tower, whose root view is itself the TextView, so there are no child lookups and
 * tvTower and getRoot return the same object. The inflate overloads inflate the layout, attach it
 * to parent only when asked, and then hand the root to bind.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.quanelix.sba.R;

public final class ItemTowerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView tvTower;

  private ItemTowerBinding(@NonNull TextView rootView, @NonNull TextView tvTower) {
    this.rootView = rootView;
    this.tvTower = tvTower;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTowerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTowerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false returns the TextView itself rather than parent, which the cast in bind
    // depends on.
    View root = inflater.inflate(R.layout.item_tower, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTowerBinding bind(@NonNull View rootView) {
    // A null root throws here with the message rootView. A root of another type fails at the cast
    // below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView tvTower = (TextView) rootView;

    return new ItemTowerBinding(tvTower, tvTower);
  }
}
