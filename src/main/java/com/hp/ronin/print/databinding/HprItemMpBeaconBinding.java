/*
 * Binds the hpr_item_mp_beacon layout, whose root is a ConstraintLayout, to nine required
 * descendants: two text views, two images and five guidelines. inflate creates the layout,
 * optionally adds it to a parent, and passes the root to bind. bind resolves each id in turn and
 * either builds the binding or throws with the name of the first id it could not find. Callers
 * reach the views through the public final fields and getRoot.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprItemMpBeaconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView beaconName;

  @NonNull
  public final TextView beaconUuid;

  @NonNull
  public final ImageView beaconView;

  @NonNull
  public final Guideline findPrinterTextEndGuideline;

  @NonNull
  public final ImageView more;

  @NonNull
  public final Guideline moreEndGuide;

  @NonNull
  public final Guideline moreStartGuide;

  @NonNull
  public final Guideline printerEndGuideline;

  @NonNull
  public final Guideline printerStartGuideline;

  /**
   * Private, so bind is the only source of instances. Every argument has been null-checked before
   * this point.
   */
  private HprItemMpBeaconBinding(@NonNull ConstraintLayout rootView, @NonNull TextView beaconName,
      @NonNull TextView beaconUuid, @NonNull ImageView beaconView,
      @NonNull Guideline findPrinterTextEndGuideline, @NonNull ImageView more,
      @NonNull Guideline moreEndGuide, @NonNull Guideline moreStartGuide,
      @NonNull Guideline printerEndGuideline, @NonNull Guideline printerStartGuideline) {
    this.rootView = rootView;
    this.beaconName = beaconName;
    this.beaconUuid = beaconUuid;
    this.beaconView = beaconView;
    this.findPrinterTextEndGuideline = findPrinterTextEndGuideline;
    this.more = more;
    this.moreEndGuide = moreEndGuide;
    this.moreStartGuide = moreStartGuide;
    this.printerEndGuideline = printerEndGuideline;
    this.printerStartGuideline = printerStartGuideline;
  }

  /**
   * Returns the root narrowed to ConstraintLayout, the same object that bind received and cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprItemMpBeaconBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root's XML layout attributes are not applied until the caller places
    // the view in a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprItemMpBeaconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build matching LayoutParams. Keeping attachToRoot false makes the
    // inflater return this layout's root, not the parent.
    View root = inflater.inflate(R.layout.hpr_item_mp_beacon, parent, false);
    // parent must be non-null whenever attachToParent is true. The view is added before bind runs,
    // so a bind failure leaves it attached.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprItemMpBeaconBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      // The checks run in the order shown; when several ids are missing, only the first one in
      // this order appears in the exception.
      id = R.id.beacon_name;
      TextView beaconName = ViewBindings.findChildViewById(rootView, id);
      if (beaconName == null) {
        break missingId;
      }

      id = R.id.beacon_uuid;
      TextView beaconUuid = ViewBindings.findChildViewById(rootView, id);
      if (beaconUuid == null) {
        break missingId;
      }

      id = R.id.beacon_view;
      ImageView beaconView = ViewBindings.findChildViewById(rootView, id);
      if (beaconView == null) {
        break missingId;
      }

      id = R.id.find_printer_text_end_guideline;
      // A view found under this id but not a Guideline fails with ClassCastException at this
      // assignment, not with the missing-view message.
      Guideline findPrinterTextEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (findPrinterTextEndGuideline == null) {
        break missingId;
      }

      id = R.id.more;
      ImageView more = ViewBindings.findChildViewById(rootView, id);
      if (more == null) {
        break missingId;
      }

      id = R.id.more_end_guide;
      Guideline moreEndGuide = ViewBindings.findChildViewById(rootView, id);
      if (moreEndGuide == null) {
        break missingId;
      }

      id = R.id.more_start_guide;
      Guideline moreStartGuide = ViewBindings.findChildViewById(rootView, id);
      if (moreStartGuide == null) {
        break missingId;
      }

      id = R.id.printer_end_guideline;
      Guideline printerEndGuideline = ViewBindings.findChildViewById(rootView, id);
      if (printerEndGuideline == null) {
        break missingId;
      }

      id = R.id.printer_start_guideline;
      Guideline printerStartGuideline = ViewBindings.findChildViewById(rootView, id);
      if (printerStartGuideline == null) {
        break missingId;
      }

      // The cast requires the supplied root to be a ConstraintLayout; any other class throws
      // ClassCastException here, after all nine lookups have succeeded.
      return new HprItemMpBeaconBinding((ConstraintLayout) rootView, beaconName, beaconUuid,
          beaconView, findPrinterTextEndGuideline, more, moreEndGuide, moreStartGuide,
          printerEndGuideline, printerStartGuideline);
    }
    // id still holds the lookup that failed, and getResourceName expands it to its full resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
