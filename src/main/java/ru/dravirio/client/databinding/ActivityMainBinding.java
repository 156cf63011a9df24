/*
 * Holds typed references to the views of the activity_main layout, so callers can reach them
 * without looking each one up again. A caller either calls inflate, which creates the layout from
 * R.layout.activity_main and hands its root to bind, or calls bind directly on a view tree it
 * already has. bind looks up each of the 37 required child views by ID, in declaration order, and
 * builds the binding through the private constructor only if every one is found. The result keeps
 * the root and every child as final fields, so the references never change after construction. A
 * missing view instead ends in a NullPointerException naming its ID.
 */
package ru.dravirio.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dravirio.client.R;
import ru.dravirio.client.ui.view.StarFieldView;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot. bind casts the view it is given to CoordinatorLayout,
   * so the layout's top element must be of that type.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView accountEmail;

  @NonNull
  public final TextView appsCount;

  @NonNull
  public final SwitchCompat autoCharge;

  @NonNull
  public final TextView autoChargeHint;

  @NonNull
  public final SwitchCompat autoServer;

  @NonNull
  public final TextView balanceChevron;

  @NonNull
  public final LinearLayout balancePanel;

  @NonNull
  public final TextView balanceValue;

  @NonNull
  public final ConstraintLayout content;

  @NonNull
  public final TextView daysLeft;

  @NonNull
  public final TextView logout;

  @NonNull
  public final TextView notificationsBadge;

  @NonNull
  public final ImageButton powerButton;

  @NonNull
  public final FrameLayout powerGroup;

  @NonNull
  public final ImageView powerShimmer;

  @NonNull
  public final TextView referralDiscount;

  @NonNull
  public final TextView referralSummary;

  @NonNull
  public final Button renewButton;

  /**
   * The only editable view in this binding. The binding stores the view itself and never its text.
   */
  @NonNull
  public final EditText renewDays;

  @NonNull
  public final LinearLayout rowAppLink;

  @NonNull
  public final LinearLayout rowApps;

  @NonNull
  public final LinearLayout rowBalance;

  @NonNull
  public final LinearLayout rowNotifications;

  @NonNull
  public final LinearLayout rowReferral;

  @NonNull
  public final LinearLayout rowServer;

  @NonNull
  public final LinearLayout rowSupport;

  @NonNull
  public final TextView serverName;

  @NonNull
  public final NestedScrollView sheet;

  @NonNull
  public final LinearLayout sheetHeader;

  @NonNull
  public final TextView speed;

  /**
   * StarFieldView is the app's own view class from its ui.view package. Like every field, it must
   * appear in the layout under this ID and with this class.
   */
  @NonNull
  public final StarFieldView starField;

  @NonNull
  public final TextView statusLabel;

  @NonNull
  public final TextView title;

  @NonNull
  public final Button topUpButton;

  @NonNull
  public final TextView trafficDown;

  @NonNull
  public final LinearLayout trafficRow;

  @NonNull
  public final TextView trafficUp;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null.
   * The parameter order must match the argument list in bind exactly. Many parameters share the
   * type TextView or LinearLayout, so a swap would still compile but would wire the wrong view to
   * a field.
   */
  private ActivityMainBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView accountEmail,
      @NonNull TextView appsCount, @NonNull SwitchCompat autoCharge,
      @NonNull TextView autoChargeHint, @NonNull SwitchCompat autoServer,
      @NonNull TextView balanceChevron, @NonNull LinearLayout balancePanel,
      @NonNull TextView balanceValue, @NonNull ConstraintLayout content,
      @NonNull TextView daysLeft, @NonNull TextView logout,
      @NonNull TextView notificationsBadge, @NonNull ImageButton powerButton,
      @NonNull FrameLayout powerGroup, @NonNull ImageView powerShimmer,
      @NonNull TextView referralDiscount, @NonNull TextView referralSummary,
      @NonNull Button renewButton, @NonNull EditText renewDays, @NonNull LinearLayout rowAppLink,
      @NonNull LinearLayout rowApps, @NonNull LinearLayout rowBalance,
      @NonNull LinearLayout rowNotifications, @NonNull LinearLayout rowReferral,
      @NonNull LinearLayout rowServer, @NonNull LinearLayout rowSupport,
      @NonNull TextView serverName, @NonNull NestedScrollView sheet,
      @NonNull LinearLayout sheetHeader, @NonNull TextView speed, @NonNull StarFieldView starField,
      @NonNull TextView statusLabel, @NonNull TextView title, @NonNull Button topUpButton,
      @NonNull TextView trafficDown, @NonNull LinearLayout trafficRow, @NonNull TextView trafficUp) {
    this.rootView = rootView;
    this.accountEmail = accountEmail;
    this.appsCount = appsCount;
    this.autoCharge = autoCharge;
    this.autoChargeHint = autoChargeHint;
    this.autoServer = autoServer;
    this.balanceChevron = balanceChevron;
    this.balancePanel = balancePanel;
    this.balanceValue = balanceValue;
    this.content = content;
    this.daysLeft = daysLeft;
    this.logout = logout;
    this.notificationsBadge = notificationsBadge;
    this.powerButton = powerButton;
    this.powerGroup = powerGroup;
    this.powerShimmer = powerShimmer;
    this.referralDiscount = referralDiscount;
    this.referralSummary = referralSummary;
    this.renewButton = renewButton;
    this.renewDays = renewDays;
    this.rowAppLink = rowAppLink;
    this.rowApps = rowApps;
    this.rowBalance = rowBalance;
    this.rowNotifications = rowNotifications;
    this.rowReferral = rowReferral;
    this.rowServer = rowServer;
    this.rowSupport = rowSupport;
    this.serverName = serverName;
    this.sheet = sheet;
    this.sheetHeader = sheetHeader;
    this.speed = speed;
    this.starField = starField;
    this.statusLabel = statusLabel;
    this.title = title;
    this.topUpButton = topUpButton;
    this.trafficDown = trafficDown;
    this.trafficRow = trafficRow;
    this.trafficUp = trafficUp;
  }

  /**
   * Returns the narrower CoordinatorLayout type rather than View, which the ViewBinding interface
   * allows through a covariant return.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent. The inflated root gets no layout params from a parent and is not
   * attached anywhere, so the caller must place it.
   */
  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // from parent. It still returns the root itself rather than parent, which is what bind needs.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    // Attaching is done here, as a separate step, so that bind always receives the layout's own
    // root.
    if (attachToParent) {
      parent.addView(root);
    }
    // A missing view makes bind throw. By then the root may already have been added to parent.
    return bind(root);
  }

  /**
   * Works on any view tree whose root is a CoordinatorLayout with all 37 IDs below it. It creates
   * no views; it only finds them and checks them.
   */
  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this labeled block by break skips the return. Control then falls through to the
    // error lines, with id still set to the lookup that failed.
    missingId: {
      // id is set before every lookup, so after a break it holds exactly the ID that was not
      // found.
      id = R.id.accountEmail;
      // Searches below rootView for the ID. The generic result is cast to the declared type at
      // this assignment, so a view of the wrong class throws ClassCastException instead of
      // reaching the null check.
      TextView accountEmail = ViewBindings.findChildViewById(rootView, id);
      // The first null stops the search and no later lookups are done. Even if several views are
      // absent, only the earliest missing ID in this order is reported.
      if (accountEmail == null) {
        break missingId;
      }

      id = R.id.appsCount;
      TextView appsCount = ViewBindings.findChildViewById(rootView, id);
      if (appsCount == null) {
        break missingId;
      }

      id = R.id.autoCharge;
      SwitchCompat autoCharge = ViewBindings.findChildViewById(rootView, id);
      if (autoCharge == null) {
        break missingId;
      }

      id = R.id.autoChargeHint;
      TextView autoChargeHint = ViewBindings.findChildViewById(rootView, id);
      if (autoChargeHint == null) {
        break missingId;
      }

      id = R.id.autoServer;
      SwitchCompat autoServer = ViewBindings.findChildViewById(rootView, id);
      if (autoServer == null) {
        break missingId;
      }

      id = R.id.balanceChevron;
      TextView balanceChevron = ViewBindings.findChildViewById(rootView, id);
      if (balanceChevron == null) {
        break missingId;
      }

      id = R.id.balancePanel;
      LinearLayout balancePanel = ViewBindings.findChildViewById(rootView, id);
      if (balancePanel == null) {
        break missingId;
      }

      id = R.id.balanceValue;
      TextView balanceValue = ViewBindings.findChildViewById(rootView, id);
      if (balanceValue == null) {
        break missingId;
      }

      id = R.id.content;
      ConstraintLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.daysLeft;
      TextView daysLeft = ViewBindings.findChildViewById(rootView, id);
      if (daysLeft == null) {
        break missingId;
      }

      id = R.id.logout;
      TextView logout = ViewBindings.findChildViewById(rootView, id);
      if (logout == null) {
        break missingId;
      }

      id = R.id.notificationsBadge;
      TextView notificationsBadge = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBadge == null) {
        break missingId;
      }

      id = R.id.powerButton;
      ImageButton powerButton = ViewBindings.findChildViewById(rootView, id);
      if (powerButton == null) {
        break missingId;
      }

      id = R.id.powerGroup;
      FrameLayout powerGroup = ViewBindings.findChildViewById(rootView, id);
      if (powerGroup == null) {
        break missingId;
      }

      id = R.id.powerShimmer;
      ImageView powerShimmer = ViewBindings.findChildViewById(rootView, id);
      if (powerShimmer == null) {
        break missingId;
      }

      id = R.id.referralDiscount;
      TextView referralDiscount = ViewBindings.findChildViewById(rootView, id);
      if (referralDiscount == null) {
        break missingId;
      }

      id = R.id.referralSummary;
      TextView referralSummary = ViewBindings.findChildViewById(rootView, id);
      if (referralSummary == null) {
        break missingId;
      }

      id = R.id.renewButton;
      Button renewButton = ViewBindings.findChildViewById(rootView, id);
      if (renewButton == null) {
        break missingId;
      }

      id = R.id.renewDays;
      EditText renewDays = ViewBindings.findChildViewById(rootView, id);
      if (renewDays == null) {
        break missingId;
      }

      id = R.id.rowAppLink;
      LinearLayout rowAppLink = ViewBindings.findChildViewById(rootView, id);
      if (rowAppLink == null) {
        break missingId;
      }

      id = R.id.rowApps;
      LinearLayout rowApps = ViewBindings.findChildViewById(rootView, id);
      if (rowApps == null) {
        break missingId;
      }

      id = R.id.rowBalance;
      LinearLayout rowBalance = ViewBindings.findChildViewById(rootView, id);
      if (rowBalance == null) {
        break missingId;
      }

      id = R.id.rowNotifications;
      LinearLayout rowNotifications = ViewBindings.findChildViewById(rootView, id);
      if (rowNotifications == null) {
        break missingId;
      }

      id = R.id.rowReferral;
      LinearLayout rowReferral = ViewBindings.findChildViewById(rootView, id);
      if (rowReferral == null) {
        break missingId;
      }

      id = R.id.rowServer;
      LinearLayout rowServer = ViewBindings.findChildViewById(rootView, id);
      if (rowServer == null) {
        break missingId;
      }

      id = R.id.rowSupport;
      LinearLayout rowSupport = ViewBindings.findChildViewById(rootView, id);
      if (rowSupport == null) {
        break missingId;
      }

      id = R.id.serverName;
      TextView serverName = ViewBindings.findChildViewById(rootView, id);
      if (serverName == null) {
        break missingId;
      }

      id = R.id.sheet;
      NestedScrollView sheet = ViewBindings.findChildViewById(rootView, id);
      if (sheet == null) {
        break missingId;
      }

      id = R.id.sheetHeader;
      LinearLayout sheetHeader = ViewBindings.findChildViewById(rootView, id);
      if (sheetHeader == null) {
        break missingId;
      }

      id = R.id.speed;
      TextView speed = ViewBindings.findChildViewById(rootView, id);
      if (speed == null) {
        break missingId;
      }

      id = R.id.starField;
      StarFieldView starField = ViewBindings.findChildViewById(rootView, id);
      if (starField == null) {
        break missingId;
      }

      id = R.id.statusLabel;
      TextView statusLabel = ViewBindings.findChildViewById(rootView, id);
      if (statusLabel == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.topUpButton;
      Button topUpButton = ViewBindings.findChildViewById(rootView, id);
      if (topUpButton == null) {
        break missingId;
      }

      id = R.id.trafficDown;
      TextView trafficDown = ViewBindings.findChildViewById(rootView, id);
      if (trafficDown == null) {
        break missingId;
      }

      id = R.id.trafficRow;
      LinearLayout trafficRow = ViewBindings.findChildViewById(rootView, id);
      if (trafficRow == null) {
        break missingId;
      }

      // This is the last required lookup; reaching the return below means all 37 views were found.
      id = R.id.trafficUp;
      TextView trafficUp = ViewBindings.findChildViewById(rootView, id);
      if (trafficUp == null) {
        break missingId;
      }

      // The root is cast here, never looked up by ID, so it must itself be a CoordinatorLayout.
      // The children were all found beneath it.
      return new ActivityMainBinding((CoordinatorLayout) rootView, accountEmail, appsCount,
          autoCharge, autoChargeHint, autoServer, balanceChevron, balancePanel, balanceValue,
          content, daysLeft, logout, notificationsBadge, powerButton, powerGroup, powerShimmer,
          referralDiscount, referralSummary, renewButton, renewDays, rowAppLink, rowApps, rowBalance,
          rowNotifications, rowReferral, rowServer, rowSupport, serverName, sheet, sheetHeader,
          speed, starField, statusLabel, title, topUpButton, trafficDown, trafficRow, trafficUp);
    }
    // Reached only after a break. getResourceName turns the numeric id into its full resource
    // name. For example, if the logout view is missing, the ten lookups before it succeed, id
    // stays at R.id.logout, and the name ends in id/logout after the package prefix.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException here means the layout lacks a required view, not that an argument was
    // null. The message is the fixed prefix joined with the resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
