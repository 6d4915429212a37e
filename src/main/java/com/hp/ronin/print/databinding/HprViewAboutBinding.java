package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewAboutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView aboutIv;

  @NonNull
  public final TextView aboutTitle;

  @NonNull
  public final ConstraintLayout aboutTitleLayout;

  @NonNull
  public final Toolbar aboutToolbar;

  /**
   * Same object as the root. bind sets it by casting rootView, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout aboutView;

  @NonNull
  public final TextView copyright;

  @NonNull
  public final TextView eulaTv;

  @NonNull
  public final TextView osrbTv;

  @NonNull
  public final TextView privacyTv;

  @NonNull
  public final TextView version;

  /**
   * Private, so every instance comes from bind after its lookups have succeeded.
   */
  private HprViewAboutBinding(@NonNull RelativeLayout rootView, @NonNull ImageView aboutIv,
      @NonNull TextView aboutTitle, @NonNull ConstraintLayout aboutTitleLayout,
      @NonNull Toolbar aboutToolbar, @NonNull RelativeLayout aboutView, @NonNull TextView copyright,
      @NonNull TextView eulaTv, @NonNull TextView osrbTv, @NonNull TextView privacyTv,
      @NonNull TextView version) {
    this.rootView = rootView;
    this.aboutIv = aboutIv;
    this.aboutTitle = aboutTitle;
    this.aboutTitleLayout = aboutTitleLayout;
    this.aboutToolbar = aboutToolbar;
    this.aboutView = aboutView;
    this.copyright = copyright;
    this.eulaTv = eulaTv;
    this.osrbTv = osrbTv;
    this.privacyTv = privacyTv;
    this.version = version;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewAboutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.hpr_view_about, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewAboutBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // Lookups run in this order, and only the first missing one is reported. A layout lacking
      // both eula_tv and version reports eula_tv.
      id = R.id.about_iv;
      ImageView aboutIv = ViewBindings.findChildViewById(rootView, id);
      if (aboutIv == null) {
        break missingId;
      }

      id = R.id.about_title;
      TextView aboutTitle = ViewBindings.findChildViewById(rootView, id);
      if (aboutTitle == null) {
        break missingId;
      }

      id = R.id.about_title_layout;
      ConstraintLayout aboutTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (aboutTitleLayout == null) {
        break missingId;
      }

      id = R.id.about_toolbar;
      Toolbar aboutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (aboutToolbar == null) {
        break missingId;
      }

      // aboutView is the root cast rather than a lookup, so it needs no null check. A root that is
      // not a RelativeLayout throws ClassCastException here, after the first four lookups have
      // passed.
      RelativeLayout aboutView = (RelativeLayout) rootView;

      id = R.id.copyright;
      TextView copyright = ViewBindings.findChildViewById(rootView, id);
      if (copyright == null) {
        break missingId;
      }

      id = R.id.eula_tv;
      TextView eulaTv = ViewBindings.findChildViewById(rootView, id);
      if (eulaTv == null) {
        break missingId;
      }

      id = R.id.osrb_tv;
      TextView osrbTv = ViewBindings.findChildViewById(rootView, id);
      if (osrbTv == null) {
        break missingId;
      }

      id = R.id.privacy_tv;
      TextView privacyTv = ViewBindings.findChildViewById(rootView, id);
      if (privacyTv == null) {
        break missingId;
      }

      // The last lookup. Reaching the constructor call means all nine ids were found.
      id = R.id.version;
      TextView version = ViewBindings.findChildViewById(rootView, id);
      if (version == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order. Swapping two TextView arguments would
      // still compile but bind the wrong views.
      return new HprViewAboutBinding((RelativeLayout) rootView, aboutIv, aboutTitle,
          aboutTitleLayout, aboutToolbar, aboutView, copyright, eulaTv, osrbTv, privacyTv, version);
    }
    // Reached only through a break, with id holding the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
