/*
 * Binds the views of the hpr_view_jobs layout to typed fields, with a CoordinatorLayout root
 * holding buttons, text views, a RecyclerView, a SwipeRefreshLayout and image views. Either
 * inflate overload builds the tree and calls bind. bind looks up eleven required children in a
 * fixed order and feeds them, with the root, to the private constructor. The root is held both as
 * rootView and as jobsCoordinatorlayout. A missing child stops binding with an exception naming
 * its ID, so a returned binding has no null view fields.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewJobsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button addFileButton;

  @NonNull
  public final Button addFileTopBarButton;

  @NonNull
  public final ConstraintLayout emptyQueueLayout;

  @NonNull
  public final TextView getStartedAddFileTv;

  @NonNull
  public final ConstraintLayout inboxConstraintLayout;

  @NonNull
  public final CoordinatorLayout jobsCoordinatorlayout;

  @NonNull
  public final RecyclerView jobsRecyclerView;

  @NonNull
  public final TextView noFilesQueueTv;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final ConstraintLayout topViewAddDeleteFile;

  @NonNull
  public final ImageView trashButtonTopIV;

  @NonNull
  public final ImageView trashFrameIV;

  /**
   * Only stores references, because all checking happens in bind, which is the only caller.
   */
  private HprViewJobsBinding(@NonNull CoordinatorLayout rootView, @NonNull Button addFileButton,
      @NonNull Button addFileTopBarButton, @NonNull ConstraintLayout emptyQueueLayout,
      @NonNull TextView getStartedAddFileTv, @NonNull ConstraintLayout inboxConstraintLayout,
      @NonNull CoordinatorLayout jobsCoordinatorlayout, @NonNull RecyclerView jobsRecyclerView,
      @NonNull TextView noFilesQueueTv, @NonNull SwipeRefreshLayout swipeRefresh,
      @NonNull ConstraintLayout topViewAddDeleteFile, @NonNull ImageView trashButtonTopIV,
      @NonNull ImageView trashFrameIV) {
    this.rootView = rootView;
    this.addFileButton = addFileButton;
    this.addFileTopBarButton = addFileTopBarButton;
    this.emptyQueueLayout = emptyQueueLayout;
    this.getStartedAddFileTv = getStartedAddFileTv;
    this.inboxConstraintLayout = inboxConstraintLayout;
    this.jobsCoordinatorlayout = jobsCoordinatorlayout;
    this.jobsRecyclerView = jobsRecyclerView;
    this.noFilesQueueTv = noFilesQueueTv;
    this.swipeRefresh = swipeRefresh;
    this.topViewAddDeleteFile = topViewAddDeleteFile;
    this.trashButtonTopIV = trashButtonTopIV;
    this.trashFrameIV = trashFrameIV;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewJobsBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the root gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewJobsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the new root rather than the parent, which bind
    // requires. Attaching, when asked for, is done separately below.
    View root = inflater.inflate(R.layout.hpr_view_jobs, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewJobsBinding bind(@NonNull View rootView) {
    int id;
    // Every check writes its ID into id before the lookup, so a break leaves id on the first
    // missing view. If add_file_button and swipe_refresh are both absent, only add_file_button is
    // reported.
    missingId: {
      id = R.id.add_file_button;
      Button addFileButton = ViewBindings.findChildViewById(rootView, id);
      if (addFileButton == null) {
        break missingId;
      }

      id = R.id.add_file_top_bar_button;
      Button addFileTopBarButton = ViewBindings.findChildViewById(rootView, id);
      if (addFileTopBarButton == null) {
        break missingId;
      }

      id = R.id.empty_queue_layout;
      ConstraintLayout emptyQueueLayout = ViewBindings.findChildViewById(rootView, id);
      if (emptyQueueLayout == null) {
        break missingId;
      }

      id = R.id.get_started_add_file_tv;
      TextView getStartedAddFileTv = ViewBindings.findChildViewById(rootView, id);
      if (getStartedAddFileTv == null) {
        break missingId;
      }

      id = R.id.inbox_constraint_layout;
      ConstraintLayout inboxConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (inboxConstraintLayout == null) {
        break missingId;
      }

      // Taken from the root itself by a cast placed between lookups, so it needs no null check. It
      // throws ClassCastException if the root is not a CoordinatorLayout, and the later IDs are
      // then never searched.
      CoordinatorLayout jobsCoordinatorlayout = (CoordinatorLayout) rootView;

      id = R.id.jobs_recycler_view;
      RecyclerView jobsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (jobsRecyclerView == null) {
        break missingId;
      }

      id = R.id.no_files_queue_tv;
      TextView noFilesQueueTv = ViewBindings.findChildViewById(rootView, id);
      if (noFilesQueueTv == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.top_view_add_delete_file;
      ConstraintLayout topViewAddDeleteFile = ViewBindings.findChildViewById(rootView, id);
      if (topViewAddDeleteFile == null) {
        break missingId;
      }

      id = R.id.trash_button_top_IV;
      ImageView trashButtonTopIV = ViewBindings.findChildViewById(rootView, id);
      if (trashButtonTopIV == null) {
        break missingId;
      }

      id = R.id.trash_frame_IV;
      ImageView trashFrameIV = ViewBindings.findChildViewById(rootView, id);
      if (trashFrameIV == null) {
        break missingId;
      }

      // Reached only when all eleven lookups found their views. The cast repeats the one above and
      // yields the same root object.
      return new HprViewJobsBinding((CoordinatorLayout) rootView, addFileButton, addFileTopBarButton,
          emptyQueueLayout, getStartedAddFileTv, inboxConstraintLayout, jobsCoordinatorlayout,
          jobsRecyclerView, noFilesQueueTv, swipeRefresh, topViewAddDeleteFile, trashButtonTopIV,
          trashFrameIV);
    }
    // Runs only after a break, and getResourceName turns the int ID into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
