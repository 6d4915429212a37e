/*
 * Binds the hpr_view_dialog_mp_add layout: a ConstraintLayout root holding a button, an image
 * button, an EditText, a RelativeLayout, two texts and a Space. Both inflate overloads end in
 * bind. bind resolves the seven required views one by one and, instead of returning a binding,
 * throws a NullPointerException naming the first absent ID.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

/** Binding class for {@code hpr_view_dialog_mp_add.xml}. */
public final class HprViewDialogMpAddBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  @NonNull public final Button mplAddButton;

  @NonNull public final ImageButton mplAddDismiss;

  /**
   * An EditText, so its current content is read from this view through getText; the binding keeps
   * no copy of it.
   */
  @NonNull public final EditText mplAddEmailEt;

  @NonNull public final RelativeLayout mplAddProgress;

  @NonNull public final TextView mplAddText;

  @NonNull public final TextView mplAddTitle;

  /**
   * A Space takes up room in the layout but draws nothing, yet bind still treats it as required.
   */
  @NonNull public final Space notificationTopSpace;

  private HprViewDialogMpAddBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button mplAddButton, @NonNull ImageButton mplAddDismiss,
      @NonNull EditText mplAddEmailEt, @NonNull RelativeLayout mplAddProgress,
      @NonNull TextView mplAddText, @NonNull TextView mplAddTitle,
      @NonNull Space notificationTopSpace) {
    this.rootView = rootView;
    this.mplAddButton = mplAddButton;
    this.mplAddDismiss = mplAddDismiss;
    this.mplAddEmailEt = mplAddEmailEt;
    this.mplAddProgress = mplAddProgress;
    this.mplAddText = mplAddText;
    this.mplAddTitle = mplAddTitle;
    this.notificationTopSpace = notificationTopSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewDialogMpAddBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller decides where the returned root goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewDialogMpAddBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_view_dialog_mp_add, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the freshly inflated root whether or not it was attached, so the lookups and
    // the failure behaviour are the same either way.
    return bind(root);
  }

  @NonNull
  public static HprViewDialogMpAddBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in field order. When several IDs are missing, the first one reached here, not
      // the last, ends up in the error message.
      id = R.id.mpl_add_button;
      Button mplAddButton = ViewBindings.findChildViewById(rootView, id);
      if (mplAddButton == null) {
        break missingId;
      }

      id = R.id.mpl_add_dismiss;
      ImageButton mplAddDismiss = ViewBindings.findChildViewById(rootView, id);
      if (mplAddDismiss == null) {
        break missingId;
      }

      id = R.id.mpl_add_email_et;
      EditText mplAddEmailEt = ViewBindings.findChildViewById(rootView, id);
      if (mplAddEmailEt == null) {
        break missingId;
      }

      id = R.id.mpl_add_progress;
      RelativeLayout mplAddProgress = ViewBindings.findChildViewById(rootView, id);
      if (mplAddProgress == null) {
        break missingId;
      }

      id = R.id.mpl_add_text;
      TextView mplAddText = ViewBindings.findChildViewById(rootView, id);
      if (mplAddText == null) {
        break missingId;
      }

      id = R.id.mpl_add_title;
      TextView mplAddTitle = ViewBindings.findChildViewById(rootView, id);
      if (mplAddTitle == null) {
        break missingId;
      }

      id = R.id.notification_top_space;
      Space notificationTopSpace = ViewBindings.findChildViewById(rootView, id);
      if (notificationTopSpace == null) {
        break missingId;
      }

      // The cast runs only after all seven lookups succeed; a root that is not a ConstraintLayout
      // throws ClassCastException here.
      return new HprViewDialogMpAddBinding((ConstraintLayout) rootView, mplAddButton,
          mplAddDismiss, mplAddEmailEt, mplAddProgress, mplAddText, mplAddTitle,
          notificationTopSpace);
    }
    // Reached only after a break, so id names the view whose lookup returned null, and the
    // exception message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
