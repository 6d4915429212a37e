/*
 * Binds the sign-out dialog layout to typed fields. The inflate overloads build the tree from
 * hpr_view_dialog_signout, and bind finds five required children under the ConstraintLayout root:
 * two buttons, a spinner and two text views. A successful pass constructs the binding through the
 * private constructor. Any missing child stops the pass with an exception naming its ID.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewDialogSignoutBinding implements ViewBinding {
  /**
   * Private; returned as is by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button signOutCancelBtn;

  @NonNull
  public final Button signOutOkBtn;

  /**
   * Held alongside both buttons; the binding sets no visibility, so showing the spinner or the
   * buttons is up to the caller.
   */
  @NonNull
  public final ProgressBar signOutProgressSpinner;

  @NonNull
  public final TextView signOutText;

  @NonNull
  public final TextView signOutTitle;

  /**
   * Reached only from bind after all five lookups returned views.
   */
  private HprViewDialogSignoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button signOutCancelBtn, @NonNull Button signOutOkBtn,
      @NonNull ProgressBar signOutProgressSpinner, @NonNull TextView signOutText,
      @NonNull TextView signOutTitle) {
    this.rootView = rootView;
    this.signOutCancelBtn = signOutCancelBtn;
    this.signOutOkBtn = signOutOkBtn;
    this.signOutProgressSpinner = signOutProgressSpinner;
    this.signOutText = signOutText;
    this.signOutTitle = signOutTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to a null parent and false: no container layout params and no attachment.
   */
  @NonNull
  public static HprViewDialogSignoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params here; attaching is a separate addView, which throws a
   * NullPointerException if attachToParent is true and parent is null.
   */
  @NonNull
  public static HprViewDialogSignoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_view_dialog_signout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewDialogSignoutBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.sign_out_cancel_btn;
      Button signOutCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (signOutCancelBtn == null) {
        break missingId;
      }

      id = R.id.sign_out_ok_btn;
      Button signOutOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (signOutOkBtn == null) {
        break missingId;
      }

      id = R.id.sign_out_progress_spinner;
      ProgressBar signOutProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (signOutProgressSpinner == null) {
        break missingId;
      }

      id = R.id.sign_out_text;
      TextView signOutText = ViewBindings.findChildViewById(rootView, id);
      if (signOutText == null) {
        break missingId;
      }

      id = R.id.sign_out_title;
      TextView signOutTitle = ViewBindings.findChildViewById(rootView, id);
      if (signOutTitle == null) {
        break missingId;
      }

      // Throws ClassCastException when the layout's root is not a ConstraintLayout.
      return new HprViewDialogSignoutBinding((ConstraintLayout) rootView, signOutCancelBtn,
          signOutOkBtn, signOutProgressSpinner, signOutText, signOutTitle);
    }
    // id is the ID whose lookup failed; if sign_out_cancel_btn is missing, it is reported first
    // because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
