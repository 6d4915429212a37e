/*
 * Binds the views of the hpr_view_mp_printer_list layout to typed fields, with a ConstraintLayout
 * root holding a toolbar, two text views, a button, a RecyclerView, a RelativeLayout, a
 * SwipeRefreshLayout and a FrameLayout. Either inflate overload produces the root and calls bind.
 * bind checks eight child IDs in a fixed order, takes mpPrinterList from the root itself, and
 * hands everything to the private constructor. Any missing child ends binding with an exception
 * naming that ID.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewMpPrinterListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button mpAddPrinterButton;

  @NonNull
  public final TextView mpEmptyTv;

  @NonNull
  public final RecyclerView mpList;

  @NonNull
  public final RelativeLayout mpListView;

  @NonNull
  public final ConstraintLayout mpPrinterList;

  @NonNull
  public final FrameLayout mpPrinterListSnack;

  @NonNull
  public final SwipeRefreshLayout mpSwipeRefresh;

  @NonNull
  public final Toolbar mpToolbar;

  @NonNull
  public final TextView mpToolbarText;

  private HprViewMpPrinterListBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button mpAddPrinterButton, @NonNull TextView mpEmptyTv,
      @NonNull RecyclerView mpList, @NonNull RelativeLayout mpListView,
      @NonNull ConstraintLayout mpPrinterList, @NonNull FrameLayout mpPrinterListSnack,
      @NonNull SwipeRefreshLayout mpSwipeRefresh, @NonNull Toolbar mpToolbar,
      @NonNull TextView mpToolbarText) {
    this.rootView = rootView;
    this.mpAddPrinterButton = mpAddPrinterButton;
    this.mpEmptyTv = mpEmptyTv;
    this.mpList = mpList;
    this.mpListView = mpListView;
    this.mpPrinterList = mpPrinterList;
    this.mpPrinterListSnack = mpPrinterListSnack;
    this.mpSwipeRefresh = mpSwipeRefresh;
    this.mpToolbar = mpToolbar;
    this.mpToolbarText = mpToolbarText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewMpPrinterListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so the root gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewMpPrinterListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself. The parent, if requested, is
    // attached below.
    View root = inflater.inflate(R.layout.hpr_view_mp_printer_list, parent, false);
    if (attachToParent) {
      // parent must not be null when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewMpPrinterListBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its ID in id first, so a break jumps past the return with id on the first
    // absent view. For example, a missing mp_list after the first two checks succeed is what gets
    // reported.
    missingId: {
      id = R.id.mp_add_printer_button;
      Button mpAddPrinterButton = ViewBindings.findChildViewById(rootView, id);
      if (mpAddPrinterButton == null) {
        break missingId;
      }

      id = R.id.mp_empty_tv;
      TextView mpEmptyTv = ViewBindings.findChildViewById(rootView, id);
      if (mpEmptyTv == null) {
        break missingId;
      }

      id = R.id.mp_list;
      RecyclerView mpList = ViewBindings.findChildViewById(rootView, id);
      if (mpList == null) {
        break missingId;
      }

      id = R.id.mp_list_view;
      RelativeLayout mpListView = ViewBindings.findChildViewById(rootView, id);
      if (mpListView == null) {
        break missingId;
      }

      // The cast sits between lookups and throws ClassCastException if the root is not a
      // ConstraintLayout, so the remaining IDs are then never checked.
      ConstraintLayout mpPrinterList = (ConstraintLayout) rootView;

      id = R.id.mp_printer_list_snack;
      FrameLayout mpPrinterListSnack = ViewBindings.findChildViewById(rootView, id);
      if (mpPrinterListSnack == null) {
        break missingId;
      }

      id = R.id.mp_swipe_refresh;
      SwipeRefreshLayout mpSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (mpSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.mp_toolbar;
      Toolbar mpToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mpToolbar == null) {
        break missingId;
      }

      // The printer-info binding also looks up R.id.mp_toolbar_text. findChildViewById searches
      // only under the rootView it is given, so the two bindings do not clash.
      id = R.id.mp_toolbar_text;
      TextView mpToolbarText = ViewBindings.findChildViewById(rootView, id);
      if (mpToolbarText == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned non-null views.
      return new HprViewMpPrinterListBinding((ConstraintLayout) rootView, mpAddPrinterButton,
          mpEmptyTv, mpList, mpListView, mpPrinterList, mpPrinterListSnack, mpSwipeRefresh,
          mpToolbar, mpToolbarText);
    }
    // Converts the int ID to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
