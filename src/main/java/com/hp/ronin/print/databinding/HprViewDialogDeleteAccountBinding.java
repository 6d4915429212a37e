/*
 * Binds the hpr_view_dialog_delete_account layout, exposing its two ConstraintLayout sections
 * together with the buttons, texts and progress bar they contain. inflate builds the view tree and
 * passes the root to bind, which looks up all nine required views in declaration order before
 * calling the private constructor. A missing view stops bind at the first absent ID and throws a
 * NullPointerException carrying that ID's resource name, so no partially filled binding is ever
 * returned.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

/** Binding class for {@code hpr_view_dialog_delete_account.xml}. */
public final class HprViewDialogDeleteAccountBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * Like deleteAccountMainLayout, found by searching beneath the root. Each is therefore a nested
   * ConstraintLayout and not the root itself.
   */
  @NonNull public final ConstraintLayout deleteAccountErrorLayout;

  @NonNull public final ConstraintLayout deleteAccountMainLayout;

  @NonNull public final Button deleteErrorOkBtn;

  @NonNull public final TextView deleteErrorText;

  @NonNull public final Button deleteMainCancelBtn;

  @NonNull public final Button deleteMainOkBtn;

  @NonNull public final ProgressBar deleteMainProgressSpinner;

  @NonNull public final TextView deleteMainText;

  @NonNull public final TextView deleteMainTitle;

  /**
   * Private: bind is the only caller, and it passes the views in the same order as the field
   * declarations.
   */
  private HprViewDialogDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout deleteAccountErrorLayout,
      @NonNull ConstraintLayout deleteAccountMainLayout, @NonNull Button deleteErrorOkBtn,
      @NonNull TextView deleteErrorText, @NonNull Button deleteMainCancelBtn,
      @NonNull Button deleteMainOkBtn, @NonNull ProgressBar deleteMainProgressSpinner,
      @NonNull TextView deleteMainText, @NonNull TextView deleteMainTitle) {
    this.rootView = rootView;
    this.deleteAccountErrorLayout = deleteAccountErrorLayout;
    this.deleteAccountMainLayout = deleteAccountMainLayout;
    this.deleteErrorOkBtn = deleteErrorOkBtn;
    this.deleteErrorText = deleteErrorText;
    this.deleteMainCancelBtn = deleteMainCancelBtn;
    this.deleteMainOkBtn = deleteMainOkBtn;
    this.deleteMainProgressSpinner = deleteMainProgressSpinner;
    this.deleteMainText = deleteMainText;
    this.deleteMainTitle = deleteMainTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewDialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent is passed to the inflater only for layout params. The root is added to parent only when
   * attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static HprViewDialogDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_view_dialog_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewDialogDeleteAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The first lookup. If the error layout is missing, id already holds its ID when the break
      // jumps to the failure path.
      id = R.id.delete_account_error_layout;
      ConstraintLayout deleteAccountErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountErrorLayout == null) {
        break missingId;
      }

      id = R.id.delete_account_main_layout;
      ConstraintLayout deleteAccountMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (deleteAccountMainLayout == null) {
        break missingId;
      }

      id = R.id.delete_error_ok_btn;
      Button deleteErrorOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteErrorOkBtn == null) {
        break missingId;
      }

      id = R.id.delete_error_text;
      TextView deleteErrorText = ViewBindings.findChildViewById(rootView, id);
      if (deleteErrorText == null) {
        break missingId;
      }

      id = R.id.delete_main_cancel_btn;
      Button deleteMainCancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteMainCancelBtn == null) {
        break missingId;
      }

      id = R.id.delete_main_ok_btn;
      Button deleteMainOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteMainOkBtn == null) {
        break missingId;
      }

      id = R.id.delete_main_progress_spinner;
      ProgressBar deleteMainProgressSpinner = ViewBindings.findChildViewById(rootView, id);
      if (deleteMainProgressSpinner == null) {
        break missingId;
      }

      id = R.id.delete_main_text;
      TextView deleteMainText = ViewBindings.findChildViewById(rootView, id);
      if (deleteMainText == null) {
        break missingId;
      }

      id = R.id.delete_main_title;
      TextView deleteMainTitle = ViewBindings.findChildViewById(rootView, id);
      if (deleteMainTitle == null) {
        break missingId;
      }

      // Reached only when all nine lookups returned views. The cast requires the bound root to be
      // a ConstraintLayout.
      return new HprViewDialogDeleteAccountBinding((ConstraintLayout) rootView,
          deleteAccountErrorLayout, deleteAccountMainLayout, deleteErrorOkBtn, deleteErrorText,
          deleteMainCancelBtn, deleteMainOkBtn, deleteMainProgressSpinner, deleteMainText,
          deleteMainTitle);
    }
    // Converts the ID left by the failed lookup into its resource name. For example, a layout
    // without delete_main_title fails after eight successful lookups and reports that name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
