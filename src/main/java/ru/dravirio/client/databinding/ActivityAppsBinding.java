/*
 * Binds the apps screen layout's required child views to typed fields. Both inflate overloads
 * build the view tree and pass its root to bind, which looks up each child by id and builds the
 * binding only when all seven are found; otherwise it throws, so no field of a returned binding is
 * null. Callers show getRoot() and then work through the public fields.
 */
package ru.dravirio.client.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import ru.dravirio.client.R;

public final class ActivityAppsBinding implements ViewBinding {
    public final TextView back;
    public final TextView counter;
    public final TextView hint;
    public final RecyclerView list;
    public final ProgressBar progress;
    /**
     * Private and typed as ConstraintLayout, so getRoot can return that narrower type instead of a
     * plain View.
     */
    private final ConstraintLayout rootView;
    public final TextView title;
    public final TextView toggleAll;

    private ActivityAppsBinding(ConstraintLayout rootView, TextView back, TextView counter, TextView hint, RecyclerView list, ProgressBar progress, TextView title, TextView toggleAll) {
        this.rootView = rootView;
        this.back = back;
        this.counter = counter;
        this.hint = hint;
        this.list = list;
        this.progress = progress;
        this.title = title;
        this.toggleAll = toggleAll;
    }

    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAppsBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityAppsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false lets a non-null parent supply layout params while this
        // method decides whether to add; with attachToParent true, a null parent makes addView
        // throw.
        View root = inflater.inflate(R.layout.activity_apps, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAppsBinding bind(View rootView) {
        // id is overwritten before each lookup, so when a null check fails it still holds the id
        // of the view that came back missing.
        int id = R.id.back;
        TextView back = ViewBindings.findChildViewById(rootView, id);
        if (back != null) {
            id = R.id.counter;
            TextView counter = ViewBindings.findChildViewById(rootView, id);
            if (counter != null) {
                id = R.id.hint;
                TextView hint = ViewBindings.findChildViewById(rootView, id);
                if (hint != null) {
                    id = R.id.list;
                    RecyclerView list = ViewBindings.findChildViewById(rootView, id);
                    if (list != null) {
                        id = R.id.progress;
                        ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
                        if (progress != null) {
                            id = R.id.title;
                            TextView title = ViewBindings.findChildViewById(rootView, id);
                            if (title != null) {
                                id = R.id.toggleAll;
                                TextView toggleAll = ViewBindings.findChildViewById(rootView, id);
                                if (toggleAll != null) {
                                    // The cast throws ClassCastException if the layout's root is
                                    // not a ConstraintLayout.
                                    return new ActivityAppsBinding((ConstraintLayout) rootView, back, counter, hint, list, progress, title, toggleAll);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: if hint is absent, id is R.id.hint here, and getResourceName gives a name such
        // as ru.dravirio.client:id/hint for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
