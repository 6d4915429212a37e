/*
 * Binds the views of the hpr_view_dialog_simple layout to typed fields. Either inflate overload
 * builds the view tree and passes it to bind. bind looks up each required child by ID and hands
 * the children to the private constructor. The root must be a ConstraintLayout and is exposed
 * twice, through getRoot and through hprSimpleLayout. If any child is absent, bind throws instead
 * of returning a partly filled binding.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewDialogSimpleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout hprSimpleLayout;

  @NonNull
  public final ImageButton simpleDialogXIv;

  @NonNull
  public final ImageView simpleFilesSentCheckIv;

  @NonNull
  public final TextView simpleFilesSentTv;

  @NonNull
  public final TextView simpleFilesTitleTv;

  @NonNull
  public final Button simpleOkButton;

  private HprViewDialogSimpleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout hprSimpleLayout, @NonNull ImageButton simpleDialogXIv,
      @NonNull ImageView simpleFilesSentCheckIv, @NonNull TextView simpleFilesSentTv,
      @NonNull TextView simpleFilesTitleTv, @NonNull Button simpleOkButton) {
    this.rootView = rootView;
    this.hprSimpleLayout = hprSimpleLayout;
    this.simpleDialogXIv = simpleDialogXIv;
    this.simpleFilesSentCheckIv = simpleFilesSentCheckIv;
    this.simpleFilesSentTv = simpleFilesSentTv;
    this.simpleFilesTitleTv = simpleFilesTitleTv;
    this.simpleOkButton = simpleOkButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewDialogSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, so the root receives no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewDialogSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attachToParent is true, because with true LayoutInflater returns the
    // parent rather than the new root, and bind needs the root. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.hpr_view_dialog_simple, parent, false);
    if (attachToParent) {
      // A non-null parent is required whenever attachToParent is true, since a null parent throws
      // NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewDialogSimpleBinding bind(@NonNull View rootView) {
    int id;
    // Each check stores its ID in id before searching, so a break leaves id naming the first
    // missing view in check order. For example, if the title text is absent, checking stops there
    // and the OK button is never looked up.
    missingId: {
      // This cast throws ClassCastException if the root is not a ConstraintLayout, before any
      // child is searched.
      ConstraintLayout hprSimpleLayout = (ConstraintLayout) rootView;

      id = R.id.simple_dialog_x_iv;
      ImageButton simpleDialogXIv = ViewBindings.findChildViewById(rootView, id);
      if (simpleDialogXIv == null) {
        break missingId;
      }

      id = R.id.simple_files_sent_check_iv;
      ImageView simpleFilesSentCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (simpleFilesSentCheckIv == null) {
        break missingId;
      }

      id = R.id.simple_files_sent_tv;
      TextView simpleFilesSentTv = ViewBindings.findChildViewById(rootView, id);
      if (simpleFilesSentTv == null) {
        break missingId;
      }

      id = R.id.simple_files_title_tv;
      TextView simpleFilesTitleTv = ViewBindings.findChildViewById(rootView, id);
      if (simpleFilesTitleTv == null) {
        break missingId;
      }

      id = R.id.simple_ok_button;
      Button simpleOkButton = ViewBindings.findChildViewById(rootView, id);
      if (simpleOkButton == null) {
        break missingId;
      }

      return new HprViewDialogSimpleBinding((ConstraintLayout) rootView, hprSimpleLayout,
          simpleDialogXIv, simpleFilesSentCheckIv, simpleFilesSentTv, simpleFilesTitleTv,
          simpleOkButton);
    }
    // Runs only after a break, turning the numeric ID into its resource name so the message says
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
