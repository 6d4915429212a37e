/*
 * Gives typed access to the views of the hpr_item_job_printing layout: name and detail text,
 * document and status images, an error layout, and cancel actions that each pair a label with a
 * progress bar. Both inflate overloads build the tree from that layout and pass its root to bind,
 * adding it to a parent first only when asked. bind resolves eleven child views by id, one after
 * another, and only when all are present does the private constructor receive them along with the
 * root cast to RelativeLayout. A missing view stops the lookups at that point and raises a
 * NullPointerException carrying its resource name. An instance holds only these final references.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class HprItemJobPrintingBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot. bind casts it to RelativeLayout, so a root of any other
   * type never produces an instance.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Assigned only in the constructor and checked non-null in bind, so callers can use it without
   * null checks.
   */
  @NonNull
  public final ConstraintLayout cancelActionsLayout;

  @NonNull
  public final ConstraintLayout hprErrorLayout;

  /**
   * This bar and printingCancelingProgressBar are separate views under distinct ids, each paired
   * with its own text view.
   */
  @NonNull
  public final ProgressBar printingCancelProgressBar;

  @NonNull
  public final TextView printingCancelTv;

  @NonNull
  public final ProgressBar printingCancelingProgressBar;

  @NonNull
  public final TextView printingCancelingTv;

  @NonNull
  public final ImageView printingDocumentIv;

  @NonNull
  public final TextView printingJobDetails;

  @NonNull
  public final CardView printingJobItem;

  @NonNull
  public final TextView printingJobName;

  @NonNull
  public final ImageView printingStatusIv;

  private HprItemJobPrintingBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout cancelActionsLayout, @NonNull ConstraintLayout hprErrorLayout,
      @NonNull ProgressBar printingCancelProgressBar, @NonNull TextView printingCancelTv,
      @NonNull ProgressBar printingCancelingProgressBar, @NonNull TextView printingCancelingTv,
      @NonNull ImageView printingDocumentIv, @NonNull TextView printingJobDetails,
      @NonNull CardView printingJobItem, @NonNull TextView printingJobName,
      @NonNull ImageView printingStatusIv) {
    this.rootView = rootView;
    this.cancelActionsLayout = cancelActionsLayout;
    this.hprErrorLayout = hprErrorLayout;
    this.printingCancelProgressBar = printingCancelProgressBar;
    this.printingCancelTv = printingCancelTv;
    this.printingCancelingProgressBar = printingCancelingProgressBar;
    this.printingCancelingTv = printingCancelingTv;
    this.printingDocumentIv = printingDocumentIv;
    this.printingJobDetails = printingJobDetails;
    this.printingJobItem = printingJobItem;
    this.printingJobName = printingJobName;
    this.printingStatusIv = printingStatusIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprItemJobPrintingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot apply the XML root's container-specific layout params,
    // and the view stays unattached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprItemJobPrintingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout params here, because attachment is always passed as
    // false. The optional addView keeps the root as what bind receives. Calling with
    // attachToParent true and a null parent fails with NullPointerException.
    View root = inflater.inflate(R.layout.hpr_item_job_printing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprItemJobPrintingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // The labelled block lets any failed lookup jump past the constructor call to the shared error
    // path below, without a separate throw for each of the eleven views.
    missingId: {
      id = R.id.cancel_actions_layout;
      ConstraintLayout cancelActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelActionsLayout == null) {
        break missingId;
      }

      id = R.id.hpr_error_layout;
      ConstraintLayout hprErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (hprErrorLayout == null) {
        break missingId;
      }

      id = R.id.printing_cancel_progress_bar;
      ProgressBar printingCancelProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (printingCancelProgressBar == null) {
        break missingId;
      }

      id = R.id.printing_cancel_tv;
      TextView printingCancelTv = ViewBindings.findChildViewById(rootView, id);
      if (printingCancelTv == null) {
        break missingId;
      }

      id = R.id.printing_canceling_progress_bar;
      ProgressBar printingCancelingProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (printingCancelingProgressBar == null) {
        break missingId;
      }

      id = R.id.printing_canceling_tv;
      TextView printingCancelingTv = ViewBindings.findChildViewById(rootView, id);
      if (printingCancelingTv == null) {
        break missingId;
      }

      id = R.id.printing_document_iv;
      ImageView printingDocumentIv = ViewBindings.findChildViewById(rootView, id);
      if (printingDocumentIv == null) {
        break missingId;
      }

      id = R.id.printing_job_details;
      TextView printingJobDetails = ViewBindings.findChildViewById(rootView, id);
      if (printingJobDetails == null) {
        break missingId;
      }

      id = R.id.printing_job_item;
      CardView printingJobItem = ViewBindings.findChildViewById(rootView, id);
      if (printingJobItem == null) {
        break missingId;
      }

      id = R.id.printing_job_name;
      TextView printingJobName = ViewBindings.findChildViewById(rootView, id);
      if (printingJobName == null) {
        break missingId;
      }

      id = R.id.printing_status_iv;
      ImageView printingStatusIv = ViewBindings.findChildViewById(rootView, id);
      if (printingStatusIv == null) {
        break missingId;
      }

      // Reached only once all eleven lookups have returned a view. The cast throws
      // ClassCastException if rootView is not a RelativeLayout, so bind suits only the root of
      // this layout.
      return new HprItemJobPrintingBinding((RelativeLayout) rootView, cancelActionsLayout,
          hprErrorLayout, printingCancelProgressBar, printingCancelTv,
          printingCancelingProgressBar, printingCancelingTv, printingDocumentIv, printingJobDetails,
          printingJobItem, printingJobName, printingStatusIv);
    }
    // id still holds the lookup that broke out. If printing_document_iv is absent, the message
    // names it, and printing_job_details onward are never searched. getResourceName resolves it to
    // the package-qualified form, such as package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
