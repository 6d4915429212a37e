/*
 * Binds the views of the hpr_view_mp_printer_info layout to typed fields, with a ConstraintLayout
 * root holding a toolbar and its text, a printer image, two text views, three buttons, a
 * FrameLayout and a Guideline. inflate builds the tree and calls bind. bind checks eleven child
 * IDs in order, takes printerItem from the root itself, and passes everything to the private
 * constructor. On the first missing child it throws with that view's resource name, so callers get
 * either a complete binding or none.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewMpPrinterInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button mpAddBeaconButton;

  @NonNull
  public final TextView mpBeaconText;

  @NonNull
  public final Button mpDoneButton;

  @NonNull
  public final Button mpIdentifyButton;

  @NonNull
  public final FrameLayout mpInfoSnack;

  @NonNull
  public final TextView mpPrinterModelName;

  @NonNull
  public final TextView mpPrinterNameTv;

  @NonNull
  public final ImageView mpPrinterView;

  @NonNull
  public final TextView mpToolbarText;

  @NonNull
  public final Guideline mplButtonGuideline;

  @NonNull
  public final Toolbar mplInfoToolbar;

  @NonNull
  public final ConstraintLayout printerItem;

  /**
   * Stores references only, because bind is the only caller and has already null-checked every
   * child.
   */
  private HprViewMpPrinterInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button mpAddBeaconButton, @NonNull TextView mpBeaconText,
      @NonNull Button mpDoneButton, @NonNull Button mpIdentifyButton,
      @NonNull FrameLayout mpInfoSnack, @NonNull TextView mpPrinterModelName,
      @NonNull TextView mpPrinterNameTv, @NonNull ImageView mpPrinterView,
      @NonNull TextView mpToolbarText, @NonNull Guideline mplButtonGuideline,
      @NonNull Toolbar mplInfoToolbar, @NonNull ConstraintLayout printerItem) {
    this.rootView = rootView;
    this.mpAddBeaconButton = mpAddBeaconButton;
    this.mpBeaconText = mpBeaconText;
    this.mpDoneButton = mpDoneButton;
    this.mpIdentifyButton = mpIdentifyButton;
    this.mpInfoSnack = mpInfoSnack;
    this.mpPrinterModelName = mpPrinterModelName;
    this.mpPrinterNameTv = mpPrinterNameTv;
    this.mpPrinterView = mpPrinterView;
    this.mpToolbarText = mpToolbarText;
    this.mplButtonGuideline = mplButtonGuideline;
    this.mplInfoToolbar = mplInfoToolbar;
    this.printerItem = printerItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewMpPrinterInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and with no parent, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewMpPrinterInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout root, not the parent.
    // Attaching is then done explicitly below.
    View root = inflater.inflate(R.layout.hpr_view_mp_printer_info, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true and parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewMpPrinterInfoBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that a break leaves it on the failing ID. For example,
    // if mp_info_snack is absent, bind stops at the fifth check and the later IDs are never
    // searched.
    missingId: {
      id = R.id.mp_add_beacon_button;
      Button mpAddBeaconButton = ViewBindings.findChildViewById(rootView, id);
      if (mpAddBeaconButton == null) {
        break missingId;
      }

      id = R.id.mp_beacon_text;
      TextView mpBeaconText = ViewBindings.findChildViewById(rootView, id);
      if (mpBeaconText == null) {
        break missingId;
      }

      id = R.id.mp_done_button;
      Button mpDoneButton = ViewBindings.findChildViewById(rootView, id);
      if (mpDoneButton == null) {
        break missingId;
      }

      id = R.id.mp_identify_button;
      Button mpIdentifyButton = ViewBindings.findChildViewById(rootView, id);
      if (mpIdentifyButton == null) {
        break missingId;
      }

      id = R.id.mp_info_snack;
      FrameLayout mpInfoSnack = ViewBindings.findChildViewById(rootView, id);
      if (mpInfoSnack == null) {
        break missingId;
      }

      id = R.id.mp_printer_model_name;
      TextView mpPrinterModelName = ViewBindings.findChildViewById(rootView, id);
      if (mpPrinterModelName == null) {
        break missingId;
      }

      id = R.id.mp_printer_name_tv;
      TextView mpPrinterNameTv = ViewBindings.findChildViewById(rootView, id);
      if (mpPrinterNameTv == null) {
        break missingId;
      }

      id = R.id.mp_printer_view;
      ImageView mpPrinterView = ViewBindings.findChildViewById(rootView, id);
      if (mpPrinterView == null) {
        break missingId;
      }

      id = R.id.mp_toolbar_text;
      TextView mpToolbarText = ViewBindings.findChildViewById(rootView, id);
      if (mpToolbarText == null) {
        break missingId;
      }

      id = R.id.mpl_button_guideline;
      // A Guideline is looked up like any widget, so a layout without it fails binding just as a
      // missing button would.
      Guideline mplButtonGuideline = ViewBindings.findChildViewById(rootView, id);
      if (mplButtonGuideline == null) {
        break missingId;
      }

      id = R.id.mpl_info_toolbar;
      // The field type is the androidx.appcompat Toolbar. A different view class at this ID fails
      // with ClassCastException at this assignment, not with the missing-view message.
      Toolbar mplInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mplInfoToolbar == null) {
        break missingId;
      }

      // The cast comes after all the lookups and throws ClassCastException if the root is not a
      // ConstraintLayout, before any binding is built.
      ConstraintLayout printerItem = (ConstraintLayout) rootView;

      return new HprViewMpPrinterInfoBinding((ConstraintLayout) rootView, mpAddBeaconButton,
          mpBeaconText, mpDoneButton, mpIdentifyButton, mpInfoSnack, mpPrinterModelName,
          mpPrinterNameTv, mpPrinterView, mpToolbarText, mplButtonGuideline, mplInfoToolbar,
          printerItem);
    }
    // Reached only through a break, this turns the stored int ID into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
