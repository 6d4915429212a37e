/*
 * Inflates the hpr_view_value_prop layout, whose root is a RelativeLayout, and holds typed
 * references to eleven child views. These include a Lottie animation view, a login button, text
 * views for the title, description, instructions, privacy and EULA text, and a RelativeLayout EULA
 * container. The inflate overloads inflate the layout and pass it to bind, which finds each child
 * by id and builds the binding only when none is missing. Fields are final and set once in the
 * private constructor, and bind is the only caller of that constructor.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.hp.ronin.print.R;

public final class HprViewValuePropBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView alignedBack;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final LottieAnimationView introAnimation;

  @NonNull
  public final TextView valuePropDescText;

  /**
   * This container is a nested child found by id, a different view from rootView.
   */
  @NonNull
  public final RelativeLayout valuePropEulaContainer;

  @NonNull
  public final TextView valuePropEulaTv;

  @NonNull
  public final TextView valuePropInstructions;

  @NonNull
  public final Button valuePropLogin;

  /**
   * Typed as ImageView, which is not Checkable, so this privacy box has no checked state of its
   * own.
   */
  @NonNull
  public final ImageView valuePropPrivacyCheckbox;

  @NonNull
  public final TextView valuePropPrivacyText;

  @NonNull
  public final TextView valuePropTitle;

  private HprViewValuePropBinding(@NonNull RelativeLayout rootView, @NonNull ImageView alignedBack,
      @NonNull TextView emptyTitle, @NonNull LottieAnimationView introAnimation,
      @NonNull TextView valuePropDescText, @NonNull RelativeLayout valuePropEulaContainer,
      @NonNull TextView valuePropEulaTv, @NonNull TextView valuePropInstructions,
      @NonNull Button valuePropLogin, @NonNull ImageView valuePropPrivacyCheckbox,
      @NonNull TextView valuePropPrivacyText, @NonNull TextView valuePropTitle) {
    this.rootView = rootView;
    this.alignedBack = alignedBack;
    this.emptyTitle = emptyTitle;
    this.introAnimation = introAnimation;
    this.valuePropDescText = valuePropDescText;
    this.valuePropEulaContainer = valuePropEulaContainer;
    this.valuePropEulaTv = valuePropEulaTv;
    this.valuePropInstructions = valuePropInstructions;
    this.valuePropLogin = valuePropLogin;
    this.valuePropPrivacyCheckbox = valuePropPrivacyCheckbox;
    this.valuePropPrivacyText = valuePropPrivacyText;
    this.valuePropTitle = valuePropTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewValuePropBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewValuePropBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params from the parent
    // while the inflated root, not the parent, is returned to bind. If attachToParent is true,
    // parent must be non-null.
    View root = inflater.inflate(R.layout.hpr_view_value_prop, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewValuePropBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in alphabetical order of id name. The first null breaks out with id set to that
    // view, so only one missing view is reported even when several are absent. For example, with
    // value_prop_login and value_prop_title both missing, only value_prop_login is named.
    missingId: {
      id = R.id.aligned_back;
      ImageView alignedBack = ViewBindings.findChildViewById(rootView, id);
      if (alignedBack == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.intro_animation;
      LottieAnimationView introAnimation = ViewBindings.findChildViewById(rootView, id);
      if (introAnimation == null) {
        break missingId;
      }

      id = R.id.value_prop_desc_text;
      TextView valuePropDescText = ViewBindings.findChildViewById(rootView, id);
      if (valuePropDescText == null) {
        break missingId;
      }

      id = R.id.value_prop_eula_container;
      RelativeLayout valuePropEulaContainer = ViewBindings.findChildViewById(rootView, id);
      if (valuePropEulaContainer == null) {
        break missingId;
      }

      id = R.id.value_prop_eula_tv;
      TextView valuePropEulaTv = ViewBindings.findChildViewById(rootView, id);
      if (valuePropEulaTv == null) {
        break missingId;
      }

      id = R.id.value_prop_instructions;
      TextView valuePropInstructions = ViewBindings.findChildViewById(rootView, id);
      if (valuePropInstructions == null) {
        break missingId;
      }

      id = R.id.value_prop_login;
      Button valuePropLogin = ViewBindings.findChildViewById(rootView, id);
      if (valuePropLogin == null) {
        break missingId;
      }

      id = R.id.value_prop_privacy_checkbox;
      ImageView valuePropPrivacyCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (valuePropPrivacyCheckbox == null) {
        break missingId;
      }

      id = R.id.value_prop_privacy_text;
      TextView valuePropPrivacyText = ViewBindings.findChildViewById(rootView, id);
      if (valuePropPrivacyText == null) {
        break missingId;
      }

      id = R.id.value_prop_title;
      TextView valuePropTitle = ViewBindings.findChildViewById(rootView, id);
      if (valuePropTitle == null) {
        break missingId;
      }

      // The root is cast only here, after all eleven lookups succeed. A root that is not a
      // RelativeLayout therefore throws ClassCastException instead of the missing-view exception.
      return new HprViewValuePropBinding((RelativeLayout) rootView, alignedBack, emptyTitle,
          introAnimation, valuePropDescText, valuePropEulaContainer, valuePropEulaTv,
          valuePropInstructions, valuePropLogin, valuePropPrivacyCheckbox, valuePropPrivacyText,
          valuePropTitle);
    }
    // getResourceName converts the failing id into its full resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
