/*
 * Binds the progress dialog layout, a RelativeLayout root holding a progress spinner, either by
 * inflating it or from an existing view, and fails at once if the spinner is absent.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprFragmentProgressDialogBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Refers to the same RelativeLayout as rootView, so getRoot() and this field return one object.
   */
  @NonNull
  public final RelativeLayout progressDialog;

  @NonNull
  public final ProgressBar progressSpinner;

  private HprFragmentProgressDialogBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout progressDialog, @NonNull ProgressBar progressSpinner) {
    this.rootView = rootView;
    this.progressDialog = progressDialog;
    this.progressSpinner = progressSpinner;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprFragmentProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprFragmentProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that the layout's own root comes back for bind; addView
    // follows only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.hpr_fragment_progress_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprFragmentProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself serves as progressDialog, so this cast throws ClassCastException before
      // any child lookup if the root is not a RelativeLayout.
      RelativeLayout progressDialog = (RelativeLayout) rootView;

      id = R.id.progress_spinner;
      ProgressBar progressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (progressSpinner == null) {
        break missingId;
      }

      return new HprFragmentProgressDialogBinding((RelativeLayout) rootView, progressDialog,
          progressSpinner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
