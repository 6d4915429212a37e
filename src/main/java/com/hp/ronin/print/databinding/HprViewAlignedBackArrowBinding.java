/*
 * Binds a layout whose views are inflated straight into a caller-supplied parent, and exposes the
 * back-arrow ImageView and title TextView found there. The parent becomes the binding's root, so
 * getRoot() returns the caller's container rather than a view created from the layout. No inflate
 * overload works without a parent.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewAlignedBackArrowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageView alignedBack;

  @NonNull
  public final TextView emptyTitle;

  private HprViewAlignedBackArrowBinding(@NonNull View rootView, @NonNull ImageView alignedBack,
      @NonNull TextView emptyTitle) {
    this.rootView = rootView;
    this.alignedBack = alignedBack;
    this.emptyTitle = emptyTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewAlignedBackArrowBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A parent is required because the layout is inflated into it and the parent itself serves as
    // the root.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the new views to parent, so they are already its children
    // when bind searches it.
    inflater.inflate(R.layout.hpr_view_aligned_back_arrow, parent);
    // Lookups search parent's children, so a view already in parent with the same id can be
    // matched instead of a newly inflated one.
    return bind(parent);
  }

  @NonNull
  public static HprViewAlignedBackArrowBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      id = R.id.aligned_back;
      ImageView alignedBack = ViewBindings.findChildViewById(rootView, id);
      if (alignedBack == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      // rootView is stored uncast as a plain View, so any view type is accepted as the root here.
      return new HprViewAlignedBackArrowBinding(rootView, alignedBack, emptyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
