/*
 * Holds typed references to the three views of the hpr_no_internet_fragment layout, an image and
 * two texts under a ConstraintLayout root; inflate creates the tree and bind resolves each view by
 * ID, throwing on the first one absent.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprNoInternetFragmentBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView noInternetConnectionExplainedTV;

    @NonNull
    public final ImageView noInternetConnectionIV;

    @NonNull
    public final TextView noInternetConnectionTV;

    /**
     * Private; bind is the only caller and passes views it has already found.
     */
    private HprNoInternetFragmentBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView noInternetConnectionExplainedTV,
            @NonNull ImageView noInternetConnectionIV,
            @NonNull TextView noInternetConnectionTV) {
        this.rootView = rootView;
        this.noInternetConnectionExplainedTV = noInternetConnectionExplainedTV;
        this.noInternetConnectionIV = noInternetConnectionIV;
        this.noInternetConnectionTV = noInternetConnectionTV;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HprNoInternetFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent and leaves the root detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HprNoInternetFragmentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach false so layout params fit it while the inflater still
        // returns this root for bind.
        View root = inflater.inflate(R.layout.hpr_no_internet_fragment, parent, false);
        if (attachToParent) {
            // A true attachToParent requires a non-null parent.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HprNoInternetFragmentBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so that a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.no_internet_connection_explained_TV;
            TextView noInternetConnectionExplainedTV = ViewBindings.findChildViewById(rootView, id);
            if (noInternetConnectionExplainedTV == null) {
                break missingId;
            }

            id = R.id.no_internet_connection_IV;
            // Lookups stop at the first failure, so if both this image and
            // no_internet_connection_TV are missing, the message names only
            // no_internet_connection_IV.
            ImageView noInternetConnectionIV = ViewBindings.findChildViewById(rootView, id);
            if (noInternetConnectionIV == null) {
                break missingId;
            }

            id = R.id.no_internet_connection_TV;
            TextView noInternetConnectionTV = ViewBindings.findChildViewById(rootView, id);
            if (noInternetConnectionTV == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; the cast runs only after all three lookups
            // succeed.
            return new HprNoInternetFragmentBinding((ConstraintLayout) rootView,
                    noInternetConnectionExplainedTV, noInternetConnectionIV, noInternetConnectionTV);
        }
        // id holds the failed lookup, rendered by getResourceName as package:type/entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
