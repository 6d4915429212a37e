/*
 * Gives typed access to the hpr_item_footer layout: a ConstraintLayout root holding one TextView,
 * delete_selected_tv. The inflate overloads inflate that layout and hand the root to bind. bind
 * returns a binding only when delete_selected_tv is found; otherwise it throws a
 * NullPointerException carrying the id's resource name.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprItemFooterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView deleteSelectedTv;

  private HprItemFooterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView deleteSelectedTv) {
    this.rootView = rootView;
    this.deleteSelectedTv = deleteSelectedTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprItemFooterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprItemFooterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout parameters but never attached by the inflater, so root
    // is the footer's own root; attaching, when asked, happens on the next lines.
    View root = inflater.inflate(R.layout.hpr_item_footer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprItemFooterBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_selected_tv;
      TextView deleteSelectedTv = ViewBindings.findChildViewById(rootView, id);
      if (deleteSelectedTv == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, unlike the RelativeLayout roots of the other bindings
      // here; any other root class throws ClassCastException.
      return new HprItemFooterBinding((ConstraintLayout) rootView, deleteSelectedTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
