/*
 * Binds a layout whose root is a single TextView, exposed both as the root and as text1. Inflate
 * passes the new root to bind, which rejects null and casts it. No child lookups take place, so
 * bind never fails for a missing view.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.hp.ronin.print.R;

public final class HprUploadSpinnerItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text1;

  private HprUploadSpinnerItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static HprUploadSpinnerItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprUploadSpinnerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and attached only when attachToParent is true, which requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.hpr_upload_spinner_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprUploadSpinnerItemBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so without this check a null root and a null text1 would be
    // stored.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // text1 is the root view cast, not a child, so getRoot() and text1 return the same TextView. A
    // root of another type throws ClassCastException.
    TextView text1 = (TextView) rootView;

    return new HprUploadSpinnerItemBinding((TextView) rootView, text1);
  }
}
