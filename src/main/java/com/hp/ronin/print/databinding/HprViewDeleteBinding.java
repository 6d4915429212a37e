/*
 * Binds the hpr_view_delete layout, whose root RelativeLayout holds two image views that bind
 * looks up by ID. bind returns a binding only when both are found; otherwise it throws a
 * NullPointerException naming the missing ID.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

/** Binding class for {@code hpr_view_delete.xml}. */
public final class HprViewDeleteBinding implements ViewBinding {
  @NonNull private final RelativeLayout rootView;

  @NonNull public final ImageView deleteCircle;

  @NonNull public final ImageView deleteIcon;

  /**
   * Refers to the same object as rootView; it is exposed publicly, while rootView is private and
   * reached through getRoot.
   */
  @NonNull public final RelativeLayout viewBackground;

  private HprViewDeleteBinding(@NonNull RelativeLayout rootView, @NonNull ImageView deleteCircle,
      @NonNull ImageView deleteIcon, @NonNull RelativeLayout viewBackground) {
    this.rootView = rootView;
    this.deleteCircle = deleteCircle;
    this.deleteIcon = deleteIcon;
    this.viewBackground = viewBackground;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_view_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewDeleteBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_circle;
      ImageView deleteCircle = ViewBindings.findChildViewById(rootView, id);
      if (deleteCircle == null) {
        break missingId;
      }

      id = R.id.delete_icon;
      ImageView deleteIcon = ViewBindings.findChildViewById(rootView, id);
      if (deleteIcon == null) {
        break missingId;
      }

      // The root itself serves as viewBackground, so it needs no ID lookup and cannot be reported
      // missing. A root that is not a RelativeLayout fails this cast with ClassCastException.
      RelativeLayout viewBackground = (RelativeLayout) rootView;

      return new HprViewDeleteBinding((RelativeLayout) rootView, deleteCircle, deleteIcon,
          viewBackground);
    }
    // Reached only via break, when delete_circle or delete_icon is absent. id then holds the first
    // lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
