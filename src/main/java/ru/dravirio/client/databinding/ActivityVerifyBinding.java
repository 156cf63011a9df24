/*
 * Binds the email-code layout to typed view fields. Unlike the other screens its root is a
 * ScrollView. inflate inflates activity_verify and hands the root to bind, which requires back,
 * code, resend, submit and subtitle by ID. bind throws on the first one it cannot find and names
 * it in the message.
 */
package ru.dravirio.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dravirio.client.R;

/**
 * Holds the views of the email-code screen: the code field, submit and resend buttons, subtitle and back link.
 */
public final class ActivityVerifyBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final EditText code;

  @NonNull
  public final Button resend;

  @NonNull
  public final Button submit;

  @NonNull
  public final TextView subtitle;

  /**
   * Private; instances come only from bind, after every lookup has returned non-null.
   */
  private ActivityVerifyBinding(@NonNull ScrollView rootView, @NonNull TextView back, @NonNull EditText code, @NonNull Button resend, @NonNull Button submit, @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.back = back;
    this.code = code;
    this.resend = resend;
    this.submit = submit;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument overload with no parent, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent gives the root proper layout params without attaching it.
    // Attaching happens only through addView, so a null parent with attachToParent true fails
    // there.
    View root = inflater.inflate(R.layout.activity_verify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyBinding bind(@NonNull View rootView) {
    int id;
    // A break exits with id still set to the ID that failed, because each assignment comes before
    // its lookup.
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.code;
      EditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) {
        break missingId;
      }

      id = R.id.resend;
      Button resend = ViewBindings.findChildViewById(rootView, id);
      if (resend == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      id = R.id.subtitle;
      TextView subtitle = ViewBindings.findChildViewById(rootView, id);
      if (subtitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ScrollView.
      return new ActivityVerifyBinding((ScrollView) rootView, back, code, resend, submit, subtitle);
    }
    // Builds the error from the resource name of the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
