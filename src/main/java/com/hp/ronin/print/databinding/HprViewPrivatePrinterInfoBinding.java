/*
 * Holds typed references to the 24 children of the hpr_view_private_printer_info layout, plus its
 * ConstraintLayout root. The children cover the printer image, capability labels and texts, IPP
 * message and job count rows, the toolbar and a select button inside a scroll view. As in the
 * other bindings, inflate produces the root and bind does all the work. bind walks the IDs in
 * alphabetical order of their field names, stops at the first one not found and throws with its
 * resource name. Otherwise it passes every view to the private constructor. printerInfoView and
 * getRoot are both the root itself.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewPrivatePrinterInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView bluetoothOverlayImage;

  @NonNull
  public final TextView colorCapsText;

  @NonNull
  public final TextView colorLabel;

  @NonNull
  public final TextView formatCapsText;

  @NonNull
  public final TextView formatLabel;

  @NonNull
  public final TextView identifyDescriptionText;

  /**
   * Declared as Button, so whatever view carries identify_instruction_text must be a Button or a
   * subclass of it.
   */
  @NonNull
  public final Button identifyInstructionText;

  @NonNull
  public final ImageView infoSpace;

  @NonNull
  public final TextView ippMessages;

  @NonNull
  public final ImageView ippMessagesIv;

  /**
   * A ConstraintLayout Group is a helper that is looked up like any child. Changing its visibility
   * affects the views it references rather than a drawn view of its own.
   */
  @NonNull
  public final Group jobCountGroup;

  @NonNull
  public final ImageView jobCountIv;

  @NonNull
  public final TextView jobCountMessage;

  @NonNull
  public final TextView paperLabel;

  @NonNull
  public final TextView paperSizesText;

  @NonNull
  public final TextView printerCapsLabel;

  @NonNull
  public final ImageView printerImage;

  @NonNull
  public final ScrollView printerInfoScroll;

  /**
   * A second ConstraintLayout, distinct from the root: it is found by ID below the root, whereas
   * printerInfoView is the root.
   */
  @NonNull
  public final ConstraintLayout printerInfoScrollContents;

  @NonNull
  public final AppCompatButton printerInfoSelectButton;

  @NonNull
  public final Toolbar printerInfoToolbar;

  @NonNull
  public final TextView printerInfoToolbarText;

  /**
   * Alias of the root view, filled from the cast in bind rather than from a lookup.
   */
  @NonNull
  public final ConstraintLayout printerInfoView;

  @NonNull
  public final TextView printerModelName;

  @NonNull
  public final TextView printerStatusLabel;

  private HprViewPrivatePrinterInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView bluetoothOverlayImage, @NonNull TextView colorCapsText,
      @NonNull TextView colorLabel, @NonNull TextView formatCapsText, @NonNull TextView formatLabel,
      @NonNull TextView identifyDescriptionText, @NonNull Button identifyInstructionText,
      @NonNull ImageView infoSpace, @NonNull TextView ippMessages,
      @NonNull ImageView ippMessagesIv, @NonNull Group jobCountGroup,
      @NonNull ImageView jobCountIv, @NonNull TextView jobCountMessage,
      @NonNull TextView paperLabel, @NonNull TextView paperSizesText,
      @NonNull TextView printerCapsLabel, @NonNull ImageView printerImage,
      @NonNull ScrollView printerInfoScroll,
      @NonNull ConstraintLayout printerInfoScrollContents,
      @NonNull AppCompatButton printerInfoSelectButton, @NonNull Toolbar printerInfoToolbar,
      @NonNull TextView printerInfoToolbarText, @NonNull ConstraintLayout printerInfoView,
      @NonNull TextView printerModelName, @NonNull TextView printerStatusLabel) {
    this.rootView = rootView;
    this.bluetoothOverlayImage = bluetoothOverlayImage;
    this.colorCapsText = colorCapsText;
    this.colorLabel = colorLabel;
    this.formatCapsText = formatCapsText;
    this.formatLabel = formatLabel;
    this.identifyDescriptionText = identifyDescriptionText;
    this.identifyInstructionText = identifyInstructionText;
    this.infoSpace = infoSpace;
    this.ippMessages = ippMessages;
    this.ippMessagesIv = ippMessagesIv;
    this.jobCountGroup = jobCountGroup;
    this.jobCountIv = jobCountIv;
    this.jobCountMessage = jobCountMessage;
    this.paperLabel = paperLabel;
    this.paperSizesText = paperSizesText;
    this.printerCapsLabel = printerCapsLabel;
    this.printerImage = printerImage;
    this.printerInfoScroll = printerInfoScroll;
    this.printerInfoScrollContents = printerInfoScrollContents;
    this.printerInfoSelectButton = printerInfoSelectButton;
    this.printerInfoToolbar = printerInfoToolbar;
    this.printerInfoToolbarText = printerInfoToolbarText;
    this.printerInfoView = printerInfoView;
    this.printerModelName = printerModelName;
    this.printerStatusLabel = printerStatusLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewPrivatePrinterInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching. Layout parameters written on the root of the layout are ignored
    // in this case.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewPrivatePrinterInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the return value as the layout root, so bind can cast it. When
    // attachToParent is true, parent must be non-null, since addView is called on it directly.
    View root = inflater.inflate(R.layout.hpr_view_private_printer_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewPrivatePrinterInfoBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its resource name.
    int id;
    // id is overwritten before each lookup, so on breaking out of the block it names exactly the
    // child that was not found. Views found earlier are dropped.
    missingId: {
      id = R.id.bluetooth_overlay_image;
      // findChildViewById looks beneath the root, and its generic result is cast on assignment. An
      // ID bound to a view of another class throws ClassCastException, not the missing-view
      // exception.
      ImageView bluetoothOverlayImage = ViewBindings.findChildViewById(rootView, id);
      if (bluetoothOverlayImage == null) {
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

      id = R.id.identify_description_text;
      TextView identifyDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (identifyDescriptionText == null) {
        break missingId;
      }

      id = R.id.identify_instruction_text;
      Button identifyInstructionText = ViewBindings.findChildViewById(rootView, id);
      if (identifyInstructionText == null) {
        break missingId;
      }

      id = R.id.info_space;
      ImageView infoSpace = ViewBindings.findChildViewById(rootView, id);
      if (infoSpace == null) {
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

      // The lookup treats the Group like any other view, so the layout must give it this ID under
      // the root.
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

      id = R.id.printer_caps_label;
      TextView printerCapsLabel = ViewBindings.findChildViewById(rootView, id);
      if (printerCapsLabel == null) {
        break missingId;
      }

      id = R.id.printer_image;
      ImageView printerImage = ViewBindings.findChildViewById(rootView, id);
      if (printerImage == null) {
        break missingId;
      }

      id = R.id.printer_info_scroll;
      ScrollView printerInfoScroll = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoScroll == null) {
        break missingId;
      }

      id = R.id.printer_info_scroll_contents;
      // Requires a ConstraintLayout under this ID somewhere below the root, separate from the
      // root's own cast further on.
      ConstraintLayout printerInfoScrollContents = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoScrollContents == null) {
        break missingId;
      }

      id = R.id.printer_info_select_button;
      AppCompatButton printerInfoSelectButton = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoSelectButton == null) {
        break missingId;
      }

      id = R.id.printer_info_toolbar;
      Toolbar printerInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoToolbar == null) {
        break missingId;
      }

      id = R.id.printer_info_toolbar_text;
      TextView printerInfoToolbarText = ViewBindings.findChildViewById(rootView, id);
      if (printerInfoToolbarText == null) {
        break missingId;
      }

      // The root cast sits here, between printer_info_toolbar_text and printer_model_name, because
      // the lookups follow alphabetical order. A wrong root type is therefore only reported when
      // the 22 earlier lookups succeed; if any of them fails, the missing-view exception is thrown
      // first.
      ConstraintLayout printerInfoView = (ConstraintLayout) rootView;

      id = R.id.printer_model_name;
      TextView printerModelName = ViewBindings.findChildViewById(rootView, id);
      if (printerModelName == null) {
        break missingId;
      }

      id = R.id.printer_status_label;
      TextView printerStatusLabel = ViewBindings.findChildViewById(rootView, id);
      if (printerStatusLabel == null) {
        break missingId;
      }

      // Reached only after all 24 lookups returned non-null and the root cast succeeded, so every
      // public field of the binding is set and non-null.
      return new HprViewPrivatePrinterInfoBinding((ConstraintLayout) rootView,
          bluetoothOverlayImage, colorCapsText, colorLabel, formatCapsText, formatLabel,
          identifyDescriptionText, identifyInstructionText, infoSpace, ippMessages, ippMessagesIv,
          jobCountGroup, jobCountIv, jobCountMessage, paperLabel, paperSizesText, printerCapsLabel,
          printerImage, printerInfoScroll, printerInfoScrollContents, printerInfoSelectButton,
          printerInfoToolbar, printerInfoToolbarText, printerInfoView, printerModelName,
          printerStatusLabel);
    }
    // For example, with both paper_label and printer_image absent, paper_label comes first in the
    // order. The message names paper_label only, and printer_image is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
