/*
 * Holds typed references to the views of the fragment_more layout that callers use, so screen code
 * reads fields instead of searching the tree. Both inflate overloads build the view tree and pass
 * its root to bind, which is the one place where views are looked up. bind either returns an
 * instance with every field set or throws, so an instance never holds a null field. The header row
 * is a nested layout and is exposed through its own HeaderBarBinding rather than as a plain view.
 * Instances keep no state beyond these final references and belong to the single tree they were
 * bound from.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

/**
 * Immutable set of view references for one inflated fragment_more tree; it can only be built
 * through inflate or bind.
 */
public final class FragmentMoreBinding implements ViewBinding {
  /**
   * Top LinearLayout of the tree, kept private and returned by getRoot with its concrete type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView aboutIcon;

  @NonNull
  public final RelativeLayout aboutSbaLayout;

  @NonNull
  public final TextView aboutText;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final ImageView arrowIcon2;

  @NonNull
  public final ImageView arrowIcon3;

  @NonNull
  public final ImageView arrowIcon4;

  @NonNull
  public final ImageView arrowIcon5;

  @NonNull
  public final ImageView arrowIcon6;

  @NonNull
  public final RelativeLayout emailLayout;

  /**
   * Wrapper around the included header, built by HeaderBarBinding.bind, so the header's inner
   * views are reached through this object rather than from this tree.
   */
  @NonNull
  public final HeaderBarBinding header;

  @NonNull
  public final RelativeLayout layoutNetworkOutageAlert;

  @NonNull
  public final ImageView msgIcon;

  @NonNull
  public final TextView msgText;

  @NonNull
  public final TextView networkOutageAlert;

  @NonNull
  public final RelativeLayout reportIssueLayout;

  @NonNull
  public final RelativeLayout safetyLayout;

  @NonNull
  public final TextView safetyText;

  @NonNull
  public final ImageView touchId;

  @NonNull
  public final TextView tvVersion;

  @NonNull
  public final RelativeLayout userGuideLayout;

  @NonNull
  public final TextView userGuideText;

  @NonNull
  public final ImageView visitIcon;

  @NonNull
  public final TextView visitText;

  @NonNull
  public final RelativeLayout visitWebsiteLayout;

  @NonNull
  public final ImageView warning;

  @NonNull
  public final TextView warningText;

  /**
   * Private, so every instance passes through bind and its null checks; the arguments follow the
   * field order and are stored unchanged.
   */
  private FragmentMoreBinding(@NonNull LinearLayout rootView, @NonNull ImageView aboutIcon,
      @NonNull RelativeLayout aboutSbaLayout, @NonNull TextView aboutText,
      @NonNull ImageView arrowIcon, @NonNull ImageView arrowIcon2, @NonNull ImageView arrowIcon3,
      @NonNull ImageView arrowIcon4, @NonNull ImageView arrowIcon5, @NonNull ImageView arrowIcon6,
      @NonNull RelativeLayout emailLayout, @NonNull HeaderBarBinding header,
      @NonNull RelativeLayout layoutNetworkOutageAlert, @NonNull ImageView msgIcon,
      @NonNull TextView msgText, @NonNull TextView networkOutageAlert,
      @NonNull RelativeLayout reportIssueLayout, @NonNull RelativeLayout safetyLayout,
      @NonNull TextView safetyText, @NonNull ImageView touchId, @NonNull TextView tvVersion,
      @NonNull RelativeLayout userGuideLayout, @NonNull TextView userGuideText,
      @NonNull ImageView visitIcon, @NonNull TextView visitText,
      @NonNull RelativeLayout visitWebsiteLayout, @NonNull ImageView warning,
      @NonNull TextView warningText) {
    this.rootView = rootView;
    this.aboutIcon = aboutIcon;
    this.aboutSbaLayout = aboutSbaLayout;
    this.aboutText = aboutText;
    this.arrowIcon = arrowIcon;
    this.arrowIcon2 = arrowIcon2;
    this.arrowIcon3 = arrowIcon3;
    this.arrowIcon4 = arrowIcon4;
    this.arrowIcon5 = arrowIcon5;
    this.arrowIcon6 = arrowIcon6;
    this.emailLayout = emailLayout;
    this.header = header;
    this.layoutNetworkOutageAlert = layoutNetworkOutageAlert;
    this.msgIcon = msgIcon;
    this.msgText = msgText;
    this.networkOutageAlert = networkOutageAlert;
    this.reportIssueLayout = reportIssueLayout;
    this.safetyLayout = safetyLayout;
    this.safetyText = safetyText;
    this.touchId = touchId;
    this.tvVersion = tvVersion;
    this.userGuideLayout = userGuideLayout;
    this.userGuideText = userGuideText;
    this.visitIcon = visitIcon;
    this.visitText = visitText;
    this.visitWebsiteLayout = visitWebsiteLayout;
    this.warning = warning;
    this.warningText = warningText;
  }

  /**
   * Returns the view given to bind, typed as LinearLayout because bind already cast it.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is attached
   * nowhere; the caller must add it to a hierarchy.
   */
  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates fragment_more and binds it; attachToParent true needs a non-null parent, because
   * parent.addView is called on it directly.
   */
  @NonNull
  public static FragmentMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the returned view is this layout's own root and not parent;
    // parent still supplies layout params, and attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_more, parent, false);
    if (attachToParent) {
      // Attaching after inflation keeps the layout's root as the view passed to bind, and bind's
      // cast relies on that.
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing the exception is thrown with the
    // root already added to parent.
    return bind(root);
  }

