/*
 * Holds typed references to the views of the hpr_view_ppl layout, whose root is a
 * CoordinatorLayout. Both inflate overloads end in bind, which casts the root, looks up five child
 * views by ID and passes them to the private constructor. Because the constructor runs only after
 * every lookup succeeds, each public field is set once and is never null. The root is exposed
 * twice, through getRoot and as mainPplContainer.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewPplBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Same object as rootView: bind assigns both from the one cast of the root.
   */
  @NonNull
  public final CoordinatorLayout mainPplContainer;

  @NonNull
  public final RelativeLayout pplBottomSheet;

  @NonNull
  public final ImageView pplDrawerHandle;

  @NonNull
  public final TextView pplDrawerTitle;

  @NonNull
  public final RelativeLayout pplMapContent;

  @NonNull
  public final TextView pplName;

  private HprViewPplBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout mainPplContainer, @NonNull RelativeLayout pplBottomSheet,
      @NonNull ImageView pplDrawerHandle, @NonNull TextView pplDrawerTitle,
      @NonNull RelativeLayout pplMapContent, @NonNull TextView pplName) {
    this.rootView = rootView;
    this.mainPplContainer = mainPplContainer;
    this.pplBottomSheet = pplBottomSheet;
    this.pplDrawerHandle = pplDrawerHandle;
    this.pplDrawerTitle = pplDrawerTitle;
    this.pplMapContent = pplMapContent;
    this.pplName = pplName;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewPplBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout's own root layout_ attributes are not applied against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewPplBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, because with true the inflater would return the parent,
    // not the layout root that bind needs. Attaching is done by hand below, so attachToParent true
    // with a null parent fails at addView.
    View root = inflater.inflate(R.layout.hpr_view_ppl, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewPplBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // The root must be a CoordinatorLayout, or this cast throws ClassCastException before any
      // child is looked up.
      CoordinatorLayout mainPplContainer = (CoordinatorLayout) rootView;

      id = R.id.ppl_bottom_sheet;
      // findChildViewById searches the root's descendants. Its generic result is cast to
      // RelativeLayout on assignment, so a view of another type under this ID throws
      // ClassCastException rather than breaking out.
      RelativeLayout pplBottomSheet = ViewBindings.findChildViewById(rootView, id);
      if (pplBottomSheet == null) {
        break missingId;
      }

      id = R.id.ppl_drawer_handle;
      ImageView pplDrawerHandle = ViewBindings.findChildViewById(rootView, id);
      if (pplDrawerHandle == null) {
        break missingId;
      }

      id = R.id.ppl_drawer_title;
      TextView pplDrawerTitle = ViewBindings.findChildViewById(rootView, id);
      if (pplDrawerTitle == null) {
        break missingId;
      }

      id = R.id.ppl_map_content;
      RelativeLayout pplMapContent = ViewBindings.findChildViewById(rootView, id);
      if (pplMapContent == null) {
        break missingId;
      }

      id = R.id.ppl_name;
      TextView pplName = ViewBindings.findChildViewById(rootView, id);
      if (pplName == null) {
        break missingId;
      }

      return new HprViewPplBinding((CoordinatorLayout) rootView, mainPplContainer, pplBottomSheet,
          pplDrawerHandle, pplDrawerTitle, pplMapContent, pplName);
    }
    // id still holds the last ID tried. For example, if ppl_drawer_title is absent, the sheet and
    // handle already found are dropped, and the message ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
