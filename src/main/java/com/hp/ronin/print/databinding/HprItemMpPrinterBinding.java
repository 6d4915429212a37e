/*
 * Binds the hpr_item_mp_printer layout, whose RelativeLayout root is also exposed as printerItem,
 * to three required children: two text views and one image. inflate creates the layout, optionally
 * adds it to a parent, and calls bind. bind looks up the three ids and either builds the binding
 * or throws with the first missing id.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprItemMpPrinterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView mpPrinterModelName;

  @NonNull
  public final TextView mpPrinterName;

  @NonNull
  public final ImageView mpPrinterView;

  /**
   * Refers to the same object as the root returned by getRoot, not to a separate child view.
   */
  @NonNull
  public final RelativeLayout printerItem;

  private HprItemMpPrinterBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView mpPrinterModelName, @NonNull TextView mpPrinterName,
      @NonNull ImageView mpPrinterView, @NonNull RelativeLayout printerItem) {
    this.rootView = rootView;
    this.mpPrinterModelName = mpPrinterModelName;
    this.mpPrinterName = mpPrinterName;
    this.mpPrinterView = mpPrinterView;
    this.printerItem = printerItem;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprItemMpPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprItemMpPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false gives the root LayoutParams of the parent's type
    // while the returned view remains this layout's root.
    View root = inflater.inflate(R.layout.hpr_item_mp_printer, parent, false);
    // parent must be non-null when attachToParent is true; the view stays attached even if bind
    // later throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprItemMpPrinterBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      // With several ids missing, only the first in this order is reported.
      id = R.id.mp_printer_model_name;
      TextView mpPrinterModelName = ViewBindings.findChildViewById(rootView, id);
      if (mpPrinterModelName == null) {
        break missingId;
      }

      id = R.id.mp_printer_name;
      TextView mpPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (mpPrinterName == null) {
        break missingId;
      }

      id = R.id.mp_printer_view;
      ImageView mpPrinterView = ViewBindings.findChildViewById(rootView, id);
      if (mpPrinterView == null) {
        break missingId;
      }

      // The root doubles as printerItem, so it is taken from rootView directly instead of being
      // searched for among the children, and it cannot fail the missing-view check.
      RelativeLayout printerItem = (RelativeLayout) rootView;

      // Both casts need rootView to be a RelativeLayout; any other class throws ClassCastException
      // rather than the missing-view exception.
      return new HprItemMpPrinterBinding((RelativeLayout) rootView, mpPrinterModelName, mpPrinterName,
          mpPrinterView, printerItem);
    }
    // Reached only by a break, so id names the lookup that failed, expanded here to its full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
