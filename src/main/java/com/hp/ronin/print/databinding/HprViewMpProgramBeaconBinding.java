/*
 * Gives typed access to the views of the hpr_view_mp_program_beacon layout, whose root is a
 * ConstraintLayout holding an add button, three PIN fields, text views, a scroll view, a toolbar,
 * a checkbox and a constraint Group. Callers either inflate the layout through one of the two
 * inflate methods, both of which end in bind, or call bind on a tree they already inflated. bind
 * looks up the required views by id in a fixed order and either returns a binding with all fields
 * set or throws with the name of the first id it could not find. The root also serves as
 * mpPbAddFragmentPairConfirm, so that field and getRoot return the same object.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprViewMpProgramBeaconBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; bind casts the view it is given to
   * ConstraintLayout, so a root of any other class fails with ClassCastException before a binding
   * is built.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button mpPbAddBtn;

  /**
   * The same object as rootView: bind takes it from the root instead of looking it up, so it has
   * no id check of its own.
   */
  @NonNull
  public final ConstraintLayout mpPbAddFragmentPairConfirm;

  @NonNull
  public final EditText mpPbConfirmNewPin;

  @NonNull
  public final EditText mpPbDefaultBeaconPin;

  @NonNull
  public final TextView mpPbDefaultPinErrorTv;

  @NonNull
  public final EditText mpPbNewPin;

  @NonNull
  public final ImageView mpPbPrinterIv;

  @NonNull
  public final TextView mpPbPrinterModelTv;

  @NonNull
  public final TextView mpPbPrinterName;

  @NonNull
  public final ScrollView mpPbScrollview;

  @NonNull
  public final FrameLayout mpPbSnack;

  @NonNull
  public final TextView mpPbText;

  @NonNull
  public final Toolbar mpPbToolbar;

  @NonNull
  public final CheckBox mpPbUpdateSecurityCb;

  @NonNull
  public final Group mpPbUpdateSecurityLayout;

  @NonNull
  public final ConstraintLayout printerBeaconDetailsContainer;

  /**
   * Private, so instances come only from bind, and only after every lookup there has returned
   * non-null, which is what lets each field be marked NonNull.
   */
  private HprViewMpProgramBeaconBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button mpPbAddBtn, @NonNull ConstraintLayout mpPbAddFragmentPairConfirm,
      @NonNull EditText mpPbConfirmNewPin, @NonNull EditText mpPbDefaultBeaconPin,
      @NonNull TextView mpPbDefaultPinErrorTv, @NonNull EditText mpPbNewPin,
      @NonNull ImageView mpPbPrinterIv, @NonNull TextView mpPbPrinterModelTv,
      @NonNull TextView mpPbPrinterName, @NonNull ScrollView mpPbScrollview,
      @NonNull FrameLayout mpPbSnack, @NonNull TextView mpPbText, @NonNull Toolbar mpPbToolbar,
      @NonNull CheckBox mpPbUpdateSecurityCb, @NonNull Group mpPbUpdateSecurityLayout,
      @NonNull ConstraintLayout printerBeaconDetailsContainer) {
    this.rootView = rootView;
    this.mpPbAddBtn = mpPbAddBtn;
    this.mpPbAddFragmentPairConfirm = mpPbAddFragmentPairConfirm;
    this.mpPbConfirmNewPin = mpPbConfirmNewPin;
    this.mpPbDefaultBeaconPin = mpPbDefaultBeaconPin;
    this.mpPbDefaultPinErrorTv = mpPbDefaultPinErrorTv;
    this.mpPbNewPin = mpPbNewPin;
    this.mpPbPrinterIv = mpPbPrinterIv;
    this.mpPbPrinterModelTv = mpPbPrinterModelTv;
    this.mpPbPrinterName = mpPbPrinterName;
    this.mpPbScrollview = mpPbScrollview;
    this.mpPbSnack = mpPbSnack;
    this.mpPbText = mpPbText;
    this.mpPbToolbar = mpPbToolbar;
    this.mpPbUpdateSecurityCb = mpPbUpdateSecurityCb;
    this.mpPbUpdateSecurityLayout = mpPbUpdateSecurityLayout;
    this.printerBeaconDetailsContainer = printerBeaconDetailsContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HprViewMpProgramBeaconBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must add getRoot() to a hierarchy
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HprViewMpProgramBeaconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params from it, but attachToRoot is false so
    // that inflate returns the layout root itself rather than the parent, which is what bind
    // needs.
    View root = inflater.inflate(R.layout.hpr_view_mp_program_beacon, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HprViewMpProgramBeaconBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that a break leaves it holding the view that was not
      // found; if mp_pb_new_pin is absent, for example, the four lookups before it pass and the
      // message names mp_pb_new_pin.
      id = R.id.mp_pb_add_btn;
      // findChildViewById is generic, so the Button type is checked by a cast at this assignment;
      // a view of another class under this id throws ClassCastException, not the missing-view
      // exception.
      Button mpPbAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (mpPbAddBtn == null) {
        break missingId;
      }

      // No lookup and no change to id: the root is used as is, so a failure on the next view still
      // reports that view's own id.
      ConstraintLayout mpPbAddFragmentPairConfirm = (ConstraintLayout) rootView;

      id = R.id.mp_pb_confirm_new_pin;
      EditText mpPbConfirmNewPin = ViewBindings.findChildViewById(rootView, id);
      if (mpPbConfirmNewPin == null) {
        break missingId;
      }

      id = R.id.mp_pb_default_beacon_pin;
      EditText mpPbDefaultBeaconPin = ViewBindings.findChildViewById(rootView, id);
      if (mpPbDefaultBeaconPin == null) {
        break missingId;
      }

      id = R.id.mp_pb_default_pin_error_tv;
      TextView mpPbDefaultPinErrorTv = ViewBindings.findChildViewById(rootView, id);
      if (mpPbDefaultPinErrorTv == null) {
        break missingId;
      }

      id = R.id.mp_pb_new_pin;
      EditText mpPbNewPin = ViewBindings.findChildViewById(rootView, id);
      if (mpPbNewPin == null) {
        break missingId;
      }

      id = R.id.mp_pb_printer_iv;
      ImageView mpPbPrinterIv = ViewBindings.findChildViewById(rootView, id);
      if (mpPbPrinterIv == null) {
        break missingId;
      }

      id = R.id.mp_pb_printer_model_tv;
      TextView mpPbPrinterModelTv = ViewBindings.findChildViewById(rootView, id);
      if (mpPbPrinterModelTv == null) {
        break missingId;
      }

      id = R.id.mp_pb_printer_name;
      TextView mpPbPrinterName = ViewBindings.findChildViewById(rootView, id);
      if (mpPbPrinterName == null) {
        break missingId;
      }

      id = R.id.mp_pb_scrollview;
      ScrollView mpPbScrollview = ViewBindings.findChildViewById(rootView, id);
      if (mpPbScrollview == null) {
        break missingId;
      }

      id = R.id.mp_pb_snack;
      FrameLayout mpPbSnack = ViewBindings.findChildViewById(rootView, id);
      if (mpPbSnack == null) {
        break missingId;
      }

      id = R.id.mp_pb_text;
      TextView mpPbText = ViewBindings.findChildViewById(rootView, id);
      if (mpPbText == null) {
        break missingId;
      }

      id = R.id.mp_pb_toolbar;
      Toolbar mpPbToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mpPbToolbar == null) {
        break missingId;
      }

      id = R.id.mp_pb_update_security_cb;
      CheckBox mpPbUpdateSecurityCb = ViewBindings.findChildViewById(rootView, id);
      if (mpPbUpdateSecurityCb == null) {
        break missingId;
      }

      id = R.id.mp_pb_update_security_layout;
      Group mpPbUpdateSecurityLayout = ViewBindings.findChildViewById(rootView, id);
      if (mpPbUpdateSecurityLayout == null) {
        break missingId;
      }

      id = R.id.printer_beacon_details_container;
      ConstraintLayout printerBeaconDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (printerBeaconDetailsContainer == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root is cast again for the rootView
      // field.
      return new HprViewMpProgramBeaconBinding((ConstraintLayout) rootView, mpPbAddBtn,
          mpPbAddFragmentPairConfirm, mpPbConfirmNewPin, mpPbDefaultBeaconPin, mpPbDefaultPinErrorTv,
          mpPbNewPin, mpPbPrinterIv, mpPbPrinterModelTv, mpPbPrinterName, mpPbScrollview,
          mpPbSnack, mpPbText, mpPbToolbar, mpPbUpdateSecurityCb, mpPbUpdateSecurityLayout,
          printerBeaconDetailsContainer);
    }
    // Runs only after a break; getResourceName turns the int id into a readable package:type/name
    // string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
