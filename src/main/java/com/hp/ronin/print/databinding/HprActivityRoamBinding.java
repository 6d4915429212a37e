/*
 * Binds hpr_activity_roam: the CoordinatorLayout root plus a required roam_container frame and
 * roam_toolbar. inflate creates the hierarchy and defers to bind, which throws a
 * NullPointerException naming the first of the two ids it cannot find.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprActivityRoamBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same view as the root returned by getRoot.
   */
  @NonNull
  public final CoordinatorLayout roamActivity;

  @NonNull
  public final FrameLayout roamContainer;

  @NonNull
  public final Toolbar roamToolbar;

  private HprActivityRoamBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout roamActivity, @NonNull FrameLayout roamContainer,
      @NonNull Toolbar roamToolbar) {
    this.rootView = rootView;
    this.roamActivity = roamActivity;
    this.roamContainer = roamContainer;
    this.roamToolbar = roamToolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprActivityRoamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprActivityRoamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root is attached only by the addView below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.hpr_activity_roam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprActivityRoamBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast comes first here, so a root of the wrong type throws ClassCastException before
      // either child lookup runs. id is not yet set at this point, but no break can happen before
      // it is.
      CoordinatorLayout roamActivity = (CoordinatorLayout) rootView;

      id = R.id.roam_container;
      FrameLayout roamContainer = ViewBindings.findChildViewById(rootView, id);
      if (roamContainer == null) {
        break missingId;
      }

      id = R.id.roam_toolbar;
      Toolbar roamToolbar = ViewBindings.findChildViewById(rootView, id);
      if (roamToolbar == null) {
        break missingId;
      }

      return new HprActivityRoamBinding((CoordinatorLayout) rootView, roamActivity, roamContainer,
          roamToolbar);
    }
    // If both children are missing, only roam_container is named, since it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
