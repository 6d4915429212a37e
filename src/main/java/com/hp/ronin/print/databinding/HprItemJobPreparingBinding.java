/*
 * Gives typed access to the views of the hpr_item_job_preparing layout, whose root is a
 * RelativeLayout. Both inflate overloads build the tree from that layout, attach it to a parent
 * only on request, then call bind. bind looks up five child views by id, in a fixed order, before
 * the private constructor stores them in final fields. If any lookup comes back null, no instance
 * is built and a NullPointerException names the first missing id.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class HprItemJobPreparingBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot as a RelativeLayout, the type the cast in bind
   * guarantees.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ConstraintLayout hprRelativelayout;

  @NonNull
  public final TextView preparingJobDetails;

  @NonNull
  public final CardView preparingJobItem;

  @NonNull
  public final TextView preparingJobName;

  @NonNull
  public final ProgressBar preparingProgressSpinner;

  private HprItemJobPreparingBinding(@NonNull RelativeLayout rootView,
      @NonNull ConstraintLayout hprRelativelayout, @NonNull TextView preparingJobDetails,
      @NonNull CardView preparingJobItem, @NonNull TextView preparingJobName,
      @NonNull ProgressBar preparingProgressSpinner) {
    this.rootView = rootView;
    this.hprRelativelayout = hprRelativelayout;
    this.preparingJobDetails = preparingJobDetails;
    this.preparingJobItem = preparingJobItem;
    this.preparingJobName = preparingJobName;
    this.preparingProgressSpinner = preparingProgressSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprItemJobPreparingBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, attributes on the layout root that need a container to resolve are dropped
    // by the inflater, and the view stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprItemJobPreparingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachment off and then calling addView keeps the inflated root as the value
    // given to bind. A null parent is only allowed when attachToParent is false, since addView
    // would otherwise throw NullPointerException.
    View root = inflater.inflate(R.layout.hpr_item_job_preparing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprItemJobPreparingBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.hpr_relativelayout;
      ConstraintLayout hprRelativelayout = ViewBindings.findChildViewById(rootView, id);
      if (hprRelativelayout == null) {
        break missingId;
      }

      id = R.id.preparing_job_details;
      TextView preparingJobDetails = ViewBindings.findChildViewById(rootView, id);
      if (preparingJobDetails == null) {
        break missingId;
      }

      id = R.id.preparing_job_item;
      CardView preparingJobItem = ViewBindings.findChildViewById(rootView, id);
      if (preparingJobItem == null) {
        break missingId;
      }

      id = R.id.preparing_job_name;
      TextView preparingJobName = ViewBindings.findChildViewById(rootView, id);
      if (preparingJobName == null) {
        break missingId;
      }

      id = R.id.preparing_progress_spinner;
      ProgressBar preparingProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (preparingProgressSpinner == null) {
        break missingId;
      }

      // Every lookup above has succeeded here; the cast throws ClassCastException if the root is
      // some other view type.
      return new HprItemJobPreparingBinding((RelativeLayout) rootView, hprRelativelayout,
          preparingJobDetails, preparingJobItem, preparingJobName, preparingProgressSpinner);
    }
    // Only a break lands here, so id is the first view that could not be found. If
    // preparing_job_item is missing, the exception names it and the later name and spinner lookups
    // are skipped.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
