/*
 * Gives typed access to the views of the hpr_item_job_load_more layout so callers avoid repeated
 * id lookups. Both inflate overloads build the view tree from that layout, optionally add it to a
 * parent, and hand the root to bind. bind finds five child views by id and passes them to the
 * private constructor. That makes bind the only way an instance is created, and it fails if any of
 * those views is absent.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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

public final class HprItemJobLoadMoreBinding implements ViewBinding {
  /**
   * Private and reachable only through getRoot, whose return type narrows ViewBinding's View to
   * the LinearLayout that bind cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ConstraintLayout hprLoadMoreLayout;

  @NonNull
  public final RelativeLayout hprLoadingJobsLayout;

  @NonNull
  public final CardView loadMoreContainer;

  @NonNull
  public final TextView loadMoreTv;

  @NonNull
  public final ProgressBar loadingProgressSpinner;

  private HprItemJobLoadMoreBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout hprLoadMoreLayout, @NonNull RelativeLayout hprLoadingJobsLayout,
      @NonNull CardView loadMoreContainer, @NonNull TextView loadMoreTv,
      @NonNull ProgressBar loadingProgressSpinner) {
    this.rootView = rootView;
    this.hprLoadMoreLayout = hprLoadMoreLayout;
    this.hprLoadingJobsLayout = hprLoadingJobsLayout;
    this.loadMoreContainer = loadMoreContainer;
    this.loadMoreTv = loadMoreTv;
    this.loadingProgressSpinner = loadingProgressSpinner;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprItemJobLoadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the inflater cannot resolve the root's XML layout params against any
    // container, and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprItemJobLoadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root's layout params are built for it, but attachment is left to
    // the next step, so inflate still returns this binding rather than the parent. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.hpr_item_job_load_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprItemJobLoadMoreBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.hpr_load_more_layout;
      ConstraintLayout hprLoadMoreLayout = ViewBindings.findChildViewById(rootView, id);
      if (hprLoadMoreLayout == null) {
        break missingId;
      }

      id = R.id.hpr_loading_jobs_layout;
      RelativeLayout hprLoadingJobsLayout = ViewBindings.findChildViewById(rootView, id);
      if (hprLoadingJobsLayout == null) {
        break missingId;
      }

      id = R.id.load_more_container;
      CardView loadMoreContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreContainer == null) {
        break missingId;
      }

      id = R.id.load_more_tv;
      TextView loadMoreTv = ViewBindings.findChildViewById(rootView, id);
      if (loadMoreTv == null) {
        break missingId;
      }

      id = R.id.loading_progress_spinner;
      ProgressBar loadingProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (loadingProgressSpinner == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, so bind expects the
      // root of this layout's tree.
      return new HprItemJobLoadMoreBinding((LinearLayout) rootView, hprLoadMoreLayout,
          hprLoadingJobsLayout, loadMoreContainer, loadMoreTv, loadingProgressSpinner);
    }
    // Reached only through a break, with id still holding the lookup that failed. For example, if
    // load_more_tv is absent, the message names that id and loading_progress_spinner is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
