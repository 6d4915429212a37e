/*
 * Binds the programming-status dialog layout to typed fields. The inflate overloads build the tree
 * from hpr_view_dialog_mp_program, and bind then finds eleven required children under the
 * RelativeLayout root. Among these are three RelativeLayout sections, for programming, done and
 * error, each with its own text and buttons. The binding only holds references and sets no
 * visibility or text itself. Both inflate and a direct bind call end in the private constructor,
 * so every field of a returned instance is non-null.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewDialogMpProgramBinding implements ViewBinding {
  /**
   * Private and exposed only through getRoot; it is the view passed to bind, cast to
   * RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView mpProgramErrorTitle;

  @NonNull
  public final TextView mpProgramErrorTv;

  @NonNull
  public final ImageView mpProgramStatusCheckIv;

  /**
   * Section container found by ID like the others; its children are looked up from the root
   * directly, not through this container.
   */
  @NonNull
  public final RelativeLayout mpProgramStatusDone;

  @NonNull
  public final RelativeLayout mpProgramStatusError;

  @NonNull
  public final Button mpProgramStatusErrorOk;

  @NonNull
  public final Button mpProgramStatusOk;

  /**
   * Its ProgressBar and status text are separate fields, so a caller can switch sections and
   * update progress without walking the tree.
   */
  @NonNull
  public final RelativeLayout mpProgramStatusProgramming;

  @NonNull
  public final ProgressBar mpProgramStatusProgress;

  @NonNull
  public final TextView mpProgramStatusTitle;

  @NonNull
  public final TextView mpProgramStatusTv;

  /**
   * Called only from bind once all eleven lookups have succeeded; the argument order matches the
   * field list.
   */
  private HprViewDialogMpProgramBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView mpProgramErrorTitle, @NonNull TextView mpProgramErrorTv,
      @NonNull ImageView mpProgramStatusCheckIv, @NonNull RelativeLayout mpProgramStatusDone,
      @NonNull RelativeLayout mpProgramStatusError, @NonNull Button mpProgramStatusErrorOk,
      @NonNull Button mpProgramStatusOk, @NonNull RelativeLayout mpProgramStatusProgramming,
      @NonNull ProgressBar mpProgramStatusProgress, @NonNull TextView mpProgramStatusTitle,
      @NonNull TextView mpProgramStatusTv) {
    this.rootView = rootView;
    this.mpProgramErrorTitle = mpProgramErrorTitle;
    this.mpProgramErrorTv = mpProgramErrorTv;
    this.mpProgramStatusCheckIv = mpProgramStatusCheckIv;
    this.mpProgramStatusDone = mpProgramStatusDone;
    this.mpProgramStatusError = mpProgramStatusError;
    this.mpProgramStatusErrorOk = mpProgramStatusErrorOk;
    this.mpProgramStatusOk = mpProgramStatusOk;
    this.mpProgramStatusProgramming = mpProgramStatusProgramming;
    this.mpProgramStatusProgress = mpProgramStatusProgress;
    this.mpProgramStatusTitle = mpProgramStatusTitle;
    this.mpProgramStatusTv = mpProgramStatusTv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewDialogMpProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here, so the parent only shapes layout params; attachToParent
   * true with a null parent fails with a NullPointerException at addView.
   */
  @NonNull
  public static HprViewDialogMpProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_view_dialog_mp_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewDialogMpProgramBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    // The lookups follow the alphabetical order of the ID names. When several views are missing,
    // only the one earliest in that order is reported, so a second missing view surfaces only
    // after the first is restored.
    missingId: {
      id = R.id.mp_program_error_title;
      TextView mpProgramErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramErrorTitle == null) {
        break missingId;
      }

      id = R.id.mp_program_error_tv;
      TextView mpProgramErrorTv = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramErrorTv == null) {
        break missingId;
      }

      id = R.id.mp_program_status_check_iv;
      ImageView mpProgramStatusCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramStatusCheckIv == null) {
        break missingId;
      }

      id = R.id.mp_program_status_done;
      RelativeLayout mpProgramStatusDone = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramStatusDone == null) {
        break missingId;
      }

      id = R.id.mp_program_status_error;
      RelativeLayout mpProgramStatusError = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramStatusError == null) {
        break missingId;
      }

      id = R.id.mp_program_status_error_ok;
      Button mpProgramStatusErrorOk = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramStatusErrorOk == null) {
        break missingId;
      }

      id = R.id.mp_program_status_ok;
      Button mpProgramStatusOk = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramStatusOk == null) {
        break missingId;
      }

      id = R.id.mp_program_status_programming;
      RelativeLayout mpProgramStatusProgramming = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramStatusProgramming == null) {
        break missingId;
      }

      id = R.id.mp_program_status_progress;
      ProgressBar mpProgramStatusProgress = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramStatusProgress == null) {
        break missingId;
      }

      id = R.id.mp_program_status_title;
      TextView mpProgramStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramStatusTitle == null) {
        break missingId;
      }

      id = R.id.mp_program_status_tv;
      TextView mpProgramStatusTv = ViewBindings.findChildViewById(rootView, id);
      if (mpProgramStatusTv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a RelativeLayout, even when
      // every child was found.
      return new HprViewDialogMpProgramBinding((RelativeLayout) rootView, mpProgramErrorTitle,
          mpProgramErrorTv, mpProgramStatusCheckIv, mpProgramStatusDone, mpProgramStatusError,
          mpProgramStatusErrorOk, mpProgramStatusOk, mpProgramStatusProgramming,
          mpProgramStatusProgress, mpProgramStatusTitle, mpProgramStatusTv);
    }
    // id holds the ID of the lookup that broke out of the block. If mp_program_status_ok were the
    // first missing view, id equals R.id.mp_program_status_ok and its resource name is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
