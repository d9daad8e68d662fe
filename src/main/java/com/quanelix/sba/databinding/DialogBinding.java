/*
 * Gives typed access to the dialog layout's close button, login button, and username and password
 * fields, with a LinearLayout root. Construction always goes through bind, either directly or via
 * inflate. bind verifies the four IDs in order and throws naming the first missing one, so a
 * returned binding always has every field set. Reading or validating the entered text is left to
 * the caller.
 */
package com.quanelix.sba.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quanelix.sba.R;

public final class DialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton closeDialog;

  @NonNull
  public final Button loginBtn;

  /**
   * Holds the view, not its text; call getText() at the time of use, because the content changes
   * as the user types.
   */
  @NonNull
  public final EditText loginPassword;

  @NonNull
  public final EditText loginUsername;

  private DialogBinding(@NonNull LinearLayout rootView, @NonNull ImageButton closeDialog,
      @NonNull Button loginBtn, @NonNull EditText loginPassword, @NonNull EditText loginUsername) {
    this.rootView = rootView;
    this.closeDialog = closeDialog;
    this.loginBtn = loginBtn;
    this.loginPassword = loginPassword;
    this.loginUsername = loginUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The inflater never attaches by itself. Attaching happens through parent.addView when
    // requested, so the object bound is the layout's root, not the parent.
    View root = inflater.inflate(R.layout.dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after a break it names the view that was missing.
    int id;
    missingId: {
      id = R.id.close_dialog;
      ImageButton closeDialog = ViewBindings.findChildViewById(rootView, id);
      if (closeDialog == null) {
        break missingId;
      }

      id = R.id.login_btn;
      Button loginBtn = ViewBindings.findChildViewById(rootView, id);
      if (loginBtn == null) {
        break missingId;
      }

      id = R.id.login_password;
      EditText loginPassword = ViewBindings.findChildViewById(rootView, id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.login_username;
      EditText loginUsername = ViewBindings.findChildViewById(rootView, id);
      if (loginUsername == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The two EditTexts share a type, so swapping loginPassword
      // and loginUsername here would compile but mix up the two fields.
      return new DialogBinding((LinearLayout) rootView, closeDialog, loginBtn, loginPassword,
          loginUsername);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
