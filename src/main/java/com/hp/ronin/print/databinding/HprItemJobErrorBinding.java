/*
 * Gives typed access to the views of the hpr_item_job_error layout, whose root must be a
 * RelativeLayout. Both inflate overloads inflate the layout and hand its root to bind, which finds
 * eight required child views by id, one after another. The first id not found stops the lookup and
 * is reported by resource name in a NullPointerException. If all are found, a binding is built
 * whose fields are final and never null.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprItemJobErrorBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView errorDocumentIv;

  @NonNull
  public final TextView errorJobDetails;

  @NonNull
  public final CardView errorJobItem;

  @NonNull
  public final TextView errorJobName;

  @NonNull
  public final ImageView errorPrintingIv;

  @NonNull
  public final ProgressBar errorProgressSpinner;

  @NonNull
  public final CheckBox errorSelectedCb;

  @NonNull
  public final ConstraintLayout hprErrorLayout;

  /**
   * Private, so only bind constructs a binding. The argument order in bind must match this
   * parameter list, since a swap between parameters of the same type, such as the two TextViews,
   * would still compile.
   */
  private HprItemJobErrorBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView errorDocumentIv, @NonNull TextView errorJobDetails,
      @NonNull CardView errorJobItem, @NonNull TextView errorJobName,
      @NonNull ImageView errorPrintingIv, @NonNull ProgressBar errorProgressSpinner,
      @NonNull CheckBox errorSelectedCb, @NonNull ConstraintLayout hprErrorLayout) {
    this.rootView = rootView;
    this.errorDocumentIv = errorDocumentIv;
    this.errorJobDetails = errorJobDetails;
    this.errorJobItem = errorJobItem;
    this.errorJobName = errorJobName;
    this.errorPrintingIv = errorPrintingIv;
    this.errorProgressSpinner = errorProgressSpinner;
    this.errorSelectedCb = errorSelectedCb;
    this.hprErrorLayout = hprErrorLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprItemJobErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflated root gets no layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprItemJobErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_item_job_error, parent, false);
    // Requires a non-null parent when true. The root is added after inflation so that bind still
    // receives the item's own root, not the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprItemJobErrorBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, after a break, it names the view that was not found.
    int id;
    missingId: {
      id = R.id.error_document_iv;
      ImageView errorDocumentIv = ViewBindings.findChildViewById(rootView, id);
      if (errorDocumentIv == null) {
        break missingId;
      }

      id = R.id.error_job_details;
      TextView errorJobDetails = ViewBindings.findChildViewById(rootView, id);
      if (errorJobDetails == null) {
        break missingId;
      }

      id = R.id.error_job_item;
      CardView errorJobItem = ViewBindings.findChildViewById(rootView, id);
      if (errorJobItem == null) {
        break missingId;
      }

      id = R.id.error_job_name;
      TextView errorJobName = ViewBindings.findChildViewById(rootView, id);
      if (errorJobName == null) {
        break missingId;
      }

      id = R.id.error_printing_iv;
      ImageView errorPrintingIv = ViewBindings.findChildViewById(rootView, id);
      if (errorPrintingIv == null) {
        break missingId;
      }

      id = R.id.error_progress_spinner;
      ProgressBar errorProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (errorProgressSpinner == null) {
        break missingId;
      }

      // errorSelectedCb must be a CheckBox, or a subclass of it, in the layout. A view of another
      // class under this id throws ClassCastException at this assignment instead of reaching the
      // missing-id message.
      id = R.id.error_selected_cb;
      CheckBox errorSelectedCb = ViewBindings.findChildViewById(rootView, id);
      if (errorSelectedCb == null) {
        break missingId;
      }

      id = R.id.hpr_error_layout;
      ConstraintLayout hprErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (hprErrorLayout == null) {
        break missingId;
      }

      // Runs only when every lookup succeeded; a root that is not a RelativeLayout throws
      // ClassCastException at this cast.
      return new HprItemJobErrorBinding((RelativeLayout) rootView, errorDocumentIv, errorJobDetails,
          errorJobItem, errorJobName, errorPrintingIv, errorProgressSpinner, errorSelectedCb,
          hprErrorLayout);
    }
    // Only reached through a break, with id holding the failed lookup's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
