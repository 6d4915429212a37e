/*
 * Binds the alerts screen: a toolbar with its title text, a swipe-refresh container, a
 * RecyclerView for jobs, the image view alertEmptyView and a RelativeLayout jobsListView. Inflate
 * passes the root to bind. bind looks up six children in order, aborts at the first one missing,
 * and takes jobErrorsPplAuths from the root itself. Callers get a binding only if all six lookups
 * succeed.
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
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewAlertsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alertEmptyView;

  @NonNull
  public final RecyclerView alertJobList;

  @NonNull
  public final SwipeRefreshLayout alertsSwipeRefresh;

  @NonNull
  public final Toolbar alertsToolbar;

  @NonNull
  public final TextView alertsToolbarText;

  /**
   * Same object as the root view. bind assigns it by casting, not by an id lookup.
   */
  @NonNull
  public final RelativeLayout jobErrorsPplAuths;

  /**
   * A child found by id, distinct from the root-backed jobErrorsPplAuths.
   */
  @NonNull
  public final RelativeLayout jobsListView;

  private HprViewAlertsBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alertEmptyView,
      @NonNull RecyclerView alertJobList, @NonNull SwipeRefreshLayout alertsSwipeRefresh,
      @NonNull Toolbar alertsToolbar, @NonNull TextView alertsToolbarText,
      @NonNull RelativeLayout jobErrorsPplAuths, @NonNull RelativeLayout jobsListView) {
    this.rootView = rootView;
    this.alertEmptyView = alertEmptyView;
    this.alertJobList = alertJobList;
    this.alertsSwipeRefresh = alertsSwipeRefresh;
    this.alertsToolbar = alertsToolbar;
    this.alertsToolbarText = alertsToolbarText;
    this.jobErrorsPplAuths = jobErrorsPplAuths;
    this.jobsListView = jobsListView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewAlertsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewAlertsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.hpr_view_alerts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewAlertsBinding bind(@NonNull View rootView) {
    // A missing required view breaks out to the error below.
    int id;
    missingId: {
      // Each step sets id before its lookup, so a break carries the failed id to the error. For
      // example, a layout without alerts_toolbar passes three lookups and then reports
      // R.id.alerts_toolbar.
      id = R.id.alert_empty_view;
      ImageView alertEmptyView = ViewBindings.findChildViewById(rootView, id);
      if (alertEmptyView == null) {
        break missingId;
      }

      id = R.id.alert_job_list;
      RecyclerView alertJobList = ViewBindings.findChildViewById(rootView, id);
      if (alertJobList == null) {
        break missingId;
      }

      id = R.id.alerts_swipe_refresh;
      SwipeRefreshLayout alertsSwipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (alertsSwipeRefresh == null) {
        break missingId;
      }

      id = R.id.alerts_toolbar;
      Toolbar alertsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (alertsToolbar == null) {
        break missingId;
      }

      id = R.id.alerts_toolbar_text;
      TextView alertsToolbarText = ViewBindings.findChildViewById(rootView, id);
      if (alertsToolbarText == null) {
        break missingId;
      }

      // The cast cannot yield null, so there is no check. A root of another type throws
      // ClassCastException before jobs_list_view is looked up.
      RelativeLayout jobErrorsPplAuths = (RelativeLayout) rootView;

      id = R.id.jobs_list_view;
      RelativeLayout jobsListView = ViewBindings.findChildViewById(rootView, id);
      if (jobsListView == null) {
        break missingId;
      }

      // The root is cast again for the typed field and is the same object as jobErrorsPplAuths.
      return new HprViewAlertsBinding((RelativeLayout) rootView, alertEmptyView, alertJobList,
          alertsSwipeRefresh, alertsToolbar, alertsToolbarText, jobErrorsPplAuths, jobsListView);
    }
    // The message carries the package:type/entry name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
