/*
 * Gives typed, non-null access to the views of the hpr_fragment_snack layout, so callers need no
 * findViewById calls or casts. Both inflate overloads inflate that layout and hand its root to
 * bind. bind looks up each required child by id in a fixed order and throws a NullPointerException
 * naming the first id it cannot find. A returned binding therefore has every public field set, and
 * because all fields are final they never change afterwards. The root must be a RelativeLayout,
 * and it is exposed both through getRoot and through snackLayout.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprFragmentSnackBinding implements ViewBinding {
  /**
   * Root view of the inflated layout, returned by getRoot. It is private, so code that only knows
   * the ViewBinding interface still reaches it through that method.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Every public field below is assigned once in the constructor with a view that bind has already
   * found. So on any binding that bind returns, none of them is null and none can be reassigned.
   */
  @NonNull
  public final ImageView attentionImageview;

  @NonNull
  public final CardView bleCardView;

  @NonNull
  public final ConstraintLayout bleOnSnack;

  @NonNull
  public final TextView bleOnTitle;

  @NonNull
  public final ImageView errorBleOnImageview;

  @NonNull
  public final ImageView errorNearbyDevicesImageview;

  @NonNull
  public final RelativeLayout genericSnack;

  @NonNull
  public final TextView genericTitle;

  @NonNull
  public final ImageView ivNotificationPermAttention;

  @NonNull
  public final ImageView ivNotificationPermNext;

  @NonNull
  public final TextView locSrvcButton;

  @NonNull
  public final RelativeLayout locSrvcSnack;

  @NonNull
  public final TextView locSrvcTitle;

  @NonNull
  public final CardView locationPermissionsCardView;

  @NonNull
  public final CardView nearbyDevicesCardView;

  @NonNull
  public final ConstraintLayout nearbyDevicesPermissionSnack;

  @NonNull
  public final TextView nearbyDevicesTitle;

  @NonNull
  public final RelativeLayout networkErrorSnack;

  @NonNull
  public final TextView networkErrorTitle;

  @NonNull
  public final RelativeLayout networkRestoredSnack;

  @NonNull
  public final TextView networkRestoredTitle;

  @NonNull
  public final ImageView nextScreen;

  @NonNull
  public final ImageView nextScreenBleOn;

  @NonNull
  public final ImageView nextScreenNearbyDevicesPermission;

  @NonNull
  public final TextView notificationButton;

  @NonNull
  public final ConstraintLayout notificationPermSnack;

  @NonNull
  public final CardView notificationPermissionsCardView;

  @NonNull
  public final RelativeLayout notificationSnack;

  @NonNull
  public final TextView notificationTitle;

  @NonNull
  public final ConstraintLayout permSnack;

  @NonNull
  public final TextView permTitle;

  @NonNull
  public final TextView restartBleButton;

  @NonNull
  public final TextView restartBleError;

  @NonNull
  public final RelativeLayout restartBleSnack;

  @NonNull
  public final TextView restartBleTitle;

  @NonNull
  public final TextView restartBleTitle2;

  /**
   * Not looked up by id: bind assigns the root itself here, so snackLayout, rootView and getRoot
   * all refer to one and the same RelativeLayout object.
   */
  @NonNull
  public final RelativeLayout snackLayout;

  @NonNull
  public final RelativeLayout timedSnack;

  @NonNull
  public final TextView timedTitle;

  @NonNull
  public final TextView tvNotificationPermTitle;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded. The parameter
   * order must match the argument order of the single constructor call in bind, because many
   * parameters share a type and a swap would still compile while wiring views to the wrong fields.
   */
  private HprFragmentSnackBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView attentionImageview, @NonNull CardView bleCardView,
      @NonNull ConstraintLayout bleOnSnack, @NonNull TextView bleOnTitle,
      @NonNull ImageView errorBleOnImageview, @NonNull ImageView errorNearbyDevicesImageview,
      @NonNull RelativeLayout genericSnack, @NonNull TextView genericTitle,
      @NonNull ImageView ivNotificationPermAttention, @NonNull ImageView ivNotificationPermNext,
      @NonNull TextView locSrvcButton, @NonNull RelativeLayout locSrvcSnack,
      @NonNull TextView locSrvcTitle, @NonNull CardView locationPermissionsCardView,
      @NonNull CardView nearbyDevicesCardView,
      @NonNull ConstraintLayout nearbyDevicesPermissionSnack,
      @NonNull TextView nearbyDevicesTitle, @NonNull RelativeLayout networkErrorSnack,
      @NonNull TextView networkErrorTitle, @NonNull RelativeLayout networkRestoredSnack,
      @NonNull TextView networkRestoredTitle, @NonNull ImageView nextScreen,
      @NonNull ImageView nextScreenBleOn, @NonNull ImageView nextScreenNearbyDevicesPermission,
      @NonNull TextView notificationButton, @NonNull ConstraintLayout notificationPermSnack,
      @NonNull CardView notificationPermissionsCardView, @NonNull RelativeLayout notificationSnack,
      @NonNull TextView notificationTitle, @NonNull ConstraintLayout permSnack,
      @NonNull TextView permTitle, @NonNull TextView restartBleButton,
      @NonNull TextView restartBleError, @NonNull RelativeLayout restartBleSnack,
      @NonNull TextView restartBleTitle, @NonNull TextView restartBleTitle2,
      @NonNull RelativeLayout snackLayout, @NonNull RelativeLayout timedSnack,
      @NonNull TextView timedTitle, @NonNull TextView tvNotificationPermTitle) {
    // Plain field assignment with no checks; the non-null guarantee rests entirely on bind having
    // tested each view first.
    this.rootView = rootView;
    this.attentionImageview = attentionImageview;
    this.bleCardView = bleCardView;
    this.bleOnSnack = bleOnSnack;
    this.bleOnTitle = bleOnTitle;
    this.errorBleOnImageview = errorBleOnImageview;
    this.errorNearbyDevicesImageview = errorNearbyDevicesImageview;
    this.genericSnack = genericSnack;
    this.genericTitle = genericTitle;
    this.ivNotificationPermAttention = ivNotificationPermAttention;
    this.ivNotificationPermNext = ivNotificationPermNext;
    this.locSrvcButton = locSrvcButton;
    this.locSrvcSnack = locSrvcSnack;
    this.locSrvcTitle = locSrvcTitle;
    this.locationPermissionsCardView = locationPermissionsCardView;
    this.nearbyDevicesCardView = nearbyDevicesCardView;
    this.nearbyDevicesPermissionSnack = nearbyDevicesPermissionSnack;
    this.nearbyDevicesTitle = nearbyDevicesTitle;
    this.networkErrorSnack = networkErrorSnack;
    this.networkErrorTitle = networkErrorTitle;
    this.networkRestoredSnack = networkRestoredSnack;
    this.networkRestoredTitle = networkRestoredTitle;
    this.nextScreen = nextScreen;
    this.nextScreenBleOn = nextScreenBleOn;
    this.nextScreenNearbyDevicesPermission = nextScreenNearbyDevicesPermission;
    this.notificationButton = notificationButton;
    this.notificationPermSnack = notificationPermSnack;
    this.notificationPermissionsCardView = notificationPermissionsCardView;
    this.notificationSnack = notificationSnack;
    this.notificationTitle = notificationTitle;
    this.permSnack = permSnack;
    this.permTitle = permTitle;
    this.restartBleButton = restartBleButton;
    this.restartBleError = restartBleError;
    this.restartBleSnack = restartBleSnack;
    this.restartBleTitle = restartBleTitle;
    this.restartBleTitle2 = restartBleTitle2;
    this.snackLayout = snackLayout;
    this.timedSnack = timedSnack;
    this.timedTitle = timedTitle;
    this.tvNotificationPermTitle = tvNotificationPermTitle;
  }

  /**
   * Returns the same object passed to the constructor. The return type is narrowed from View to
   * RelativeLayout, so callers can use layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout parameters from any container; it
   * delegates with a null parent and attachToParent false.
   */
  @NonNull
  public static HprFragmentSnackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since parent.addView is then called on
   * it. With a null parent and true, the call fails with a NullPointerException before bind runs.
   */
  @NonNull
  public static HprFragmentSnackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater turn the root's layout_ attributes into layout parameters
    // that suit that parent, while false keeps the inflater from attaching it. Attaching is done
    // separately below, so that root is always the layout's own root view, which bind needs,
    // rather than the parent that inflate returns when it attaches.
    View root = inflater.inflate(R.layout.hpr_fragment_snack, parent, false);
    // Attaching after inflation adds the root as the parent's last child.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can also wrap a view tree the caller inflated itself, as long as its root is a RelativeLayout
   * holding every required id; nothing is inflated or attached here.
   */
  @NonNull
  public static HprFragmentSnackBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. Each step sets it before the lookup, so when a
    // lookup fails and the block is left, id still names the view that was missing.
    int id;
    // Labeled block used as a single exit for all failed lookups. A break skips straight to the
    // error code after the block, while success returns from inside it, so the code after the
    // block runs only on failure.
    missingId: {
      id = R.id.attention_imageview;
      // findChildViewById searches the children of rootView for the id. A view that has this id
      // but is not an ImageView makes the assignment throw ClassCastException here, rather than
      // reaching the missing-id path.
      ImageView attentionImageview = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order and stop at the first failure. For example, if both
      // attention_imageview and ble_on_title are missing, only attention_imageview is reported.
      if (attentionImageview == null) {
        break missingId;
      }

      id = R.id.ble_card_view;
      CardView bleCardView = ViewBindings.findChildViewById(rootView, id);
      if (bleCardView == null) {
        break missingId;
      }

      id = R.id.ble_on_snack;
      ConstraintLayout bleOnSnack = ViewBindings.findChildViewById(rootView, id);
      if (bleOnSnack == null) {
        break missingId;
      }

      id = R.id.ble_on_title;
      TextView bleOnTitle = ViewBindings.findChildViewById(rootView, id);
      if (bleOnTitle == null) {
        break missingId;
      }

      id = R.id.error_ble_on_imageview;
      ImageView errorBleOnImageview = ViewBindings.findChildViewById(rootView, id);
      if (errorBleOnImageview == null) {
        break missingId;
      }

      id = R.id.error_nearby_devices_imageview;
      ImageView errorNearbyDevicesImageview = ViewBindings.findChildViewById(rootView, id);
      if (errorNearbyDevicesImageview == null) {
        break missingId;
      }

      id = R.id.generic_snack;
      RelativeLayout genericSnack = ViewBindings.findChildViewById(rootView, id);
      if (genericSnack == null) {
        break missingId;
      }

      id = R.id.generic_title;
      TextView genericTitle = ViewBindings.findChildViewById(rootView, id);
      if (genericTitle == null) {
        break missingId;
      }

      id = R.id.iv_notification_perm_attention;
      ImageView ivNotificationPermAttention = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationPermAttention == null) {
        break missingId;
      }

      id = R.id.iv_notification_perm_next;
      ImageView ivNotificationPermNext = ViewBindings.findChildViewById(rootView, id);
      if (ivNotificationPermNext == null) {
        break missingId;
      }

      id = R.id.loc_srvc_button;
      TextView locSrvcButton = ViewBindings.findChildViewById(rootView, id);
      if (locSrvcButton == null) {
        break missingId;
      }

      id = R.id.loc_srvc_snack;
      RelativeLayout locSrvcSnack = ViewBindings.findChildViewById(rootView, id);
      if (locSrvcSnack == null) {
        break missingId;
      }

      id = R.id.loc_srvc_title;
      TextView locSrvcTitle = ViewBindings.findChildViewById(rootView, id);
      if (locSrvcTitle == null) {
        break missingId;
      }

      id = R.id.location_permissions_card_view;
      CardView locationPermissionsCardView = ViewBindings.findChildViewById(rootView, id);
      if (locationPermissionsCardView == null) {
        break missingId;
      }

      id = R.id.nearby_devices_card_view;
      CardView nearbyDevicesCardView = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDevicesCardView == null) {
        break missingId;
      }

      // The layout must hold a ConstraintLayout, or a subclass of it, under this id; any other
      // class fails this assignment with a ClassCastException.
      id = R.id.nearby_devices_permission_snack;
      ConstraintLayout nearbyDevicesPermissionSnack = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDevicesPermissionSnack == null) {
        break missingId;
      }

      id = R.id.nearby_devices_title;
      TextView nearbyDevicesTitle = ViewBindings.findChildViewById(rootView, id);
      if (nearbyDevicesTitle == null) {
        break missingId;
      }

      id = R.id.network_error_snack;
      RelativeLayout networkErrorSnack = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorSnack == null) {
        break missingId;
      }

      id = R.id.network_error_title;
      TextView networkErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorTitle == null) {
        break missingId;
      }

      id = R.id.network_restored_snack;
      RelativeLayout networkRestoredSnack = ViewBindings.findChildViewById(rootView, id);
      if (networkRestoredSnack == null) {
        break missingId;
      }

      id = R.id.network_restored_title;
      TextView networkRestoredTitle = ViewBindings.findChildViewById(rootView, id);
      if (networkRestoredTitle == null) {
        break missingId;
      }

      id = R.id.next_screen;
      ImageView nextScreen = ViewBindings.findChildViewById(rootView, id);
      if (nextScreen == null) {
        break missingId;
      }

      id = R.id.next_screen_ble_on;
      ImageView nextScreenBleOn = ViewBindings.findChildViewById(rootView, id);
      if (nextScreenBleOn == null) {
        break missingId;
      }

      id = R.id.next_screen_nearby_devices_permission;
      ImageView nextScreenNearbyDevicesPermission = ViewBindings.findChildViewById(rootView, id);
      if (nextScreenNearbyDevicesPermission == null) {
        break missingId;
      }

      id = R.id.notification_button;
      TextView notificationButton = ViewBindings.findChildViewById(rootView, id);
      if (notificationButton == null) {
        break missingId;
      }

      id = R.id.notification_perm_snack;
      ConstraintLayout notificationPermSnack = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermSnack == null) {
        break missingId;
      }

      id = R.id.notification_permissions_card_view;
      CardView notificationPermissionsCardView = ViewBindings.findChildViewById(rootView, id);
      if (notificationPermissionsCardView == null) {
        break missingId;
      }

      id = R.id.notification_snack;
      RelativeLayout notificationSnack = ViewBindings.findChildViewById(rootView, id);
      if (notificationSnack == null) {
        break missingId;
      }

      id = R.id.notification_title;
      TextView notificationTitle = ViewBindings.findChildViewById(rootView, id);
      if (notificationTitle == null) {
        break missingId;
      }

      id = R.id.perm_snack;
      ConstraintLayout permSnack = ViewBindings.findChildViewById(rootView, id);
      if (permSnack == null) {
        break missingId;
      }

      id = R.id.perm_title;
      TextView permTitle = ViewBindings.findChildViewById(rootView, id);
      if (permTitle == null) {
        break missingId;
      }

      // restart_ble_button is typed TextView, so any TextView subclass in the layout, a Button
      // included, satisfies it.
      id = R.id.restart_ble_button;
      TextView restartBleButton = ViewBindings.findChildViewById(rootView, id);
      if (restartBleButton == null) {
        break missingId;
      }

      id = R.id.restart_ble_error;
      TextView restartBleError = ViewBindings.findChildViewById(rootView, id);
      if (restartBleError == null) {
        break missingId;
      }

      id = R.id.restart_ble_snack;
      RelativeLayout restartBleSnack = ViewBindings.findChildViewById(rootView, id);
      if (restartBleSnack == null) {
        break missingId;
      }

      id = R.id.restart_ble_title;
      TextView restartBleTitle = ViewBindings.findChildViewById(rootView, id);
      if (restartBleTitle == null) {
        break missingId;
      }

      id = R.id.restart_ble_title2;
      TextView restartBleTitle2 = ViewBindings.findChildViewById(rootView, id);
      if (restartBleTitle2 == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because it is the view being searched from. A
      // root that is not a RelativeLayout throws ClassCastException here, but only once all the
      // lookups above have succeeded, since a missing id breaks out first.
      RelativeLayout snackLayout = (RelativeLayout) rootView;

      // Lookups resume after the root cast. A failure from here on still reports its own id,
      // because id is reassigned before each new lookup.
      id = R.id.timed_snack;
      RelativeLayout timedSnack = ViewBindings.findChildViewById(rootView, id);
      if (timedSnack == null) {
        break missingId;
      }

      id = R.id.timed_title;
      TextView timedTitle = ViewBindings.findChildViewById(rootView, id);
      if (timedTitle == null) {
        break missingId;
      }

      id = R.id.tv_notification_perm_title;
      TextView tvNotificationPermTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNotificationPermTitle == null) {
        break missingId;
      }

      // Reached only when all lookups above have returned non-null. The root is cast again for the
      // private rootView field, the same object that snackLayout already holds.
      return new HprFragmentSnackBinding((RelativeLayout) rootView, attentionImageview, bleCardView,
          bleOnSnack, bleOnTitle, errorBleOnImageview, errorNearbyDevicesImageview, genericSnack,
          genericTitle, ivNotificationPermAttention, ivNotificationPermNext, locSrvcButton,
          locSrvcSnack, locSrvcTitle, locationPermissionsCardView, nearbyDevicesCardView,
          nearbyDevicesPermissionSnack, nearbyDevicesTitle, networkErrorSnack, networkErrorTitle,
          networkRestoredSnack, networkRestoredTitle, nextScreen, nextScreenBleOn,
          nextScreenNearbyDevicesPermission, notificationButton, notificationPermSnack,
          notificationPermissionsCardView, notificationSnack, notificationTitle, permSnack,
          permTitle, restartBleButton, restartBleError, restartBleSnack, restartBleTitle,
          restartBleTitle2, snackLayout, timedSnack, timedTitle, tvNotificationPermTitle);
    }
    // getResourceName turns the numeric id back into its full package:type/entry name, so the
    // message reads as the id written in the layout. For example, it ends in id/timed_title when
    // timed_title is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, matching the null the failed lookup returned; callers cannot
    // tell which view was missing except from this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
