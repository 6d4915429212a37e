/*
 * Collects the views of the hpr_item_job_row layout into one object of typed, non-null references,
 * so callers don't have to look up ids themselves. The two static inflate methods build the layout
 * from a LayoutInflater, optionally add it to a parent, and then pass the root to bind. bind finds
 * each of the 35 required descendants by id in a fixed order and builds the instance through the
 * private constructor, or throws naming the first id it could not find. Callers then use the
 * public final fields, and getRoot for the LinearLayout that contains everything. A binding keeps
 * no state beyond the references it was given, and each call returns a new instance over the
 * supplied view tree.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprItemJobRowBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the supplied view to that class, so getRoot can hand
   * it out with no cast at the call site.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Like every field below, this is assigned once in the constructor from a lookup that bind has
   * already checked for null, so it never holds null during the binding's lifetime.
   */
  @NonNull
  public final ConstraintLayout cancelActionsLayout;

  @NonNull
  public final ImageView colorModeIv;

  @NonNull
  public final TextView colorTv;

  @NonNull
  public final TextView copiesAmountTv;

  @NonNull
  public final TextView copiesTv;

  /**
   * This spinner and the two printing-cancel progress bars further down are separate ProgressBar
   * instances with their own ids, so changing the visibility or progress of one leaves the others
   * untouched.
   */
  @NonNull
  public final ProgressBar errorProgressSpinner;

  /**
   * The five Guideline fields are ConstraintLayout helpers that take no space on screen. They are
   * still required lookups, so deleting one from the layout makes bind throw just like a missing
   * TextView.
   */
  @NonNull
  public final Guideline guidelineKeyValueSeparator;

  @NonNull
  public final Guideline guidelineMiddleEndSeparator;

  @NonNull
  public final Guideline guidelineMiddleStartSeparator;

  @NonNull
  public final Guideline guidelineStartSeparator;

  @NonNull
  public final Guideline guidelineValueEndSeparator;

  @NonNull
  public final ConstraintLayout hprReadyLayout;

  /**
   * jobDetailsCardView and readyJobItem are two distinct CardView descendants of the LinearLayout
   * root; neither of them is the root itself.
   */
  @NonNull
  public final CardView jobDetailsCardView;

  @NonNull
  public final ConstraintLayout jobDetailsLayout;

  /**
   * The checked and unchecked images are two independent views. This class only exposes them, so
   * whichever code holds the binding decides which one is visible.
   */
  @NonNull
  public final ImageView jobsrowCheckboxImageChecked;

  @NonNull
  public final ImageView jobsrowCheckboxImageUnchecked;

  @NonNull
  public final TextView numberOfPagesTv;

  @NonNull
  public final TextView paperTv;

  @NonNull
  public final TextView paperTypeTv;

  @NonNull
  public final ProgressBar printingCancelProgressBar;

  @NonNull
  public final TextView printingCancelTv;

  @NonNull
  public final ProgressBar printingCancelingProgressBar;

  @NonNull
  public final TextView printingCancelingTv;

  @NonNull
  public final ImageView readyDocumentIv;

  @NonNull
  public final CardView readyJobItem;

  @NonNull
  public final TextView readyJobName;

  @NonNull
  public final TextView readyJobStatus;

  /**
   * The four separator lines are bound as plain View, so only the base View API is available on
   * them without a cast.
   */
  @NonNull
  public final View separatorLineFour;

  @NonNull
  public final View separatorLineOne;

  @NonNull
  public final View separatorLineThree;

  @NonNull
  public final View separatorLineTwo;

  @NonNull
  public final TextView submitTimeTv;

  @NonNull
  public final TextView submitTimeValueTv;

  @NonNull
  public final ImageView upDownIV;

  @NonNull
  public final ImageView warningIconIv;

  private HprItemJobRowBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout cancelActionsLayout, @NonNull ImageView colorModeIv,
      @NonNull TextView colorTv, @NonNull TextView copiesAmountTv, @NonNull TextView copiesTv,
      @NonNull ProgressBar errorProgressSpinner, @NonNull Guideline guidelineKeyValueSeparator,
      @NonNull Guideline guidelineMiddleEndSeparator,
      @NonNull Guideline guidelineMiddleStartSeparator, @NonNull Guideline guidelineStartSeparator,
      @NonNull Guideline guidelineValueEndSeparator, @NonNull ConstraintLayout hprReadyLayout,
      @NonNull CardView jobDetailsCardView, @NonNull ConstraintLayout jobDetailsLayout,
      @NonNull ImageView jobsrowCheckboxImageChecked,
      @NonNull ImageView jobsrowCheckboxImageUnchecked, @NonNull TextView numberOfPagesTv,
      @NonNull TextView paperTv, @NonNull TextView paperTypeTv,
      @NonNull ProgressBar printingCancelProgressBar, @NonNull TextView printingCancelTv,
      @NonNull ProgressBar printingCancelingProgressBar, @NonNull TextView printingCancelingTv,
      @NonNull ImageView readyDocumentIv, @NonNull CardView readyJobItem,
      @NonNull TextView readyJobName, @NonNull TextView readyJobStatus,
      @NonNull View separatorLineFour, @NonNull View separatorLineOne,
      @NonNull View separatorLineThree, @NonNull View separatorLineTwo,
      @NonNull TextView submitTimeTv, @NonNull TextView submitTimeValueTv,
      @NonNull ImageView upDownIV, @NonNull ImageView warningIconIv) {
    this.rootView = rootView;
    this.cancelActionsLayout = cancelActionsLayout;
    this.colorModeIv = colorModeIv;
    this.colorTv = colorTv;
    this.copiesAmountTv = copiesAmountTv;
    this.copiesTv = copiesTv;
    this.errorProgressSpinner = errorProgressSpinner;
    this.guidelineKeyValueSeparator = guidelineKeyValueSeparator;
    this.guidelineMiddleEndSeparator = guidelineMiddleEndSeparator;
    this.guidelineMiddleStartSeparator = guidelineMiddleStartSeparator;
    this.guidelineStartSeparator = guidelineStartSeparator;
    this.guidelineValueEndSeparator = guidelineValueEndSeparator;
    this.hprReadyLayout = hprReadyLayout;
    this.jobDetailsCardView = jobDetailsCardView;
    this.jobDetailsLayout = jobDetailsLayout;
    this.jobsrowCheckboxImageChecked = jobsrowCheckboxImageChecked;
    this.jobsrowCheckboxImageUnchecked = jobsrowCheckboxImageUnchecked;
    this.numberOfPagesTv = numberOfPagesTv;
    this.paperTv = paperTv;
    this.paperTypeTv = paperTypeTv;
    this.printingCancelProgressBar = printingCancelProgressBar;
    this.printingCancelTv = printingCancelTv;
    this.printingCancelingProgressBar = printingCancelingProgressBar;
    this.printingCancelingTv = printingCancelingTv;
    this.readyDocumentIv = readyDocumentIv;
    this.readyJobItem = readyJobItem;
    this.readyJobName = readyJobName;
    this.readyJobStatus = readyJobStatus;
    this.separatorLineFour = separatorLineFour;
    this.separatorLineOne = separatorLineOne;
    this.separatorLineThree = separatorLineThree;
    this.separatorLineTwo = separatorLineTwo;
    this.submitTimeTv = submitTimeTv;
    this.submitTimeValueTv = submitTimeValueTv;
    this.upDownIV = upDownIV;
    this.warningIconIv = warningIconIv;
  }

  /**
   * Narrows ViewBinding.getRoot to LinearLayout through a covariant return; it is the same object
   * that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build LayoutParams from, so the layout
   * attributes on the XML root are not applied until the caller adds the view to a container.
   */
  @NonNull
  public static HprItemJobRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprItemJobRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets the inflater create LayoutParams matching
    // the parent's type while still returning the layout's own root. With true it would return the
    // parent, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.hpr_item_job_row, parent, false);
    // Attaching happens here instead of inside the inflater. When attachToParent is true, parent
    // must be non-null, because it is dereferenced directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the view has been added, so if a required view is missing the exception is
    // thrown while the new root stays attached to parent.
    return bind(root);
  }

  @NonNull
  public static HprItemJobRowBinding bind(@NonNull View rootView) {
    // The first missing child view breaks out of the block and is reported by its id.
    int id;
    missingId: {
      // The lookup order decides which id gets reported. If both color_tv and paper_tv were
      // missing, the loop stops at color_tv, and paper_tv is never checked.
      id = R.id.cancel_actions_layout;
      // The generic lookup is cast to the declared local type at this assignment. A view with this
      // id but of another class therefore raises ClassCastException rather than the missing-view
      // message.
      ConstraintLayout cancelActionsLayout = ViewBindings.findChildViewById(rootView, id);
      if (cancelActionsLayout == null) {
        break missingId;
      }

      id = R.id.color_mode_iv;
      ImageView colorModeIv = ViewBindings.findChildViewById(rootView, id);
      if (colorModeIv == null) {
        break missingId;
      }

      id = R.id.color_tv;
      TextView colorTv = ViewBindings.findChildViewById(rootView, id);
      if (colorTv == null) {
        break missingId;
      }

      id = R.id.copies_amount_tv;
      TextView copiesAmountTv = ViewBindings.findChildViewById(rootView, id);
      if (copiesAmountTv == null) {
        break missingId;
      }

      id = R.id.copies_tv;
      TextView copiesTv = ViewBindings.findChildViewById(rootView, id);
      if (copiesTv == null) {
        break missingId;
      }

      id = R.id.error_progress_spinner;
      ProgressBar errorProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (errorProgressSpinner == null) {
        break missingId;
      }

      // Guideline ids are camel case rather than snake case, but they are found and checked
      // exactly like the rest.
      id = R.id.guidelineKeyValueSeparator;
      Guideline guidelineKeyValueSeparator = ViewBindings.findChildViewById(rootView, id);
      if (guidelineKeyValueSeparator == null) {
        break missingId;
      }

      id = R.id.guidelineMiddleEndSeparator;
      Guideline guidelineMiddleEndSeparator = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMiddleEndSeparator == null) {
        break missingId;
      }

      id = R.id.guidelineMiddleStartSeparator;
      Guideline guidelineMiddleStartSeparator = ViewBindings.findChildViewById(rootView, id);
      if (guidelineMiddleStartSeparator == null) {
        break missingId;
      }

      id = R.id.guidelineStartSeparator;
      Guideline guidelineStartSeparator = ViewBindings.findChildViewById(rootView, id);
      if (guidelineStartSeparator == null) {
        break missingId;
      }

      id = R.id.guidelineValueEndSeparator;
      Guideline guidelineValueEndSeparator = ViewBindings.findChildViewById(rootView, id);
      if (guidelineValueEndSeparator == null) {
        break missingId;
      }

      id = R.id.hpr_ready_layout;
      ConstraintLayout hprReadyLayout = ViewBindings.findChildViewById(rootView, id);
      if (hprReadyLayout == null) {
        break missingId;
      }

      id = R.id.job_details_card_view;
      CardView jobDetailsCardView = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsCardView == null) {
        break missingId;
      }

      id = R.id.job_details_layout;
      ConstraintLayout jobDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsLayout == null) {
        break missingId;
      }

      id = R.id.jobsrow_checkbox_image_checked;
      ImageView jobsrowCheckboxImageChecked = ViewBindings.findChildViewById(rootView, id);
      if (jobsrowCheckboxImageChecked == null) {
        break missingId;
      }

      id = R.id.jobsrow_checkbox_image_unchecked;
      ImageView jobsrowCheckboxImageUnchecked = ViewBindings.findChildViewById(rootView, id);
      if (jobsrowCheckboxImageUnchecked == null) {
        break missingId;
      }

      // From here on the checks cover the text, progress and image views for pages, paper, cancel
      // state and the ready job. Each one still breaks out on the first null.
      id = R.id.number_of_pages_tv;
      TextView numberOfPagesTv = ViewBindings.findChildViewById(rootView, id);
      if (numberOfPagesTv == null) {
        break missingId;
      }

      id = R.id.paper_tv;
      TextView paperTv = ViewBindings.findChildViewById(rootView, id);
      if (paperTv == null) {
        break missingId;
      }

      id = R.id.paper_type_tv;
      TextView paperTypeTv = ViewBindings.findChildViewById(rootView, id);
      if (paperTypeTv == null) {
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

      id = R.id.ready_document_iv;
      ImageView readyDocumentIv = ViewBindings.findChildViewById(rootView, id);
      if (readyDocumentIv == null) {
        break missingId;
      }

      id = R.id.ready_job_item;
      CardView readyJobItem = ViewBindings.findChildViewById(rootView, id);
      if (readyJobItem == null) {
        break missingId;
      }

      id = R.id.ready_job_name;
      TextView readyJobName = ViewBindings.findChildViewById(rootView, id);
      if (readyJobName == null) {
        break missingId;
      }

      id = R.id.ready_job_status;
      TextView readyJobStatus = ViewBindings.findChildViewById(rootView, id);
      if (readyJobStatus == null) {
        break missingId;
      }

      // The separators are checked in the order four, one, three, two, matching the constructor's
      // parameter order rather than numeric order.
      id = R.id.separator_line_four;
      View separatorLineFour = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineFour == null) {
        break missingId;
      }

      id = R.id.separator_line_one;
      View separatorLineOne = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineOne == null) {
        break missingId;
      }

      id = R.id.separator_line_three;
      View separatorLineThree = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineThree == null) {
        break missingId;
      }

      id = R.id.separator_line_two;
      View separatorLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (separatorLineTwo == null) {
        break missingId;
      }

      id = R.id.submit_time_tv;
      TextView submitTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (submitTimeTv == null) {
        break missingId;
      }

      id = R.id.submit_time_value_tv;
      TextView submitTimeValueTv = ViewBindings.findChildViewById(rootView, id);
      if (submitTimeValueTv == null) {
        break missingId;
      }

      id = R.id.upDown_IV;
      ImageView upDownIV = ViewBindings.findChildViewById(rootView, id);
      if (upDownIV == null) {
        break missingId;
      }

      id = R.id.warning_icon_iv;
      ImageView warningIconIv = ViewBindings.findChildViewById(rootView, id);
      if (warningIconIv == null) {
        break missingId;
      }

      // This return is reached only when all 35 lookups found a view. The cast makes a root of any
      // class other than LinearLayout fail with ClassCastException.
      return new HprItemJobRowBinding((LinearLayout) rootView, cancelActionsLayout, colorModeIv,
          colorTv, copiesAmountTv, copiesTv, errorProgressSpinner, guidelineKeyValueSeparator,
          guidelineMiddleEndSeparator, guidelineMiddleStartSeparator, guidelineStartSeparator,
          guidelineValueEndSeparator, hprReadyLayout, jobDetailsCardView, jobDetailsLayout,
          jobsrowCheckboxImageChecked, jobsrowCheckboxImageUnchecked, numberOfPagesTv, paperTv,
          paperTypeTv, printingCancelProgressBar, printingCancelTv, printingCancelingProgressBar,
          printingCancelingTv, readyDocumentIv, readyJobItem, readyJobName, readyJobStatus,
          separatorLineFour, separatorLineOne, separatorLineThree, separatorLineTwo, submitTimeTv,
          submitTimeValueTv, upDownIV, warningIconIv);
    }
    // This line is reached only through a break, so id still holds the lookup that failed.
    // getResourceName turns it into the full package:type/entry name, for example one ending in
    // id/color_tv.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps bind's @NonNull contract, so callers never get a
    // partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
