/*
 * Holds typed references to the views of the hpr_item_job_printing_row layout, so callers can
 * reach each one without their own lookups. A caller either inflates the layout through one of the
 * two inflate methods, which both end in bind, or passes an already inflated root straight to
 * bind. bind searches the root for every required child id in a fixed order, and it stops and
 * throws at the first one it cannot find. Otherwise it hands all the found views to the private
 * constructor, which stores them in final fields. After that the binding holds no other state, and
 * getRoot returns the LinearLayout that was bound.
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

/**
 * Instances can only come from bind, since the constructor is private, so every field is non-null
 * once an object exists: bind returns nothing unless each lookup succeeded.
 */
public final class HprItemJobPrintingRowBinding implements ViewBinding {
  /**
   * The bound layout root is kept private and exposed only through getRoot, which narrows the
   * ViewBinding return type to LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Public view fields are final and set once in the constructor; each one is the descendant of
   * the root whose id bind looked up for it, for example cancel_actions_layout for this field.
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

  @NonNull
  public final ProgressBar errorProgressSpinner;

  /**
   * The five Guideline fields are looked up like any other child, so the layout must still declare
   * each guideline by id or bind fails, even though a Guideline only positions other views.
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

  @NonNull
  public final CardView jobDetailsCardView;

  @NonNull
  public final ConstraintLayout jobDetailsLayout;

  /**
   * The checked and unchecked image views are separate required children; both must be present for
   * bind to succeed, and this class does not choose which one is shown.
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

  /**
   * There are two progress bar and text pairs, one under printing_cancel ids and one under
   * printing_canceling ids, and bind requires all four views.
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
  public final ImageView readyDocumentIv;

  @NonNull
  public final CardView readyJobItem;

  @NonNull
  public final TextView readyJobName;

  @NonNull
  public final TextView readyJobStatus;

  /**
   * The four separator lines are plain View references, since no more specific type is needed to
   * find them; bind looks them up in the order four, one, three, two, which decides which id is
   * reported when several are missing.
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

  /**
   * Only bind calls this constructor, and it passes the views in the same order as the parameters.
   * The argument list is long and positional, so adding a view means changing the parameter list,
   * the assignments and the call in bind together, or a view of matching type could land in the
   * wrong field.
   */
  private HprItemJobPrintingRowBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout cancelActionsLayout, @NonNull ImageView colorModeIv,
      @NonNull TextView colorTv, @NonNull TextView copiesAmountTv, @NonNull TextView copiesTv,
      @NonNull ProgressBar errorProgressSpinner, @NonNull Guideline guidelineKeyValueSeparator,
      @NonNull Guideline guidelineMiddleEndSeparator, @NonNull Guideline guidelineMiddleStartSeparator,
      @NonNull Guideline guidelineStartSeparator, @NonNull Guideline guidelineValueEndSeparator,
      @NonNull ConstraintLayout hprReadyLayout, @NonNull CardView jobDetailsCardView,
      @NonNull ConstraintLayout jobDetailsLayout, @NonNull ImageView jobsrowCheckboxImageChecked,
      @NonNull ImageView jobsrowCheckboxImageUnchecked, @NonNull TextView numberOfPagesTv,
      @NonNull TextView paperTv, @NonNull TextView paperTypeTv,
      @NonNull ProgressBar printingCancelProgressBar, @NonNull TextView printingCancelTv,
      @NonNull ProgressBar printingCancelingProgressBar, @NonNull TextView printingCancelingTv,
      @NonNull ImageView readyDocumentIv, @NonNull CardView readyJobItem,
      @NonNull TextView readyJobName, @NonNull TextView readyJobStatus,
      @NonNull View separatorLineFour, @NonNull View separatorLineOne,
      @NonNull View separatorLineThree, @NonNull View separatorLineTwo, @NonNull TextView submitTimeTv,
      @NonNull TextView submitTimeValueTv, @NonNull ImageView upDownIV,
      @NonNull ImageView warningIconIv) {
    // These are plain assignments with no checks; the non-null guarantee comes from bind, not from
    // here.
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same root that bind received, so adding it to a parent is the caller's job
    // unless inflate already attached it.
    return rootView;
  }

  @NonNull
  public static HprItemJobPrintingRowBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container and is not
    // attached; a caller that needs params matching a parent should use the three-argument
    // overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprItemJobPrintingRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the inflater can still build layout params
    // for the root from it while leaving the view unattached; attaching is then done by hand
    // below, and a null parent is allowed at this step.
    View root = inflater.inflate(R.layout.hpr_item_job_printing_row, parent, false);
    if (attachToParent) {
      // This is reached only when attachToParent is true; parent must then be non-null, or this
      // call throws a NullPointerException before any binding exists.
      parent.addView(root);
    }
    // Binding happens after any attach, so if a view is missing, bind throws while the root is
    // already inside the parent.
    return bind(root);
  }

  /**
   * Turns a root view into a binding. rootView must be a LinearLayout, because the constructor
   * call casts it, and a different type throws ClassCastException only after all lookups have
   * passed.
   */
  @NonNull
  public static HprItemJobPrintingRowBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block is the single exit for failures: every break jumps past the block with id
    // still holding the lookup that failed, while success returns from inside it. For example, if
    // color_tv is absent, the first two lookups pass, id is set to R.id.color_tv, the third lookup
    // returns null, and the error names that id.
    missingId: {
      id = R.id.cancel_actions_layout;
      // findChildViewById searches the root's descendants for the id and returns null when none
      // matches, rather than throwing, which is what lets each step test for null and break.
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

      // This is reached only after every lookup has passed, and the cast to LinearLayout is the
      // one place the root's type is checked.
      return new HprItemJobPrintingRowBinding((LinearLayout) rootView, cancelActionsLayout,
          colorModeIv, colorTv, copiesAmountTv, copiesTv, errorProgressSpinner,
          guidelineKeyValueSeparator, guidelineMiddleEndSeparator, guidelineMiddleStartSeparator,
          guidelineStartSeparator, guidelineValueEndSeparator, hprReadyLayout, jobDetailsCardView,
          jobDetailsLayout, jobsrowCheckboxImageChecked, jobsrowCheckboxImageUnchecked,
          numberOfPagesTv, paperTv, paperTypeTv, printingCancelProgressBar, printingCancelTv,
          printingCancelingProgressBar, printingCancelingTv, readyDocumentIv, readyJobItem,
          readyJobName, readyJobStatus, separatorLineFour, separatorLineOne, separatorLineThree,
          separatorLineTwo, submitTimeTv, submitTimeValueTv, upDownIV, warningIconIv);
    }
    // id still holds the failed lookup, so getResourceName turns it into the readable resource
    // name, in the usual package:type/entry form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown rather than returning null, so callers never see a partly
    // filled binding; the message carries only the first missing id in lookup order, even if
    // several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
