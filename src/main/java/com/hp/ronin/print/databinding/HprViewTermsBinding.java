/*
 * Inflates the hpr_view_terms layout and exposes its views as typed final fields: accept and
 * decline buttons, a dividing-line image, a toolbar with its title text, the ConstraintLayout root
 * and a WebView. Both inflate overloads inflate the layout and pass the result to bind. bind looks
 * up each of the six children by id in a fixed order and constructs the binding only once all of
 * them are found.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewTermsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button termsAcceptButton;

  @NonNull
  public final Button termsDeclineButton;

  @NonNull
  public final ImageView termsDividingLine;

  @NonNull
  public final Toolbar termsToolbar;

  @NonNull
  public final TextView termsToolbarText;

  @NonNull
  public final ConstraintLayout termsView;

  @NonNull
  public final WebView termsWebView;

  private HprViewTermsBinding(@NonNull ConstraintLayout rootView, @NonNull Button termsAcceptButton,
      @NonNull Button termsDeclineButton, @NonNull ImageView termsDividingLine,
      @NonNull Toolbar termsToolbar, @NonNull TextView termsToolbarText,
      @NonNull ConstraintLayout termsView, @NonNull WebView termsWebView) {
    this.rootView = rootView;
    this.termsAcceptButton = termsAcceptButton;
    this.termsDeclineButton = termsDeclineButton;
    this.termsDividingLine = termsDividingLine;
    this.termsToolbar = termsToolbar;
    this.termsToolbarText = termsToolbarText;
    this.termsView = termsView;
    this.termsWebView = termsWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewTermsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root layout params from the parent
    // while returning the root itself rather than the parent. If attachToParent is true and parent
    // is null, the call fails at addView.
    View root = inflater.inflate(R.layout.hpr_view_terms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewTermsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in field order, with the root cast slotted in before the web view. The first
    // null lookup breaks out with id still set, so only that one view is reported. If both
    // terms_decline_button and terms_web_view were absent, the message would name
    // terms_decline_button.
    missingId: {
      id = R.id.terms_accept_button;
      Button termsAcceptButton = ViewBindings.findChildViewById(rootView, id);
      if (termsAcceptButton == null) {
        break missingId;
      }

      id = R.id.terms_decline_button;
      Button termsDeclineButton = ViewBindings.findChildViewById(rootView, id);
      if (termsDeclineButton == null) {
        break missingId;
      }

      id = R.id.terms_dividing_line;
      ImageView termsDividingLine = ViewBindings.findChildViewById(rootView, id);
      if (termsDividingLine == null) {
        break missingId;
      }

      id = R.id.terms_toolbar;
      Toolbar termsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (termsToolbar == null) {
        break missingId;
      }

      id = R.id.terms_toolbar_text;
      TextView termsToolbarText = ViewBindings.findChildViewById(rootView, id);
      if (termsToolbarText == null) {
        break missingId;
      }

      // The root doubles as termsView, so both fields reference one object. A root that is not a
      // ConstraintLayout throws ClassCastException here, before the web view lookup runs.
      ConstraintLayout termsView = (ConstraintLayout) rootView;

      id = R.id.terms_web_view;
      WebView termsWebView = ViewBindings.findChildViewById(rootView, id);
      if (termsWebView == null) {
        break missingId;
      }

      return new HprViewTermsBinding((ConstraintLayout) rootView, termsAcceptButton,
          termsDeclineButton, termsDividingLine, termsToolbar, termsToolbarText, termsView,
          termsWebView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
