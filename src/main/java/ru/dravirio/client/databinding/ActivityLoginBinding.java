/*
 * Binds the login screen's email and password inputs, submit button, and register and support
 * links to typed fields under a ScrollView root. bind checks every required child before creating
 * the binding, so a layout that lacks one fails at bind time rather than on first use of a null
 * field.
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

public final class ActivityLoginBinding implements ViewBinding {
    public final EditText email;
    public final TextView goToRegister;
    public final EditText password;
    /**
     * Returned by getRoot as a ScrollView, the type that the cast in bind relies on.
     */
    private final ScrollView rootView;
    public final Button submit;
    public final TextView support;

    private ActivityLoginBinding(ScrollView rootView, EditText email, TextView goToRegister, EditText password, Button submit, TextView support) {
        this.rootView = rootView;
        this.email = email;
        this.goToRegister = goToRegister;
        this.password = password;
        this.submit = submit;
        this.support = support;
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The view is inflated unattached and added by hand only when asked; attachToParent true with
     * a null parent throws at addView.
     */
    public static ActivityLoginBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityLoginBinding bind(View rootView) {
        // The search runs email, goToRegister, password, submit, support; each step overwrites id
        // before its lookup, so the error path knows which one failed.
        int id = R.id.email;
        EditText email = ViewBindings.findChildViewById(rootView, id);
        if (email != null) {
            id = R.id.goToRegister;
            TextView goToRegister = ViewBindings.findChildViewById(rootView, id);
            if (goToRegister != null) {
                id = R.id.password;
                EditText password = ViewBindings.findChildViewById(rootView, id);
                if (password != null) {
                    id = R.id.submit;
                    Button submit = ViewBindings.findChildViewById(rootView, id);
                    if (submit != null) {
                        id = R.id.support;
                        TextView support = ViewBindings.findChildViewById(rootView, id);
                        if (support != null) {
                            return new ActivityLoginBinding((ScrollView) rootView, email, goToRegister, password, submit, support);
                        }
                    }
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        // If password is absent, for instance, the message ends with its resource name, such as
        // ru.dravirio.client:id/password.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
