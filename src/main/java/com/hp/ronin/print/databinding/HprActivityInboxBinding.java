/*
 * Maps the views of the hpr_activity_inbox layout onto typed fields so callers reach them without
 * their own id lookups. A caller either inflates the layout through inflate, which always ends in
 * bind, or passes an existing hierarchy straight to bind. bind checks the required views in a
 * fixed order and throws on the first one that is absent. Five views are looked up without a check
 * and may end up null. The resulting object holds only final references and does not change after
 * construction.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

/**
 * Holds one reference per bound view; getRoot returns the CoordinatorLayout at the top of the
 * hierarchy, which is the same object as inboxConstraintLayout.
 */
public final class HprActivityInboxBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @Nullable
  public final RelativeLayout bottomSheet;

  @Nullable
  public final ConstraintLayout clPrinterSectionContainer;

  @Nullable
  public final ImageView drawerHandle1;

  @NonNull
  public final AppCompatButton findAPrinterButton;

  @NonNull
  public final FrameLayout findAPrinterButtonFrame;

  @Nullable
  public final Guideline guidelineContainerSeparator;

  /**
   * Despite its name this is the root CoordinatorLayout itself, assigned in bind by casting
   * rootView, not a child found by id.
   */
  @NonNull
  public final CoordinatorLayout inboxConstraintLayout;

  @NonNull
  public final FrameLayout inboxFullContainer;

  @NonNull
  public final ConstraintLayout inboxMainContainer;

  @NonNull
  public final Toolbar inboxToolbar;

  @NonNull
  public final FrameLayout j1Container;

  @NonNull
  public final FrameLayout noInternetFrame;

  @NonNull
  public final FrameLayout p1Container;

  @NonNull
  public final AppCompatButton printJobsButton;

  @Nullable
  public final Guideline printer37Guide;

  @NonNull
  public final FrameLayout s1Container;

  @NonNull
  public final AppCompatButton searchAPrinterButton;

  private HprActivityInboxBinding(@NonNull CoordinatorLayout rootView,
      @Nullable RelativeLayout bottomSheet,
      @Nullable ConstraintLayout clPrinterSectionContainer, @Nullable ImageView drawerHandle1,
      @NonNull AppCompatButton findAPrinterButton,
      @NonNull FrameLayout findAPrinterButtonFrame,
      @Nullable Guideline guidelineContainerSeparator,
      @NonNull CoordinatorLayout inboxConstraintLayout,
      @NonNull FrameLayout inboxFullContainer,
      @NonNull ConstraintLayout inboxMainContainer, @NonNull Toolbar inboxToolbar,
      @NonNull FrameLayout j1Container, @NonNull FrameLayout noInternetFrame,
      @NonNull FrameLayout p1Container, @NonNull AppCompatButton printJobsButton,
      @Nullable Guideline printer37Guide, @NonNull FrameLayout s1Container,
      @NonNull AppCompatButton searchAPrinterButton) {
    this.rootView = rootView;
    this.bottomSheet = bottomSheet;
    this.clPrinterSectionContainer = clPrinterSectionContainer;
    this.drawerHandle1 = drawerHandle1;
    this.findAPrinterButton = findAPrinterButton;
    this.findAPrinterButtonFrame = findAPrinterButtonFrame;
    this.guidelineContainerSeparator = guidelineContainerSeparator;
    this.inboxConstraintLayout = inboxConstraintLayout;
    this.inboxFullContainer = inboxFullContainer;
    this.inboxMainContainer = inboxMainContainer;
    this.inboxToolbar = inboxToolbar;
    this.j1Container = j1Container;
    this.noInternetFrame = noInternetFrame;
    this.p1Container = p1Container;
    this.printJobsButton = printJobsButton;
    this.printer37Guide = printer37Guide;
    this.s1Container = s1Container;
    this.searchAPrinterButton = searchAPrinterButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprActivityInboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprActivityInboxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attachToRoot false so the inflater can still build layout
    // parameters suited to that parent, while attaching is done by hand just below. When
    // attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.hpr_activity_inbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprActivityInboxBinding bind(@NonNull View rootView) {
    // Holds the id of the view being looked up. When a required lookup fails, the break leaves the
    // labelled block with id still set to that view, and the code after the block turns it into
    // the error message.
    int id;
    missingId: {
      // Optional views: present only in some layout variants
      RelativeLayout bottomSheet = ViewBindings.findChildViewById(rootView, R.id.bottom_sheet);

      ConstraintLayout clPrinterSectionContainer = ViewBindings.findChildViewById(rootView,
          R.id.cl_printer_section_container);

      ImageView drawerHandle1 = ViewBindings.findChildViewById(rootView, R.id.drawer_handle1);

      // From here each required view follows the same steps: set id, look up, and break on null.
      // The first absent view in this order is therefore the one reported, even if later ones are
      // missing too.
      id = R.id.find_a_printer_button;
      AppCompatButton findAPrinterButton = ViewBindings.findChildViewById(rootView, id);
      if (findAPrinterButton == null) {
        break missingId;
      }

      id = R.id.find_a_printer_button_frame;
      FrameLayout findAPrinterButtonFrame = ViewBindings.findChildViewById(rootView, id);
      if (findAPrinterButtonFrame == null) {
        break missingId;
      }

      Guideline guidelineContainerSeparator = ViewBindings.findChildViewById(rootView,
          R.id.guideline_container_separator);

      // The root is cast rather than looked up, so a root that is not a CoordinatorLayout throws
      // ClassCastException here, before the remaining required views are checked.
      CoordinatorLayout inboxConstraintLayout = (CoordinatorLayout) rootView;

      id = R.id.inbox_full_container;
      FrameLayout inboxFullContainer = ViewBindings.findChildViewById(rootView, id);
      if (inboxFullContainer == null) {
        break missingId;
      }

      id = R.id.inbox_main_container;
      ConstraintLayout inboxMainContainer = ViewBindings.findChildViewById(rootView, id);
      if (inboxMainContainer == null) {
        break missingId;
      }

      id = R.id.inbox_toolbar;
      Toolbar inboxToolbar = ViewBindings.findChildViewById(rootView, id);
      if (inboxToolbar == null) {
        break missingId;
      }

      id = R.id.j1_container;
      FrameLayout j1Container = ViewBindings.findChildViewById(rootView, id);
      if (j1Container == null) {
        break missingId;
      }

      id = R.id.no_internet_frame;
      FrameLayout noInternetFrame = ViewBindings.findChildViewById(rootView, id);
      if (noInternetFrame == null) {
        break missingId;
      }

      id = R.id.p1_container;
      FrameLayout p1Container = ViewBindings.findChildViewById(rootView, id);
      if (p1Container == null) {
        break missingId;
      }

      id = R.id.print_jobs_button;
      AppCompatButton printJobsButton = ViewBindings.findChildViewById(rootView, id);
      if (printJobsButton == null) {
        break missingId;
      }

      Guideline printer37Guide = ViewBindings.findChildViewById(rootView, R.id.printer_37_guide);

      id = R.id.s1_container;
      FrameLayout s1Container = ViewBindings.findChildViewById(rootView, id);
      if (s1Container == null) {
        break missingId;
      }

      id = R.id.search_a_printer_button;
      AppCompatButton searchAPrinterButton = ViewBindings.findChildViewById(rootView, id);
      if (searchAPrinterButton == null) {
        break missingId;
      }

      return new HprActivityInboxBinding((CoordinatorLayout) rootView, bottomSheet,
          clPrinterSectionContainer, drawerHandle1, findAPrinterButton, findAPrinterButtonFrame,
          guidelineContainerSeparator, inboxConstraintLayout, inboxFullContainer,
          inboxMainContainer, inboxToolbar, j1Container, noInternetFrame, p1Container,
          printJobsButton, printer37Guide, s1Container, searchAPrinterButton);
    }
    // getResourceName gives the full name in package:type/entry form, so a missing inbox_toolbar,
    // for example, yields a message ending in ":id/inbox_toolbar". bind signals a layout that
    // lacks a required view with a NullPointerException, never with a null result.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
