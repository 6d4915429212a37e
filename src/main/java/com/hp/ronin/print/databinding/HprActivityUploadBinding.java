/*
 * Binds the hpr_activity_upload layout, a ConstraintLayout root holding a toolbar, text and image
 * views, three LinearLayout rows with their setting texts and arrows, two included selector
 * layouts and a button. inflate creates the hierarchy and passes it to bind. bind requires every
 * view, checks them in a fixed order and throws on the first one missing. The two selectors are
 * wrapped in their own binding objects instead of being stored as plain views.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprActivityUploadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView colorArrow;

  @NonNull
  public final AppCompatImageView duplexArrow;

  @NonNull
  public final AppCompatImageView paperSizeArrow;

  @NonNull
  public final AppCompatButton uploadButton;

  @NonNull
  public final LinearLayout uploadColor;

  @NonNull
  public final AppCompatTextView uploadColorSetting;

  @NonNull
  public final AppCompatTextView uploadCopies;

  @NonNull
  public final LinearLayout uploadDuplex;

  @NonNull
  public final AppCompatTextView uploadDuplexSetting;

  @NonNull
  public final AppCompatImageView uploadFileIcon;

  @NonNull
  public final AppCompatTextView uploadFilename;

  /**
   * Not a view but the binding for the included layout under upload_minus, built by
   * HprSelectorLeftMinusBinding.bind from the view found there; that layout's own views are
   * reached through this object.
   */
  @NonNull
  public final HprSelectorLeftMinusBinding uploadMinus;

  @NonNull
  public final LinearLayout uploadPaperSize;

  @NonNull
  public final AppCompatTextView uploadPaperSizeSetting;

  /**
   * Like uploadMinus, a nested binding, created from the view found under upload_plus.
   */
  @NonNull
  public final HprSelectorRightPlusBinding uploadPlus;

  @NonNull
  public final AppCompatTextView uploadSize;

  @NonNull
  public final Toolbar uploadToolbar;

  /**
   * Same view as the root returned by getRoot, set by a cast in bind.
   */
  @NonNull
  public final ConstraintLayout viewUpload;

  /**
   * Private so that instances come only from bind after every lookup has passed; the two selector
   * arguments are bindings, not views.
   */
  private HprActivityUploadBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView colorArrow, @NonNull AppCompatImageView duplexArrow,
      @NonNull AppCompatImageView paperSizeArrow, @NonNull AppCompatButton uploadButton,
      @NonNull LinearLayout uploadColor, @NonNull AppCompatTextView uploadColorSetting,
      @NonNull AppCompatTextView uploadCopies, @NonNull LinearLayout uploadDuplex,
      @NonNull AppCompatTextView uploadDuplexSetting, @NonNull AppCompatImageView uploadFileIcon,
      @NonNull AppCompatTextView uploadFilename,
      @NonNull HprSelectorLeftMinusBinding uploadMinus, @NonNull LinearLayout uploadPaperSize,
      @NonNull AppCompatTextView uploadPaperSizeSetting,
      @NonNull HprSelectorRightPlusBinding uploadPlus, @NonNull AppCompatTextView uploadSize,
      @NonNull Toolbar uploadToolbar, @NonNull ConstraintLayout viewUpload) {
    this.rootView = rootView;
    this.colorArrow = colorArrow;
    this.duplexArrow = duplexArrow;
    this.paperSizeArrow = paperSizeArrow;
    this.uploadButton = uploadButton;
    this.uploadColor = uploadColor;
    this.uploadColorSetting = uploadColorSetting;
    this.uploadCopies = uploadCopies;
    this.uploadDuplex = uploadDuplex;
    this.uploadDuplexSetting = uploadDuplexSetting;
    this.uploadFileIcon = uploadFileIcon;
    this.uploadFilename = uploadFilename;
    this.uploadMinus = uploadMinus;
    this.uploadPaperSize = uploadPaperSize;
    this.uploadPaperSizeSetting = uploadPaperSizeSetting;
    this.uploadPlus = uploadPlus;
    this.uploadSize = uploadSize;
    this.uploadToolbar = uploadToolbar;
    this.viewUpload = viewUpload;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprActivityUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprActivityUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the root is added only by the addView below, which requires a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.hpr_activity_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprActivityUploadBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup sets id before searching so that a break leaves the failing id behind for the
      // message after the block. The checks run in this order, and only the first missing view is
      // reported.
      id = R.id.color_arrow;
      AppCompatImageView colorArrow = ViewBindings.findChildViewById(rootView, id);
      if (colorArrow == null) {
        break missingId;
      }

      id = R.id.duplex_arrow;
      AppCompatImageView duplexArrow = ViewBindings.findChildViewById(rootView, id);
      if (duplexArrow == null) {
        break missingId;
      }

      id = R.id.paper_size_arrow;
      AppCompatImageView paperSizeArrow = ViewBindings.findChildViewById(rootView, id);
      if (paperSizeArrow == null) {
        break missingId;
      }

      id = R.id.upload_button;
      AppCompatButton uploadButton = ViewBindings.findChildViewById(rootView, id);
      if (uploadButton == null) {
        break missingId;
      }

      id = R.id.upload_color;
      LinearLayout uploadColor = ViewBindings.findChildViewById(rootView, id);
      if (uploadColor == null) {
        break missingId;
      }

      id = R.id.upload_color_setting;
      AppCompatTextView uploadColorSetting = ViewBindings.findChildViewById(rootView, id);
      if (uploadColorSetting == null) {
        break missingId;
      }

      id = R.id.upload_copies;
      AppCompatTextView uploadCopies = ViewBindings.findChildViewById(rootView, id);
      if (uploadCopies == null) {
        break missingId;
      }

      id = R.id.upload_duplex;
      LinearLayout uploadDuplex = ViewBindings.findChildViewById(rootView, id);
      if (uploadDuplex == null) {
        break missingId;
      }

      id = R.id.upload_duplex_setting;
      AppCompatTextView uploadDuplexSetting = ViewBindings.findChildViewById(rootView, id);
      if (uploadDuplexSetting == null) {
        break missingId;
      }

      id = R.id.upload_file_icon;
      AppCompatImageView uploadFileIcon = ViewBindings.findChildViewById(rootView, id);
      if (uploadFileIcon == null) {
        break missingId;
      }

      id = R.id.upload_filename;
      AppCompatTextView uploadFilename = ViewBindings.findChildViewById(rootView, id);
      if (uploadFilename == null) {
        break missingId;
      }

      id = R.id.upload_minus;
      // Looked up as a plain View, since only the nested binding needs its concrete type; the null
      // check here covers only the root of the include.
      View uploadMinus = ViewBindings.findChildViewById(rootView, id);
      if (uploadMinus == null) {
        break missingId;
      }
      // This call runs before the remaining lookups, so anything it throws for the included layout
      // surfaces before upload_paper_size and the later views are checked. Any such message comes
      // from that class, not from this method.
      HprSelectorLeftMinusBinding binding_uploadMinus = HprSelectorLeftMinusBinding.bind(uploadMinus);

      id = R.id.upload_paper_size;
      LinearLayout uploadPaperSize = ViewBindings.findChildViewById(rootView, id);
      if (uploadPaperSize == null) {
        break missingId;
      }

      id = R.id.upload_paper_size_setting;
      AppCompatTextView uploadPaperSizeSetting = ViewBindings.findChildViewById(rootView, id);
      if (uploadPaperSizeSetting == null) {
        break missingId;
      }

      id = R.id.upload_plus;
      View uploadPlus = ViewBindings.findChildViewById(rootView, id);
      if (uploadPlus == null) {
        break missingId;
      }
      // Handled in the same two steps as upload_minus: a null check on the root of the include,
      // then its own bind.
      HprSelectorRightPlusBinding binding_uploadPlus = HprSelectorRightPlusBinding.bind(uploadPlus);

      id = R.id.upload_size;
      AppCompatTextView uploadSize = ViewBindings.findChildViewById(rootView, id);
      if (uploadSize == null) {
        break missingId;
      }

      id = R.id.upload_toolbar;
      Toolbar uploadToolbar = ViewBindings.findChildViewById(rootView, id);
      if (uploadToolbar == null) {
        break missingId;
      }

      // The cast comes after all lookups, so a root that is not a ConstraintLayout throws
      // ClassCastException only once every child has been found.
      ConstraintLayout viewUpload = (ConstraintLayout) rootView;

      return new HprActivityUploadBinding((ConstraintLayout) rootView, colorArrow, duplexArrow,
          paperSizeArrow, uploadButton, uploadColor, uploadColorSetting, uploadCopies, uploadDuplex,
          uploadDuplexSetting, uploadFileIcon, uploadFilename, binding_uploadMinus, uploadPaperSize,
          uploadPaperSizeSetting, binding_uploadPlus, uploadSize, uploadToolbar, viewUpload);
    }
    // For example, if upload_copies is absent, the break leaves id at R.id.upload_copies and the
    // exception message ends in ":id/upload_copies".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
