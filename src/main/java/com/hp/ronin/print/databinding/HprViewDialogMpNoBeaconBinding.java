/*
 * Binds the no-beacon dialog layout to typed fields. The inflate overloads build the tree from
 * hpr_view_dialog_mp_no_beacon and pass its root to bind. Callers that already hold an inflated
 * root can call bind directly. bind finds the five required children and hands them with the
 * ConstraintLayout root to the private constructor, so any instance returned holds five non-null
 * child references.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewDialogMpNoBeaconBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot; it is the same object bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton mplNoBeaconDismiss;

  @NonNull
  public final Button mplNoBeaconDone;

  @NonNull
  public final TextView mplNoBeaconOrder;

  @NonNull
  public final TextView mplNoBeaconText;

  @NonNull
  public final TextView mplNoBeaconTitle;

  private HprViewDialogMpNoBeaconBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton mplNoBeaconDismiss, @NonNull Button mplNoBeaconDone,
      @NonNull TextView mplNoBeaconOrder, @NonNull TextView mplNoBeaconText,
      @NonNull TextView mplNoBeaconTitle) {
    this.rootView = rootView;
    this.mplNoBeaconDismiss = mplNoBeaconDismiss;
    this.mplNoBeaconDone = mplNoBeaconDone;
    this.mplNoBeaconOrder = mplNoBeaconOrder;
    this.mplNoBeaconText = mplNoBeaconText;
    this.mplNoBeaconTitle = mplNoBeaconTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Same as passing a null parent and false: the root gets no layout params from a container and
   * stays detached until the caller adds it.
   */
  @NonNull
  public static HprViewDialogMpNoBeaconBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so the parent only supplies layout params; attaching is
   * done by addView afterwards. Passing attachToParent true with a null parent throws a
   * NullPointerException at addView.
   */
  @NonNull
  public static HprViewDialogMpNoBeaconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_view_dialog_mp_no_beacon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewDialogMpNoBeaconBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.mpl_no_beacon_dismiss;
      ImageButton mplNoBeaconDismiss = ViewBindings.findChildViewById(rootView, id);
      if (mplNoBeaconDismiss == null) {
        break missingId;
      }

      id = R.id.mpl_no_beacon_done;
      Button mplNoBeaconDone = ViewBindings.findChildViewById(rootView, id);
      if (mplNoBeaconDone == null) {
        break missingId;
      }

      id = R.id.mpl_no_beacon_order;
      TextView mplNoBeaconOrder = ViewBindings.findChildViewById(rootView, id);
      if (mplNoBeaconOrder == null) {
        break missingId;
      }

      id = R.id.mpl_no_beacon_text;
      TextView mplNoBeaconText = ViewBindings.findChildViewById(rootView, id);
      if (mplNoBeaconText == null) {
        break missingId;
      }

      id = R.id.mpl_no_beacon_title;
      TextView mplNoBeaconTitle = ViewBindings.findChildViewById(rootView, id);
      if (mplNoBeaconTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups found a view; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new HprViewDialogMpNoBeaconBinding((ConstraintLayout) rootView, mplNoBeaconDismiss,
          mplNoBeaconDone, mplNoBeaconOrder, mplNoBeaconText, mplNoBeaconTitle);
    }
    // Reached only through a break, so id still holds the ID whose lookup returned null. If
    // mpl_no_beacon_done is absent, for example, the message ends with that ID's name in
    // package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
