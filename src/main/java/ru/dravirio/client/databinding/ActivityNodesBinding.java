/*
 * Binds the activity_nodes layout. inflate builds it from R.layout.activity_nodes and passes the
 * root to bind. bind finds the nine required child views by ID, in declaration order, and returns
 * a binding that holds them as final fields. It requires the root to be a ConstraintLayout, and
 * the first missing ID stops the lookups and is reported in a NullPointerException.
 */
package ru.dravirio.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dravirio.client.R;

public final class ActivityNodesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Declared as plain View, so any view class under this ID satisfies bind. Code using this field
   * gets only View methods unless it casts.
   */
  @NonNull
  public final View autoCheck;

  @NonNull
  public final LinearLayout autoRow;

  @NonNull
  public final TextView autoSubtitle;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView hint;

  /**
   * The binding holds only the view; it sets neither an adapter nor a layout manager.
   */
  @NonNull
  public final RecyclerView list;

  @NonNull
  public final Button measure;

  @NonNull
  public final TextView title;

  /**
   * Private; only bind calls it, after each argument has passed its null check. The argument order
   * there must match, since five of the views share the type TextView.
   */
  private ActivityNodesBinding(@NonNull ConstraintLayout rootView, @NonNull View autoCheck,
      @NonNull LinearLayout autoRow, @NonNull TextView autoSubtitle, @NonNull TextView back,
      @NonNull TextView empty, @NonNull TextView hint, @NonNull RecyclerView list,
      @NonNull Button measure, @NonNull TextView title) {
    this.rootView = rootView;
    this.autoCheck = autoCheck;
    this.autoRow = autoRow;
    this.autoSubtitle = autoSubtitle;
    this.back = back;
    this.empty = empty;
    this.hint = hint;
    this.list = list;
    this.measure = measure;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNodesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNodesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params for the root here. Attaching happens afterwards, and only
    // if the caller asks for it.
    View root = inflater.inflate(R.layout.activity_nodes, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNodesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break leaves this block at the first missing view. id then names that view for the error
    // below.
    missingId: {
      id = R.id.autoCheck;
      View autoCheck = ViewBindings.findChildViewById(rootView, id);
      if (autoCheck == null) {
        break missingId;
      }

      id = R.id.autoRow;
      LinearLayout autoRow = ViewBindings.findChildViewById(rootView, id);
      if (autoRow == null) {
        break missingId;
      }

      id = R.id.autoSubtitle;
      TextView autoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (autoSubtitle == null) {
        break missingId;
      }

      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.hint;
      TextView hint = ViewBindings.findChildViewById(rootView, id);
      if (hint == null) {
        break missingId;
      }

      id = R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = R.id.measure;
      Button measure = ViewBindings.findChildViewById(rootView, id);
      if (measure == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Throws ClassCastException if the root given to bind is not a ConstraintLayout.
      return new ActivityNodesBinding((ConstraintLayout) rootView, autoCheck, autoRow, autoSubtitle,
          back, empty, hint, list, measure, title);
    }
    // For example, without a hint view the lookups for autoCheck through empty succeed and id
    // becomes R.id.hint. The message then ends with that view's resource name, and list, measure
    // and title are never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
