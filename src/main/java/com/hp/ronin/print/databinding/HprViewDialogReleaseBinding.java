/*
 * Binds the release dialog layout to typed fields under a RelativeLayout root. The inflate
 * overloads build the tree from hpr_view_dialog_release and then call bind. bind looks up seven
 * required children, among them two RelativeLayout sections for sending and job-sent, a
 * ProgressBar and a close ImageButton. The binding changes no view state itself. Its fields are
 * filled only by the private constructor after every lookup succeeds.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewDialogReleaseBinding implements ViewBinding {
  /**
   * Private; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView filesSentCheckIv;

  @NonNull
  public final TextView filesSentTv;

  /**
   * Section container; the check image and sent text are found by their own IDs from the root, so
   * moving them between sections does not break bind.
   */
  @NonNull
  public final RelativeLayout releaseDialogJobSent;

  @NonNull
  public final ProgressBar releaseDialogProgress;

  @NonNull
  public final RelativeLayout releaseDialogSending;

  @NonNull
  public final TextView releaseDialogTitle;

  @NonNull
  public final ImageButton releaseDialogXIv;

  /**
   * Called solely by bind with views already checked for null.
   */
  private HprViewDialogReleaseBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView filesSentCheckIv, @NonNull TextView filesSentTv,
      @NonNull RelativeLayout releaseDialogJobSent, @NonNull ProgressBar releaseDialogProgress,
      @NonNull RelativeLayout releaseDialogSending, @NonNull TextView releaseDialogTitle,
      @NonNull ImageButton releaseDialogXIv) {
    this.rootView = rootView;
    this.filesSentCheckIv = filesSentCheckIv;
    this.filesSentTv = filesSentTv;
    this.releaseDialogJobSent = releaseDialogJobSent;
    this.releaseDialogProgress = releaseDialogProgress;
    this.releaseDialogSending = releaseDialogSending;
    this.releaseDialogTitle = releaseDialogTitle;
    this.releaseDialogXIv = releaseDialogXIv;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attach; the returned root must be added to a container by the caller.
   */
  @NonNull
  public static HprViewDialogReleaseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only provides layout params during inflation; it is attached by addView afterwards,
   * and a null parent with attachToParent true throws a NullPointerException there.
   */
  @NonNull
  public static HprViewDialogReleaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hpr_view_dialog_release, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewDialogReleaseBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one is reported by its ID.
    int id;
    missingId: {
      // The seven lookups run in the order of the ID names, so a missing files_sent_check_iv is
      // reported ahead of any other missing view.
      id = R.id.files_sent_check_iv;
      ImageView filesSentCheckIv = ViewBindings.findChildViewById(rootView, id);
      if (filesSentCheckIv == null) {
        break missingId;
      }

      id = R.id.files_sent_tv;
      TextView filesSentTv = ViewBindings.findChildViewById(rootView, id);
      if (filesSentTv == null) {
        break missingId;
      }

      id = R.id.release_dialog_job_sent;
      RelativeLayout releaseDialogJobSent = ViewBindings.findChildViewById(rootView, id);
      if (releaseDialogJobSent == null) {
        break missingId;
      }

      id = R.id.release_dialog_progress;
      ProgressBar releaseDialogProgress = ViewBindings.findChildViewById(rootView, id);
      if (releaseDialogProgress == null) {
        break missingId;
      }

      id = R.id.release_dialog_sending;
      RelativeLayout releaseDialogSending = ViewBindings.findChildViewById(rootView, id);
      if (releaseDialogSending == null) {
        break missingId;
      }

      id = R.id.release_dialog_title;
      TextView releaseDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (releaseDialogTitle == null) {
        break missingId;
      }

      id = R.id.release_dialog_x_iv;
      ImageButton releaseDialogXIv = ViewBindings.findChildViewById(rootView, id);
      if (releaseDialogXIv == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the inflated root is not a RelativeLayout.
      return new HprViewDialogReleaseBinding((RelativeLayout) rootView, filesSentCheckIv,
          filesSentTv, releaseDialogJobSent, releaseDialogProgress, releaseDialogSending,
          releaseDialogTitle, releaseDialogXIv);
    }
    // id keeps the ID that broke out of the block. For a missing release_dialog_x_iv, the last
    // lookup, the message names it only after all six earlier views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
