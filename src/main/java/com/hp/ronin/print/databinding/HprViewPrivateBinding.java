/*
 * Binds the hpr_view_private layout: a ConstraintLayout root with a printer list, an empty-state
 * block, Lottie animations, a toolbar and a snackbar container. Callers either inflate through one
 * of the two inflate overloads or pass an already inflated root to bind. bind resolves ten
 * children by ID, one after another, in alphabetical order of their names. Only when every one is
 * present does it construct the binding, so all eleven public fields are non-null. The root
 * doubles as viewPrivateLayout and as the value of getRoot.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hp.ronin.print.R;

public final class HprViewPrivateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Both this field and searchPrinter are typed as LottieAnimationView, so each ID must resolve to
   * that class or bind throws ClassCastException.
   */
  @NonNull
  public final LottieAnimationView emptyAnimation;

  @NonNull
  public final ImageView emptyArrowIv;

  @NonNull
  public final AppCompatImageView printerBadge;

  @NonNull
  public final Toolbar printerSelectionToolbar;

  @NonNull
  public final FrameLayout printerSnackContainer;

  @NonNull
  public final TextView privateEmptyDesc;

  @NonNull
  public final TextView privateEmptyTitle;

  @NonNull
  public final RelativeLayout privatePrintersEmpty;

  @NonNull
  public final RecyclerView privatePrintersRecyclerView;

  @NonNull
  public final LottieAnimationView searchPrinter;

  /**
   * The root view itself, not a separate child. It is assigned from the same cast as rootView.
   */
  @NonNull
  public final ConstraintLayout viewPrivateLayout;

  private HprViewPrivateBinding(@NonNull ConstraintLayout rootView,
      @NonNull LottieAnimationView emptyAnimation, @NonNull ImageView emptyArrowIv,
      @NonNull AppCompatImageView printerBadge, @NonNull Toolbar printerSelectionToolbar,
      @NonNull FrameLayout printerSnackContainer, @NonNull TextView privateEmptyDesc,
      @NonNull TextView privateEmptyTitle, @NonNull RelativeLayout privatePrintersEmpty,
      @NonNull RecyclerView privatePrintersRecyclerView,
      @NonNull LottieAnimationView searchPrinter,
      @NonNull ConstraintLayout viewPrivateLayout) {
    this.rootView = rootView;
    this.emptyAnimation = emptyAnimation;
    this.emptyArrowIv = emptyArrowIv;
    this.printerBadge = printerBadge;
    this.printerSelectionToolbar = printerSelectionToolbar;
    this.printerSnackContainer = printerSnackContainer;
    this.privateEmptyDesc = privateEmptyDesc;
    this.privateEmptyTitle = privateEmptyTitle;
    this.privatePrintersEmpty = privatePrintersEmpty;
    this.privatePrintersRecyclerView = privatePrintersRecyclerView;
    this.searchPrinter = searchPrinter;
    this.viewPrivateLayout = viewPrivateLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewPrivateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached with no parent. The caller is responsible for placing getRoot() in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewPrivateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps root pointing at the layout's top view even when a
    // parent is given. The optional addView afterwards does the attaching, and a null parent with
    // attachToParent true throws there.
    View root = inflater.inflate(R.layout.hpr_view_private, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewPrivateBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // The labeled block exits early on the first null lookup, leaving id set to that ID for the
    // error path below. Children found before it are simply discarded.
    missingId: {
      id = R.id.empty_animation;
      // Each lookup searches beneath rootView. The result is cast to the field's declared type on
      // assignment, so a same-ID view of a different class throws ClassCastException instead of
      // breaking out.
      LottieAnimationView emptyAnimation = ViewBindings.findChildViewById(rootView, id);
      if (emptyAnimation == null) {
        break missingId;
      }

      id = R.id.empty_arrow_iv;
      ImageView emptyArrowIv = ViewBindings.findChildViewById(rootView, id);
      if (emptyArrowIv == null) {
        break missingId;
      }

      id = R.id.printer_badge;
      AppCompatImageView printerBadge = ViewBindings.findChildViewById(rootView, id);
      if (printerBadge == null) {
        break missingId;
      }

      id = R.id.printer_selection_toolbar;
      Toolbar printerSelectionToolbar = ViewBindings.findChildViewById(rootView, id);
      if (printerSelectionToolbar == null) {
        break missingId;
      }

      id = R.id.printer_snack_container;
      FrameLayout printerSnackContainer = ViewBindings.findChildViewById(rootView, id);
      if (printerSnackContainer == null) {
        break missingId;
      }

      id = R.id.private_empty_desc;
      TextView privateEmptyDesc = ViewBindings.findChildViewById(rootView, id);
      if (privateEmptyDesc == null) {
        break missingId;
      }

      id = R.id.private_empty_title;
      TextView privateEmptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privateEmptyTitle == null) {
        break missingId;
      }

      id = R.id.private_printers_empty;
      RelativeLayout privatePrintersEmpty = ViewBindings.findChildViewById(rootView, id);
      if (privatePrintersEmpty == null) {
        break missingId;
      }

      id = R.id.private_printers_recycler_view;
      RecyclerView privatePrintersRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (privatePrintersRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_printer;
      LottieAnimationView searchPrinter = ViewBindings.findChildViewById(rootView, id);
      if (searchPrinter == null) {
        break missingId;
      }

      // This cast runs only after all ten lookups succeed. A root that is not a ConstraintLayout
      // therefore fails with ClassCastException only when every child is present; otherwise the
      // missing-view error comes first.
      ConstraintLayout viewPrivateLayout = (ConstraintLayout) rootView;

      return new HprViewPrivateBinding((ConstraintLayout) rootView, emptyAnimation, emptyArrowIv,
          printerBadge, printerSelectionToolbar, printerSnackContainer, privateEmptyDesc,
          privateEmptyTitle, privatePrintersEmpty, privatePrintersRecyclerView, searchPrinter,
          viewPrivateLayout);
    }
    // id is the ID whose lookup returned null. For example, if only search_printer is absent, the
    // nine earlier lookups succeed, and the message carries search_printer's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
