/*
 * Gives typed access to the views of the fragment_nearby_sites layout, whose root is a
 * FrameLayout. inflate builds the tree and passes its root to bind. bind fetches twelve views by
 * ID in field order and either returns an instance with all of them set or throws, naming the
 * first ID it could not find. The fields include a RecyclerView and an androidx SearchView, so
 * callers get those concrete types without casting.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

/**
 * Immutable holder for one inflated fragment_nearby_sites tree; instances come only from bind.
 */
public final class FragmentNearbySitesBinding implements ViewBinding {
  /**
   * Top FrameLayout of the tree, returned unchanged by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout filterInfoLayout;

  @NonNull
  public final ImageView ivRefresh;

  @NonNull
  public final ImageButton legendsBtn;

  @NonNull
  public final LinearLayout legendsLayout;

  @NonNull
  public final LinearLayout llNearbySites;

  @NonNull
  public final ImageButton locationBtn;

  @NonNull
  public final LinearLayout locationLayout;

  @NonNull
  public final LinearLayout lyTopSearchview;

  @NonNull
  public final LinearLayout pbLoading;

  @NonNull
  public final RecyclerView rvNearbySites;

  @NonNull
  public final SearchView searchBox;

  @NonNull
  public final TextView warningText;

  /**
   * Private; bind passes the arguments in field order, and they are stored as given.
   */
  private FragmentNearbySitesBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout filterInfoLayout, @NonNull ImageView ivRefresh,
      @NonNull ImageButton legendsBtn, @NonNull LinearLayout legendsLayout,
      @NonNull LinearLayout llNearbySites, @NonNull ImageButton locationBtn,
      @NonNull LinearLayout locationLayout, @NonNull LinearLayout lyTopSearchview,
      @NonNull LinearLayout pbLoading, @NonNull RecyclerView rvNearbySites,
      @NonNull SearchView searchBox, @NonNull TextView warningText) {
    this.rootView = rootView;
    this.filterInfoLayout = filterInfoLayout;
    this.ivRefresh = ivRefresh;
    this.legendsBtn = legendsBtn;
    this.legendsLayout = legendsLayout;
    this.llNearbySites = llNearbySites;
    this.locationBtn = locationBtn;
    this.locationLayout = locationLayout;
    this.lyTopSearchview = lyTopSearchview;
    this.pbLoading = pbLoading;
    this.rvNearbySites = rvNearbySites;
    this.searchBox = searchBox;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and attaches nowhere; the caller must add the returned root to a
   * hierarchy.
   */
  @NonNull
  public static FragmentNearbySitesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true requires a non-null parent, because addView is called on it directly.
   */
  @NonNull
  public static FragmentNearbySitesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false, so root is this layout's FrameLayout and not parent; attaching, if
    // requested, happens just below.
    View root = inflater.inflate(R.layout.fragment_nearby_sites, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the FrameLayout at the top of this layout; it is cast to that type only after
   * all lookups succeed.
   */
  @NonNull
  public static FragmentNearbySitesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // A null lookup leaves the block early with id naming that view. Example: if
    // filter_info_layout and iv_refresh are found but legends_btn is missing, the error names
    // legends_btn and the remaining nine lookups are skipped.
    missingId: {
      id = R.id.filter_info_layout;
      LinearLayout filterInfoLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterInfoLayout == null) {
        break missingId;
      }

      id = R.id.iv_refresh;
      ImageView ivRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivRefresh == null) {
        break missingId;
      }

      id = R.id.legends_btn;
      ImageButton legendsBtn = ViewBindings.findChildViewById(rootView, id);
      if (legendsBtn == null) {
        break missingId;
      }

      id = R.id.legends_layout;
      LinearLayout legendsLayout = ViewBindings.findChildViewById(rootView, id);
      if (legendsLayout == null) {
        break missingId;
      }

      id = R.id.ll_nearby_sites;
      LinearLayout llNearbySites = ViewBindings.findChildViewById(rootView, id);
      if (llNearbySites == null) {
        break missingId;
      }

      id = R.id.location_btn;
      ImageButton locationBtn = ViewBindings.findChildViewById(rootView, id);
      if (locationBtn == null) {
        break missingId;
      }

      id = R.id.location_layout;
      LinearLayout locationLayout = ViewBindings.findChildViewById(rootView, id);
      if (locationLayout == null) {
        break missingId;
      }

      id = R.id.ly_top_searchview;
      LinearLayout lyTopSearchview = ViewBindings.findChildViewById(rootView, id);
      if (lyTopSearchview == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      LinearLayout pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_nearby_sites;
      RecyclerView rvNearbySites = ViewBindings.findChildViewById(rootView, id);
      if (rvNearbySites == null) {
        break missingId;
      }

      id = R.id.search_box;
      // The result is assigned to the androidx SearchView type, so a view of another class under
      // search_box fails here with ClassCastException rather than being treated as missing.
      SearchView searchBox = ViewBindings.findChildViewById(rootView, id);
      if (searchBox == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      return new FragmentNearbySitesBinding((FrameLayout) rootView, filterInfoLayout, ivRefresh,
          legendsBtn, legendsLayout, llNearbySites, locationBtn, locationLayout, lyTopSearchview,
          pbLoading, rvNearbySites, searchBox, warningText);
    }
    // Resolves the failing ID to its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
