/*
 * Binds the views of the item_ticket layout, a LinearLayout root holding a dot view and three text
 * views, into one object. The inflate methods build the layout and hand it to bind. bind looks up
 * each child by ID and either returns a binding holding all four views or throws, naming the first
 * one it could not find. Callers reach the views through the public fields and getRoot.
 */
package ru.dravirio.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dravirio.client.R;

public final class ItemTicketBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View ticketDot;

  @NonNull
  public final TextView ticketMeta;

  @NonNull
  public final TextView ticketPreview;

  @NonNull
  public final TextView ticketSubject;

  private ItemTicketBinding(@NonNull LinearLayout rootView, @NonNull View ticketDot,
      @NonNull TextView ticketMeta, @NonNull TextView ticketPreview,
      @NonNull TextView ticketSubject) {
    this.rootView = rootView;
    this.ticketDot = ticketDot;
    this.ticketMeta = ticketMeta;
    this.ticketPreview = ticketPreview;
    this.ticketSubject = ticketSubject;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTicketBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so parent only supplies layout params and attaching happens
    // below through addView; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ticket, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTicketBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.ticketDot;
      View ticketDot = ViewBindings.findChildViewById(rootView, id);
      if (ticketDot == null) {
        break missingId;
      }

      id = R.id.ticketMeta;
      TextView ticketMeta = ViewBindings.findChildViewById(rootView, id);
      if (ticketMeta == null) {
        break missingId;
      }

      id = R.id.ticketPreview;
      TextView ticketPreview = ViewBindings.findChildViewById(rootView, id);
      if (ticketPreview == null) {
        break missingId;
      }

      id = R.id.ticketSubject;
      TextView ticketSubject = ViewBindings.findChildViewById(rootView, id);
      if (ticketSubject == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new ItemTicketBinding((LinearLayout) rootView, ticketDot, ticketMeta, ticketPreview,
          ticketSubject);
    }
    // Reached only when a lookup fails, with id still holding that view's ID, which
    // getResourceName turns into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
