/*
 * Binds the ticket chat layout to typed view fields. Either inflate overload inflates
 * activity_ticket and passes the root to bind. bind looks up each required child by ID and builds
 * the binding only when all six views are found; otherwise it throws. Callers then read the public
 * fields and call getRoot to place the layout.
 */
package ru.dravirio.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dravirio.client.R;

/**
 * Holds the views of one ticket's chat: subject, status, the message log, the reply field and send button.
 */
public final class ActivityTicketBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final EditText body;

  @NonNull
  public final RecyclerView log;

  @NonNull
  public final Button send;

  @NonNull
  public final TextView status;

  @NonNull
  public final TextView subject;

  /**
   * Private, so a binding can only come from bind, which has already checked every view for null.
   */
  private ActivityTicketBinding(@NonNull ConstraintLayout rootView, @NonNull TextView back, @NonNull EditText body, @NonNull RecyclerView log, @NonNull Button send, @NonNull TextView status, @NonNull TextView subject) {
    this.rootView = rootView;
    this.back = back;
    this.body = body;
    this.log = log;
    this.send = send;
    this.status = status;
    this.subject = subject;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no parent layout params and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the root gets layout params from it, but attachment is false here
    // and done by addView below when asked. With attachToParent true, parent must be non-null.
    View root = inflater.inflate(R.layout.activity_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTicketBinding bind(@NonNull View rootView) {
    int id;
    // Each step assigns id before its lookup, so a break leaves id naming the first missing view.
    // The lookups run in field order: back, body, log, send, status, subject.
    missingId: {
      id = R.id.back;
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.body;
      EditText body = ViewBindings.findChildViewById(rootView, id);
      if (body == null) {
        break missingId;
      }

      id = R.id.log;
      RecyclerView log = ViewBindings.findChildViewById(rootView, id);
      if (log == null) {
        break missingId;
      }

      id = R.id.send;
      Button send = ViewBindings.findChildViewById(rootView, id);
      if (send == null) {
        break missingId;
      }

      id = R.id.status;
      TextView status = ViewBindings.findChildViewById(rootView, id);
      if (status == null) {
        break missingId;
      }

      id = R.id.subject;
      TextView subject = ViewBindings.findChildViewById(rootView, id);
      if (subject == null) {
        break missingId;
      }

      // The layout's root must be a ConstraintLayout; any other root type makes this cast throw.
      return new ActivityTicketBinding((ConstraintLayout) rootView, back, body, log, send, status, subject);
    }
    // Reached only through a break from the block above; the message carries the resource name of
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
