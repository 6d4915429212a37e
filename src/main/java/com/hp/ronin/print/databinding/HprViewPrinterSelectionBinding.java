/*
 * Wraps the hpr_view_printer_selection layout, a RelativeLayout root holding a back image, tab
 * layout, toolbar and ViewPager2. The inflate overloads inflate the layout, optionally add it to a
 * parent, and hand the root to bind. bind resolves four children in a fixed order and builds the
 * binding only once all are found; otherwise it throws, naming the first ID it could not find.
 * contentLayout and getRoot return the same view.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.hp.ronin.print.R;

public final class HprViewPrinterSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Alias of the root view, taken from the same cast as rootView.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final ImageView printerSelectionBack;

  @NonNull
  public final TabLayout printerSelectionTabLayout;

  @NonNull
  public final Toolbar printerSelectionToolbar;

  @NonNull
  public final ViewPager2 printerSelectionViewPager;

  private HprViewPrinterSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout contentLayout, @NonNull ImageView printerSelectionBack,
      @NonNull TabLayout printerSelectionTabLayout, @NonNull Toolbar printerSelectionToolbar,
      @NonNull ViewPager2 printerSelectionViewPager) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.printerSelectionBack = printerSelectionBack;
    this.printerSelectionTabLayout = printerSelectionTabLayout;
    this.printerSelectionToolbar = printerSelectionToolbar;
    this.printerSelectionViewPager = printerSelectionViewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewPrinterSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent. The root's layout_ attributes are not applied, and
    // the caller must add getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewPrinterSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so the returned view is always the layout root. That is
    // the view bind expects, and it is what gets added to parent when attachToParent is true.
    View root = inflater.inflate(R.layout.hpr_view_printer_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewPrinterSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    missingId: {
      // A root that is not a RelativeLayout throws ClassCastException here, before any lookup.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      // Lookups go in alphabetical order of their field names. When several children are absent,
      // only the first in that order, back before tab_layout, is reported.
      id = R.id.printer_selection_back;
      ImageView printerSelectionBack = ViewBindings.findChildViewById(rootView, id);
      if (printerSelectionBack == null) {
        break missingId;
      }

      id = R.id.printer_selection_tab_layout;
      TabLayout printerSelectionTabLayout = ViewBindings.findChildViewById(rootView, id);
      if (printerSelectionTabLayout == null) {
        break missingId;
      }

      id = R.id.printer_selection_toolbar;
      Toolbar printerSelectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (printerSelectionToolbar == null) {
        break missingId;
      }

      id = R.id.printer_selection_view_pager;
      ViewPager2 printerSelectionViewPager = ViewBindings.findChildViewById(rootView, id);
      if (printerSelectionViewPager == null) {
        break missingId;
      }

      // Reached only when all four lookups returned non-null, which keeps every public field
      // non-null.
      return new HprViewPrinterSelectionBinding((RelativeLayout) rootView, contentLayout,
          printerSelectionBack, printerSelectionTabLayout, printerSelectionToolbar,
          printerSelectionViewPager);
    }
    // getResourceName yields the full package:type/entry name of the ID that broke out of the
    // block, which makes the exception message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
