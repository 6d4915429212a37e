/*
 * Gives typed access to the views of the hpr_view_osrb layout: a RelativeLayout root holding a
 * toolbar and a scroll view with a text view. The inflate methods pass the new tree to bind, which
 * looks up three child ids in order and throws with the first missing one's name. osrbView is the
 * root itself.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewOsrbBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView osrbText;

  @NonNull
  public final Toolbar osrbToolbar;

  /**
   * Same object as rootView and getRoot(); bind takes it from the root instead of looking it up.
   */
  @NonNull
  public final RelativeLayout osrbView;

  @NonNull
  public final ScrollView thirdPartyScroll;

  private HprViewOsrbBinding(@NonNull RelativeLayout rootView, @NonNull TextView osrbText,
      @NonNull Toolbar osrbToolbar, @NonNull RelativeLayout osrbView,
      @NonNull ScrollView thirdPartyScroll) {
    this.rootView = rootView;
    this.osrbText = osrbText;
    this.osrbToolbar = osrbToolbar;
    this.osrbView = osrbView;
    this.thirdPartyScroll = thirdPartyScroll;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewOsrbBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewOsrbBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root; a true attachToParent then
    // needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.hpr_view_osrb, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewOsrbBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.osrb_text;
      TextView osrbText = ViewBindings.findChildViewById(rootView, id);
      if (osrbText == null) {
        break missingId;
      }

      id = R.id.osrb_toolbar;
      Toolbar osrbToolbar = ViewBindings.findChildViewById(rootView, id);
      if (osrbToolbar == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout without a lookup and leaves id unchanged, so a
      // ClassCastException here comes from the root's class.
      RelativeLayout osrbView = (RelativeLayout) rootView;

      id = R.id.third_party_scroll;
      ScrollView thirdPartyScroll = ViewBindings.findChildViewById(rootView, id);
      if (thirdPartyScroll == null) {
        break missingId;
      }

      return new HprViewOsrbBinding((RelativeLayout) rootView, osrbText, osrbToolbar, osrbView,
          thirdPartyScroll);
    }
    // Reached only after a break; getResourceName turns id into its package:type/name form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
