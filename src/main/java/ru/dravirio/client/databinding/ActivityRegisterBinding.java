/*
 * Binds the activity_register layout, whose root must be a ScrollView, to its five required
 * children: three EditText fields, a TextView and a Button. inflate creates the layout from
 * R.layout.activity_register and passes the root to bind. bind finds each child by ID in
 * declaration order and builds the binding through the private constructor when all of them exist.
 * Otherwise it throws a NullPointerException naming the first missing ID.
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

public final class ActivityRegisterBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final EditText email;

  @NonNull
  public final TextView goToLogin;

  /**
   * An EditText like email and passwordRepeat. The binding only holds these views and compares
   * nothing between them.
   */
  @NonNull
  public final EditText password;

  @NonNull
  public final EditText passwordRepeat;

  @NonNull
  public final Button submit;

  /**
   * Private. The three EditText parameters share a type, so their order must match the call in
   * bind to keep email, password and passwordRepeat on the right fields.
   */
  private ActivityRegisterBinding(@NonNull ScrollView rootView, @NonNull EditText email,
      @NonNull TextView goToLogin, @NonNull EditText password, @NonNull EditText passwordRepeat,
      @NonNull Button submit) {
    this.rootView = rootView;
    this.email = email;
    this.goToLogin = goToLogin;
    this.password = password;
    this.passwordRepeat = passwordRepeat;
    this.submit = submit;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the root itself, not parent, comes back and is passed
    // to bind.
    View root = inflater.inflate(R.layout.activity_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRegisterBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The first null lookup breaks out here to the error path. id has already been set to that
    // lookup's ID.
    missingId: {
      id = R.id.email;
      EditText email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.goToLogin;
      TextView goToLogin = ViewBindings.findChildViewById(rootView, id);
      if (goToLogin == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordRepeat;
      EditText passwordRepeat = ViewBindings.findChildViewById(rootView, id);
      if (passwordRepeat == null) {
        break missingId;
      }

      id = R.id.submit;
      Button submit = ViewBindings.findChildViewById(rootView, id);
      if (submit == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ScrollView, since the root is cast rather
      // than looked up.
      return new ActivityRegisterBinding((ScrollView) rootView, email, goToLogin, password,
          passwordRepeat, submit);
    }
    // For example, if passwordRepeat is absent, then email, goToLogin and password are found and
    // the break leaves id at R.id.passwordRepeat. submit is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
