/*
 * Binds item_suggestions, a CardView holding sitecode and sitename TextViews and a towers
 * ImageView. The root is exposed twice, through getRoot and through lySuggestion, and both refer
 * to the same CardView. Inflation always finishes in bind, which casts the root first and then
 * finds the three children in order, throwing if any is missing.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class ItemSuggestionsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView lySuggestion;

  @NonNull
  public final TextView sitecode;

  @NonNull
  public final TextView sitename;

  @NonNull
  public final ImageView towers;

  private ItemSuggestionsBinding(@NonNull CardView rootView, @NonNull CardView lySuggestion,
      @NonNull TextView sitecode, @NonNull TextView sitename, @NonNull ImageView towers) {
    this.rootView = rootView;
    this.lySuggestion = lySuggestion;
    this.sitecode = sitecode;
    this.sitename = sitename;
    this.towers = towers;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_suggestions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    CardView lySuggestion = (CardView) rootView;

    int id;
    // The root cast above runs before any lookup, so a root that is not a CardView fails with
    // ClassCastException rather than the missing-id error. lySuggestion needs no lookup because it
    // is the root itself.
    missingId: {
      id = R.id.sitecode;
      TextView sitecode = ViewBindings.findChildViewById(rootView, id);
      if (sitecode == null) {
        break missingId;
      }

      id = R.id.sitename;
      TextView sitename = ViewBindings.findChildViewById(rootView, id);
      if (sitename == null) {
        break missingId;
      }

      id = R.id.towers;
      ImageView towers = ViewBindings.findChildViewById(rootView, id);
      if (towers == null) {
        break missingId;
      }

      return new ItemSuggestionsBinding((CardView) rootView, lySuggestion, sitecode, sitename,
          towers);
    }
    // The message names whichever of sitecode, sitename or towers was tried last. For example, a
    // layout lacking only towers reports the name of R.id.towers.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
