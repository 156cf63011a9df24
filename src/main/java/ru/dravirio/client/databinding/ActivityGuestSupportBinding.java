/*
 * Binds the guest support form's views to typed fields under a ScrollView root: a back link,
 * email, subject and body inputs, and a submit button. inflate builds the view tree and hands it
 * to bind, which returns a binding only when all five children exist.
 */
package ru.dravirio.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dravirio.client.R;

public final class ActivityGuestSupportBinding implements ViewBinding {
    public final TextView back;
    public final EditText body;
    public final EditText email;
    private final ScrollView rootView;
    public final EditText subject;
    public final Button submit;

    private ActivityGuestSupportBinding(ScrollView rootView, TextView back, EditText body, EditText email, EditText subject, Button submit) {
        this.rootView = rootView;
        this.back = back;
        this.body = body;
        this.email = email;
        this.subject = subject;
        this.submit = submit;
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    /**
     * For a parentless view such as an activity's content view; parent stays null and
     * attachToParent is false, so addView is never reached.
     */
    public static ActivityGuestSupportBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityGuestSupportBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_guest_support, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in the fixed order back, body, email, subject, submit, and the nested checks
     * stop at the first null, so only the earliest missing view is reported.
     */
    public static ActivityGuestSupportBinding bind(View rootView) {
        int id = R.id.back;
        TextView back = ViewBindings.findChildViewById(rootView, id);
        if (back != null) {
            id = R.id.body;
            EditText body = ViewBindings.findChildViewById(rootView, id);
            if (body != null) {
                id = R.id.email;
                EditText email = ViewBindings.findChildViewById(rootView, id);
                if (email != null) {
                    id = R.id.subject;
                    EditText subject = ViewBindings.findChildViewById(rootView, id);
                    if (subject != null) {
                        id = R.id.submit;
                        Button submit = ViewBindings.findChildViewById(rootView, id);
                        if (submit != null) {
                            // Throws ClassCastException when the root of the layout is not a
                            // ScrollView.
                            return new ActivityGuestSupportBinding((ScrollView) rootView, back, body, email, subject, submit);
                        }
                    }
                }
            }
        }
        // id names the failed lookup, for example R.id.subject if subject was missing; the
        // NullPointerException carries its full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
