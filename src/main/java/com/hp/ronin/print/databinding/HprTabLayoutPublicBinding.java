/*
 * Binds the public tab layout, whose RelativeLayout root is exposed both as the root and as tab1,
 * along with the TextView tab1Tv inside it. Inflate passes the new root to bind. bind finds the
 * text view by id and throws a NullPointerException naming that id if it is not there.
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

public final class HprTabLayoutPublicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout tab1;

  @NonNull
  public final TextView tab1Tv;

  private HprTabLayoutPublicBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout tab1,
      @NonNull TextView tab1Tv) {
    this.rootView = rootView;
    this.tab1 = tab1;
    this.tab1Tv = tab1Tv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprTabLayoutPublicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprTabLayoutPublicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.hpr_tab_layout_public, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprTabLayoutPublicBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // tab1 is the root cast, not a looked-up child, so it equals getRoot(). A non-RelativeLayout
      // root throws ClassCastException before the text view is searched for.
      RelativeLayout tab1 = (RelativeLayout) rootView;
      // The single fallible lookup, so the error path always reports R.id.tab_1_tv.
      id = R.id.tab_1_tv;
      TextView tab1Tv = ViewBindings.findChildViewById(rootView, id);
      if (tab1Tv == null) {
        break missingId;
      }

      return new HprTabLayoutPublicBinding((RelativeLayout) rootView, tab1, tab1Tv);
    }
    // The id becomes its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
