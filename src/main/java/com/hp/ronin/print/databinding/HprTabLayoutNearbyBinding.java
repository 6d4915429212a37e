/*
 * Binds the nearby tab layout, whose RelativeLayout root is exposed twice, as the root and as
 * tab0, along with the TextView tab0Tv beneath it. Either inflate overload passes the new root to
 * bind. bind requires the text view and throws a NullPointerException naming its id if the view is
 * absent.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprTabLayoutNearbyBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout tab0;

  @NonNull
  public final TextView tab0Tv;

  private HprTabLayoutNearbyBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout tab0,
      @NonNull TextView tab0Tv) {
    this.rootView = rootView;
    this.tab0 = tab0;
    this.tab0Tv = tab0Tv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprTabLayoutNearbyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprTabLayoutNearbyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.hpr_tab_layout_nearby, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprTabLayoutNearbyBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // tab0 is the root itself rather than a child lookup, so tab0 and getRoot() return the same
      // object. The cast throws ClassCastException for a root of another type.
      RelativeLayout tab0 = (RelativeLayout) rootView;
      // This is the only lookup that can fail, so a break always arrives with id equal to
      // R.id.tab_0_tv.
      id = R.id.tab_0_tv;
      TextView tab0Tv = ViewBindings.findChildViewById(rootView, id);
      if (tab0Tv == null) {
        break missingId;
      }

      return new HprTabLayoutNearbyBinding((RelativeLayout) rootView, tab0, tab0Tv);
    }
    // Converts the id into its full package:type/entry resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
