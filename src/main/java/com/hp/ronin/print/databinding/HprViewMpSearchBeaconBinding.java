/*
 * Gives typed access to the views of the hpr_view_mp_search_beacon layout, whose ConstraintLayout
 * root holds a nested scroll view, a RecyclerView, a Lottie animation, a toolbar and several text
 * views. The inflate methods create the tree and pass it to bind, and bind can also be called on a
 * tree inflated elsewhere. bind looks up nine child views by id in order and returns a binding
 * only if all are found; otherwise it throws, naming the first missing id. mpBeaconSearchView is
 * the root itself, so it is the same object as getRoot().
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hp.ronin.print.R;

public final class HprViewMpSearchBeaconBinding implements ViewBinding {
  /**
   * bind casts the view it is given to ConstraintLayout for this field, so any other root class
   * fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final NestedScrollView mpBeachSearchScroll;

  @NonNull
  public final RecyclerView mpBeaconListRecyclerView;

  @NonNull
  public final LottieAnimationView mpBeaconSearchAnimation;

  @NonNull
  public final FrameLayout mpBeaconSearchSnack;

  /**
   * Declared as plain View, so any view class under this id is accepted and this lookup can only
   * fail by being absent.
   */
  @NonNull
  public final View mpBeaconSearchSpace;

  @NonNull
  public final TextView mpBeaconSearchText;

  @NonNull
  public final Toolbar mpBeaconSearchToolbar;

  @NonNull
  public final TextView mpBeaconSearchTv;

  /**
   * Taken from the root, not looked up, so it always equals rootView.
   */
  @NonNull
  public final ConstraintLayout mpBeaconSearchView;

  @NonNull
  public final TextView mpDoNotSeeBeacon;

  /**
   * Only bind calls this, after every lookup has returned non-null.
   */
  private HprViewMpSearchBeaconBinding(@NonNull ConstraintLayout rootView,
      @NonNull NestedScrollView mpBeachSearchScroll,
      @NonNull RecyclerView mpBeaconListRecyclerView,
      @NonNull LottieAnimationView mpBeaconSearchAnimation, @NonNull FrameLayout mpBeaconSearchSnack,
      @NonNull View mpBeaconSearchSpace, @NonNull TextView mpBeaconSearchText,
      @NonNull Toolbar mpBeaconSearchToolbar, @NonNull TextView mpBeaconSearchTv,
      @NonNull ConstraintLayout mpBeaconSearchView, @NonNull TextView mpDoNotSeeBeacon) {
    this.rootView = rootView;
    this.mpBeachSearchScroll = mpBeachSearchScroll;
    this.mpBeaconListRecyclerView = mpBeaconListRecyclerView;
    this.mpBeaconSearchAnimation = mpBeaconSearchAnimation;
    this.mpBeaconSearchSnack = mpBeaconSearchSnack;
    this.mpBeaconSearchSpace = mpBeaconSearchSpace;
    this.mpBeaconSearchText = mpBeaconSearchText;
    this.mpBeaconSearchToolbar = mpBeaconSearchToolbar;
    this.mpBeaconSearchTv = mpBeaconSearchTv;
    this.mpBeaconSearchView = mpBeaconSearchView;
    this.mpDoNotSeeBeacon = mpDoNotSeeBeacon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewMpSearchBeaconBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller must place getRoot() in a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewMpSearchBeaconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout root rather than the parent; the
    // parent only supplies layout params here.
    View root = inflater.inflate(R.layout.hpr_view_mp_search_beacon, parent, false);
    // attachToParent true needs a non-null parent, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewMpSearchBeaconBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that a break reports the view that failed; if
      // mp_beacon_search_tv is missing, the seven earlier lookups pass and that id is named.
      id = R.id.mp_beach_search_scroll;
      NestedScrollView mpBeachSearchScroll = ViewBindings.findChildViewById(rootView, id);
      if (mpBeachSearchScroll == null) {
        break missingId;
      }

      id = R.id.mp_beacon_list_recycler_view;
      RecyclerView mpBeaconListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (mpBeaconListRecyclerView == null) {
        break missingId;
      }

      id = R.id.mp_beacon_search_animation;
      // The generic lookup casts at this assignment, so a view of another class under this id
      // throws ClassCastException here.
      LottieAnimationView mpBeaconSearchAnimation = ViewBindings.findChildViewById(rootView, id);
      if (mpBeaconSearchAnimation == null) {
        break missingId;
      }

      id = R.id.mp_beacon_search_snack;
      FrameLayout mpBeaconSearchSnack = ViewBindings.findChildViewById(rootView, id);
      if (mpBeaconSearchSnack == null) {
        break missingId;
      }

      id = R.id.mp_beacon_search_space;
      View mpBeaconSearchSpace = ViewBindings.findChildViewById(rootView, id);
      if (mpBeaconSearchSpace == null) {
        break missingId;
      }

      id = R.id.mp_beacon_search_text;
      TextView mpBeaconSearchText = ViewBindings.findChildViewById(rootView, id);
      if (mpBeaconSearchText == null) {
        break missingId;
      }

      id = R.id.mp_beacon_search_toolbar;
      Toolbar mpBeaconSearchToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mpBeaconSearchToolbar == null) {
        break missingId;
      }

      id = R.id.mp_beacon_search_tv;
      TextView mpBeaconSearchTv = ViewBindings.findChildViewById(rootView, id);
      if (mpBeaconSearchTv == null) {
        break missingId;
      }

      // Uses the root as is and leaves id unchanged; the next failure still reports its own id.
      ConstraintLayout mpBeaconSearchView = (ConstraintLayout) rootView;

      id = R.id.mp_do_not_see_beacon;
      TextView mpDoNotSeeBeacon = ViewBindings.findChildViewById(rootView, id);
      if (mpDoNotSeeBeacon == null) {
        break missingId;
      }

      return new HprViewMpSearchBeaconBinding((ConstraintLayout) rootView, mpBeachSearchScroll,
          mpBeaconListRecyclerView, mpBeaconSearchAnimation, mpBeaconSearchSnack, mpBeaconSearchSpace,
          mpBeaconSearchText, mpBeaconSearchToolbar, mpBeaconSearchTv, mpBeaconSearchView,
          mpDoNotSeeBeacon);
    }
    // Reached only after a break; getResourceName gives the package:type/name form of the id for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
