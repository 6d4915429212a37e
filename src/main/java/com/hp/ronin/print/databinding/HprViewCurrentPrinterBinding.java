/*
 * Holds direct references to every ID-tagged view of the hpr_view_current_printer layout, so
 * callers can reach them without repeated lookups. Either inflate overload first builds the view
 * tree from that layout and then hands its root to bind. bind looks up each of the thirty required
 * child views in a fixed order and only then calls the private constructor. A binding therefore
 * exists only when all lookups succeeded; a single absent ID aborts bind with a
 * NullPointerException naming that ID. Every field is final and set once, so the binding holds no
 * mutable state of its own.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hp.ronin.print.R;

/** Binding class for {@code hpr_view_current_printer.xml}. */
public final class HprViewCurrentPrinterBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot. bind obtains it by casting the view it was
   * given, so that view must itself be a ConstraintLayout.
   */
  @NonNull private final ConstraintLayout rootView;

  /**
   * A Guideline is a ConstraintLayout helper that positions constraints but draws nothing. It is
   * still a required lookup in bind, so removing it from the layout breaks binding.
   */
  @NonNull public final Guideline bottomSheetHeight;

  @NonNull public final AppCompatTextView changePrinter;

  @NonNull public final TextView colorCapsText;

  @NonNull public final TextView colorLabel;

  @NonNull public final TextView formatCapsText;

  @NonNull public final TextView formatLabel;

  @NonNull public final TextView ippMessages;

  @NonNull public final ImageView ippMessagesIv;

  @NonNull public final ConstraintLayout ippMessagesLayout;

  /**
   * A ConstraintLayout Group applies visibility changes to the views it references, so hiding this
   * one hides every member listed in the layout, not just itself.
   */
  @NonNull public final Group jobCountGroup;

  @NonNull public final ImageView jobCountIv;

  @NonNull public final TextView jobCountMessage;

  @NonNull public final AppCompatButton locatePrinterButton;

  @NonNull public final TextView locatePrinterText;

  @NonNull public final TextView paperLabel;

  @NonNull public final TextView paperSizesText;

  @NonNull public final TextView pplChangePrinter;

  @NonNull public final Button pplPrinterButton;

  @NonNull public final ImageView pplPrinterIv;

  @NonNull public final RelativeLayout pplPrinterLayout;

  @NonNull public final TextView pplPrinterName;

  @NonNull public final AppCompatImageView printerBadge;

  @NonNull public final TextView printerCapsLabel;

  /**
   * Typed as a Lottie animation view, so besides ordinary image calls it can play animations
   * through the Lottie library's API.
   */
  @NonNull public final LottieAnimationView printerImage;

  @NonNull public final ScrollView printerInfoScroll;

  @NonNull public final AppCompatTextView printerName;

  @NonNull public final TextView printerStatusLabel;

  @NonNull public final AppCompatTextView printerSubTitle;

  @NonNull public final AppCompatTextView printerTitle;

  @NonNull public final ConstraintLayout privatePrinterLayout;

  /**
   * Private, so instances come only from bind, after every lookup has returned a non-null view.
   * The parameter order matches the field order and bind's argument list, so adding a view means
   * updating all three in step.
   */
  private HprViewCurrentPrinterBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline bottomSheetHeight, @NonNull AppCompatTextView changePrinter,
      @NonNull TextView colorCapsText, @NonNull TextView colorLabel,
      @NonNull TextView formatCapsText, @NonNull TextView formatLabel,
      @NonNull TextView ippMessages, @NonNull ImageView ippMessagesIv,
      @NonNull ConstraintLayout ippMessagesLayout, @NonNull Group jobCountGroup,
      @NonNull ImageView jobCountIv, @NonNull TextView jobCountMessage,
      @NonNull AppCompatButton locatePrinterButton, @NonNull TextView locatePrinterText,
      @NonNull TextView paperLabel, @NonNull TextView paperSizesText,
      @NonNull TextView pplChangePrinter, @NonNull Button pplPrinterButton,
      @NonNull ImageView pplPrinterIv, @NonNull RelativeLayout pplPrinterLayout,
      @NonNull TextView pplPrinterName, @NonNull AppCompatImageView printerBadge,
      @NonNull TextView printerCapsLabel, @NonNull LottieAnimationView printerImage,
      @NonNull ScrollView printerInfoScroll, @NonNull AppCompatTextView printerName,
      @NonNull TextView printerStatusLabel, @NonNull AppCompatTextView printerSubTitle,
      @NonNull AppCompatTextView printerTitle, @NonNull ConstraintLayout privatePrinterLayout) {
    this.rootView = rootView;
    this.bottomSheetHeight = bottomSheetHeight;
    this.changePrinter = changePrinter;
    this.colorCapsText = colorCapsText;
    this.colorLabel = colorLabel;
    this.formatCapsText = formatCapsText;
    this.formatLabel = formatLabel;
    this.ippMessages = ippMessages;
    this.ippMessagesIv = ippMessagesIv;
    this.ippMessagesLayout = ippMessagesLayout;
    this.jobCountGroup = jobCountGroup;
    this.jobCountIv = jobCountIv;
    this.jobCountMessage = jobCountMessage;
    this.locatePrinterButton = locatePrinterButton;
    this.locatePrinterText = locatePrinterText;
    this.paperLabel = paperLabel;
    this.paperSizesText = paperSizesText;
    this.pplChangePrinter = pplChangePrinter;
    this.pplPrinterButton = pplPrinterButton;
    this.pplPrinterIv = pplPrinterIv;
    this.pplPrinterLayout = pplPrinterLayout;
    this.pplPrinterName = pplPrinterName;
    this.printerBadge = printerBadge;
    this.printerCapsLabel = printerCapsLabel;
    this.printerImage = printerImage;
    this.printerInfoScroll = printerInfoScroll;
    this.printerName = printerName;
    this.printerStatusLabel = printerStatusLabel;
    this.printerSubTitle = printerSubTitle;
    this.printerTitle = printerTitle;
    this.privatePrinterLayout = privatePrinterLayout;
  }

  /**
   * Satisfies ViewBinding. The returned root is the same object that was passed to bind, so
   * attaching or removing it moves the whole layout.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating without a parent: the root gets no layout params from a container, and
   * the caller must add it somewhere.
   */
  @NonNull
  public static HprViewCurrentPrinterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   * When it is false, parent may be null and only informs inflation.
   */
  @NonNull
  public static HprViewCurrentPrinterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent together with false lets the inflater build layout params suited to parent
    // without adding the view yet. The add below then happens only on request, and bind always
    // receives the new root.
    View root = inflater.inflate(R.layout.hpr_view_current_printer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the thirty required views beneath rootView, each with ViewBindings.findChildViewById,
   * and builds the binding only if none is missing.
   */
  @NonNull
  public static HprViewCurrentPrinterBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after any break, it still holds the ID whose
    // lookup failed.
    int id;
    // Each failed lookup breaks out of this block, skipping the constructor call and falling
    // through to the error path. The order of lookups decides which ID is reported when several
    // are absent. For example, if both change_printer and printer_title were missing, id would
    // hold R.id.change_printer at the break, and only that name would appear in the message.
    missingId: {
      id = R.id.bottom_sheet_height;
      // The generic return type of findChildViewById takes the declared local type. A view found
      // under this ID but of another class fails here with ClassCastException rather than
      // returning null.
      Guideline bottomSheetHeight = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetHeight == null) {
        break missingId;
      }

      id = R.id.change_printer;
      AppCompatTextView changePrinter = ViewBindings.findChildViewById(rootView, id);
      if (changePrinter == null) {
        break missingId;
      }

      id = R.id.color_caps_text;
      TextView colorCapsText = ViewBindings.findChildViewById(rootView, id);
      if (colorCapsText == null) {
        break missingId;
      }

      id = R.id.color_label;
      TextView colorLabel = ViewBindings.findChildViewById(rootView, id);
      if (colorLabel == null) {
        break missingId;
      }

      id = R.id.format_caps_text;
      TextView formatCapsText = ViewBindings.findChildViewById(rootView, id);
      if (formatCapsText == null) {
        break missingId;
      }

      id = R.id.format_label;
      TextView formatLabel = ViewBindings.findChildViewById(rootView, id);
      if (formatLabel == null) {
        break missingId;
      }

      id = R.id.ipp_messages;
      TextView ippMessages = ViewBindings.findChildViewById(rootView, id);
      if (ippMessages == null) {
        break missingId;
      }

      id = R.id.ipp_messages_iv;
      ImageView ippMessagesIv = ViewBindings.findChildViewById(rootView, id);
      if (ippMessagesIv == null) {
        break missingId;
      }

      id = R.id.ipp_messages_layout;
      ConstraintLayout ippMessagesLayout = ViewBindings.findChildViewById(rootView, id);
      if (ippMessagesLayout == null) {
        break missingId;
      }

      id = R.id.job_count_group;
      Group jobCountGroup = ViewBindings.findChildViewById(rootView, id);
      if (jobCountGroup == null) {
        break missingId;
      }

      id = R.id.job_count_iv;
      ImageView jobCountIv = ViewBindings.findChildViewById(rootView, id);
      if (jobCountIv == null) {
        break missingId;
      }

      id = R.id.job_count_message;
      TextView jobCountMessage = ViewBindings.findChildViewById(rootView, id);
      if (jobCountMessage == null) {
        break missingId;
      }

      id = R.id.locate_printer_button;
      AppCompatButton locatePrinterButton = ViewBindings.findChildViewById(rootView, id);
      if (locatePrinterButton == null) {
        break missingId;
      }

      id = R.id.locate_printer_text;
      TextView locatePrinterText = ViewBindings.findChildViewById(rootView, id);
      if (locatePrinterText == null) {
        break missingId;
      }

      id = R.id.paper_label;
      TextView paperLabel = ViewBindings.findChildViewById(rootView, id);
      if (paperLabel == null) {
        break missingId;
      }

      id = R.id.paper_sizes_text;
      TextView paperSizesText = ViewBindings.findChildViewById(rootView, id);
      if (paperSizesText == null) {
        break missingId;
      }

      id = R.id.ppl_change_printer;
      TextView pplChangePrinter = ViewBindings.findChildViewById(rootView, id);
      if (pplChangePrinter == null) {
        break missingId;
      }

      id = R.id.ppl_printer_button;
      Button pplPrinterButton = ViewBindings.findChildViewById(rootView, id);
      if (pplPrinterButton == null) {
        break missingId;
      }

      id = R.id.ppl_printer_iv;
      ImageView pplPrinterIv = ViewBindings.findChildViewById(rootView, id);
      if (pplPrinterIv == null) {
        break missingId;
      }

      id = R.id.ppl_printer_layout;
      RelativeLayout pplPrinterLayout = ViewBindings.findChildViewById(rootView, id);
      if (pplPrinterLayout == null) {
        break missingId;
      }

      id = R.id.ppl_printer_name;
      TextView pplPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (pplPrinterName == null) {
        break missingId;
      }

      id = R.id.printer_badge;
      AppCompatImageView printerBadge = ViewBindings.findChildViewById(rootView, id);
      if (printerBadge == null) {
        break missingId;
      }

      id = R.id.printer_caps_label;
      TextView printerCapsLabel = ViewBindings.findChildViewById(rootView, id);
      if (printerCapsLabel == null) {
        break missingId;
      }

      id = R.id.printer_image;
      LottieAnimationView printerImage = ViewBindings.findChildViewById(rootView, id);
      if (printerImage == null) {
        break missingId;
      }

      id = R.id.printer_info_scroll;
      ScrollView printerInfoScroll = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoScroll == null) {
        break missingId;
      }

      id = R.id.printer_name;
      AppCompatTextView printerName = ViewBindings.findChildViewById(rootView, id);
      if (printerName == null) {
        break missingId;
      }

      id = R.id.printer_status_label;
      TextView printerStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (printerStatusLabel == null) {
        break missingId;
      }

      id = R.id.printer_sub_title;
      AppCompatTextView printerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (printerSubTitle == null) {
        break missingId;
      }

      id = R.id.printer_title;
      AppCompatTextView printerTitle = ViewBindings.findChildViewById(rootView, id);
      if (printerTitle == null) {
        break missingId;
      }

      // The last lookup; getting past it means all thirty views were found.
      id = R.id.private_printer_layout;
      ConstraintLayout privatePrinterLayout = ViewBindings.findChildViewById(rootView, id);
      if (privatePrinterLayout == null) {
        break missingId;
      }

      // The root cast runs only after all lookups succeed. A root of the wrong class therefore
      // surfaces here as ClassCastException, not as the missing-ID error below.
      return new HprViewCurrentPrinterBinding((ConstraintLayout) rootView, bottomSheetHeight,
          changePrinter, colorCapsText, colorLabel, formatCapsText, formatLabel, ippMessages,
          ippMessagesIv, ippMessagesLayout, jobCountGroup, jobCountIv, jobCountMessage,
          locatePrinterButton, locatePrinterText, paperLabel, paperSizesText, pplChangePrinter,
          pplPrinterButton, pplPrinterIv, pplPrinterLayout, pplPrinterName, printerBadge,
          printerCapsLabel, printerImage, printerInfoScroll, printerName, printerStatusLabel,
          printerSubTitle, printerTitle, privatePrinterLayout);
    }
    // Reached only through a break. getResourceName turns the numeric ID left in id into its full
    // resource name, so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a layout lacking a required ID fails at bind time, instead of producing
    // a binding with a null field that would fail later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