  /**
   * Finds each required view under rootView by ID, in a fixed order, and returns a binding once
   * all of them are present; rootView must be the LinearLayout at the top of a fragment_more tree,
   * since it is cast to that type at the end.
   */
  @NonNull
  public static FragmentMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so that a missing view can be reported by name.
    int id;
    // Any null result breaks out of this labeled block with id still holding the failing ID. The
    // code after the block therefore runs only on failure, and the return inside the block only on
    // success.
    missingId: {
      // Example: if about_icon and about_sba_layout are found but about_text is not, id holds
      // R.id.about_text when the break runs, so that name is reported and no later lookup is
      // tried.
      id = R.id.about_icon;
      ImageView aboutIcon = ViewBindings.findChildViewById(rootView, id);
      if (aboutIcon == null) {
        break missingId;
      }

      id = R.id.about_sba_layout;
      RelativeLayout aboutSbaLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutSbaLayout == null) {
        break missingId;
      }

      id = R.id.about_text;
      TextView aboutText = ViewBindings.findChildViewById(rootView, id);
      if (aboutText == null) {
        break missingId;
      }

      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.arrow_icon2;
      ImageView arrowIcon2 = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon2 == null) {
        break missingId;
      }

      id = R.id.arrow_icon3;
      ImageView arrowIcon3 = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon3 == null) {
        break missingId;
      }

      id = R.id.arrow_icon4;
      ImageView arrowIcon4 = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon4 == null) {
        break missingId;
      }

      id = R.id.arrow_icon5;
      ImageView arrowIcon5 = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon5 == null) {
        break missingId;
      }

      id = R.id.arrow_icon6;
      ImageView arrowIcon6 = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon6 == null) {
        break missingId;
      }

      id = R.id.email_layout;
      RelativeLayout emailLayout = ViewBindings.findChildViewById(rootView, id);
      if (emailLayout == null) {
        break missingId;
      }

      // Fetched as a plain View because it is wrapped in a nested binding below instead of being
      // stored directly.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }
      // Runs before the remaining lookups, so anything thrown while binding the header surfaces
      // before the checks for later views such as layout_network_outage_alert.
      HeaderBarBinding binding_header = HeaderBarBinding.bind(header);

      id = R.id.layout_network_outage_alert;
      RelativeLayout layoutNetworkOutageAlert = ViewBindings.findChildViewById(rootView, id);
      if (layoutNetworkOutageAlert == null) {
        break missingId;
      }

      id = R.id.msg_icon;
      ImageView msgIcon = ViewBindings.findChildViewById(rootView, id);
      if (msgIcon == null) {
        break missingId;
      }

      id = R.id.msg_text;
      TextView msgText = ViewBindings.findChildViewById(rootView, id);
      if (msgText == null) {
        break missingId;
      }

      id = R.id.network_outage_alert;
      TextView networkOutageAlert = ViewBindings.findChildViewById(rootView, id);
      if (networkOutageAlert == null) {
        break missingId;
      }

      id = R.id.reportIssue_layout;
      RelativeLayout reportIssueLayout = ViewBindings.findChildViewById(rootView, id);
      if (reportIssueLayout == null) {
        break missingId;
      }

      id = R.id.safety_layout;
      RelativeLayout safetyLayout = ViewBindings.findChildViewById(rootView, id);
      if (safetyLayout == null) {
        break missingId;
      }

      id = R.id.safety_text;
      TextView safetyText = ViewBindings.findChildViewById(rootView, id);
      if (safetyText == null) {
        break missingId;
      }

      id = R.id.touch_id;
      ImageView touchId = ViewBindings.findChildViewById(rootView, id);
      if (touchId == null) {
        break missingId;
      }

      id = R.id.tv_version;
      TextView tvVersion = ViewBindings.findChildViewById(rootView, id);
      if (tvVersion == null) {
        break missingId;
      }

      id = R.id.userGuide_layout;
      RelativeLayout userGuideLayout = ViewBindings.findChildViewById(rootView, id);
      if (userGuideLayout == null) {
        break missingId;
      }

      id = R.id.userGuide_text;
      TextView userGuideText = ViewBindings.findChildViewById(rootView, id);
      if (userGuideText == null) {
        break missingId;
      }

      id = R.id.visit_icon;
      ImageView visitIcon = ViewBindings.findChildViewById(rootView, id);
      if (visitIcon == null) {
        break missingId;
      }

      id = R.id.visit_text;
      TextView visitText = ViewBindings.findChildViewById(rootView, id);
      if (visitText == null) {
        break missingId;
      }

      id = R.id.visit_website_layout;
      RelativeLayout visitWebsiteLayout = ViewBindings.findChildViewById(rootView, id);
      if (visitWebsiteLayout == null) {
        break missingId;
      }

      id = R.id.warning;
      ImageView warning = ViewBindings.findChildViewById(rootView, id);
      if (warning == null) {
        break missingId;
      }

      id = R.id.warning_text;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if bind was
      // given a root of another type.
      return new FragmentMoreBinding((LinearLayout) rootView, aboutIcon, aboutSbaLayout, aboutText,
          arrowIcon, arrowIcon2, arrowIcon3, arrowIcon4, arrowIcon5, arrowIcon6, emailLayout,
          binding_header, layoutNetworkOutageAlert, msgIcon, msgText, networkOutageAlert,
          reportIssueLayout, safetyLayout, safetyText, touchId, tvVersion, userGuideLayout,
          userGuideText, visitIcon, visitText, visitWebsiteLayout, warning, warningText);
    }
    // Turns the numeric ID left by the failed lookup into its resource name, using the resources
    // of the same tree.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, for example "Missing required view with ID:
    // com.quanelix.sba:id/tv_version".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
