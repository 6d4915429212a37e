/*
 * Binds the hpr_activity_manage_printers layout: a ConstraintLayout root and one required
 * FrameLayout, mp_full_container, found beneath it. inflate creates the hierarchy and passes it to
 * bind, which throws a NullPointerException naming the id when that frame is absent.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprActivityManagePrintersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout mpFullContainer;

  /**
   * Same object as the root returned by getRoot; bind sets it by casting rootView, so both fields
   * point to one view.
   */
  @NonNull
  public final ConstraintLayout viewInboxBase;

  private HprActivityManagePrintersBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout mpFullContainer, @NonNull ConstraintLayout viewInboxBase) {
    this.rootView = rootView;
    this.mpFullContainer = mpFullContainer;
    this.viewInboxBase = viewInboxBase;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprActivityManagePrintersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprActivityManagePrintersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so attaching happens only through the addView call below, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.hpr_activity_manage_printers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprActivityManagePrintersBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.mp_full_container;
      FrameLayout mpFullContainer = ViewBindings.findChildViewById(rootView, id);
      if (mpFullContainer == null) {
        break missingId;
      }

      // A root of any other type fails here with ClassCastException, after the frame lookup has
      // already passed.
      ConstraintLayout viewInboxBase = (ConstraintLayout) rootView;

      return new HprActivityManagePrintersBinding((ConstraintLayout) rootView, mpFullContainer,
          viewInboxBase);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
