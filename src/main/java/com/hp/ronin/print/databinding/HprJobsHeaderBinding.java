/*
 * Holds typed references to the views of the hpr_jobs_header layout: a ConstraintLayout root with
 * a card, checked and unchecked checkbox images, file name and pages header texts, and two
 * guidelines. inflate creates the tree and bind resolves each child by ID in a fixed order, either
 * constructing the binding or throwing with the resource name of the first ID that is absent.
 */
package com.hp.ronin.print.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprJobsHeaderBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView checkboxImageChecked;

    @NonNull
    public final ImageView checkboxImageUnchecked;

    @NonNull
    public final TextView fileNameHeaderTv;

    @NonNull
    public final Guideline guidelineMiddleEndSeparator;

    @NonNull
    public final Guideline guidelineMiddleStartSeparator;

    @NonNull
    public final CardView jobsHeaderCardView;

    @NonNull
    public final TextView pagesHeaderTv;

    /**
     * Private; only bind calls it, after confirming every view exists.
     */
    private HprJobsHeaderBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView checkboxImageChecked, @NonNull ImageView checkboxImageUnchecked,
            @NonNull TextView fileNameHeaderTv, @NonNull Guideline guidelineMiddleEndSeparator,
            @NonNull Guideline guidelineMiddleStartSeparator,
            @NonNull CardView jobsHeaderCardView, @NonNull TextView pagesHeaderTv) {
        this.rootView = rootView;
        this.checkboxImageChecked = checkboxImageChecked;
        this.checkboxImageUnchecked = checkboxImageUnchecked;
        this.fileNameHeaderTv = fileNameHeaderTv;
        this.guidelineMiddleEndSeparator = guidelineMiddleEndSeparator;
        this.guidelineMiddleStartSeparator = guidelineMiddleStartSeparator;
        this.jobsHeaderCardView = jobsHeaderCardView;
        this.pagesHeaderTv = pagesHeaderTv;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HprJobsHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        // Standalone inflation: no parent supplies layout params and nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HprJobsHeaderBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so the inflater returns the header root itself, which bind must
        // receive; the parent, if given, only shapes the layout params.
        View root = inflater.inflate(R.layout.hpr_jobs_header, parent, false);
        if (attachToParent) {
            // Needs a non-null parent when attachToParent is true; the header becomes the parent's
            // last child.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HprJobsHeaderBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so that a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.checkbox_image_checked;
            // Both checkbox images are required, so a layout holding only one of them makes bind
            // throw.
            ImageView checkboxImageChecked = ViewBindings.findChildViewById(rootView, id);
            if (checkboxImageChecked == null) {
                break missingId;
            }

            id = R.id.checkbox_image_unchecked;
            ImageView checkboxImageUnchecked = ViewBindings.findChildViewById(rootView, id);
            if (checkboxImageUnchecked == null) {
                break missingId;
            }

            id = R.id.file_name_header_tv;
            TextView fileNameHeaderTv = ViewBindings.findChildViewById(rootView, id);
            if (fileNameHeaderTv == null) {
                break missingId;
            }

            id = R.id.guidelineMiddleEndSeparator;
            // A Guideline is a View subclass, so it is found and required exactly like the visible
            // children; a layout that drops it fails here.
            Guideline guidelineMiddleEndSeparator = ViewBindings.findChildViewById(rootView, id);
            if (guidelineMiddleEndSeparator == null) {
                break missingId;
            }

            id = R.id.guidelineMiddleStartSeparator;
            Guideline guidelineMiddleStartSeparator = ViewBindings.findChildViewById(rootView, id);
            if (guidelineMiddleStartSeparator == null) {
                break missingId;
            }

            id = R.id.jobs_header_card_view;
            CardView jobsHeaderCardView = ViewBindings.findChildViewById(rootView, id);
            if (jobsHeaderCardView == null) {
                break missingId;
            }

            id = R.id.pages_header_tv;
            TextView pagesHeaderTv = ViewBindings.findChildViewById(rootView, id);
            if (pagesHeaderTv == null) {
                break missingId;
            }

            // The cast needs the root to be a ConstraintLayout and runs only after all seven
            // lookups succeed.
            return new HprJobsHeaderBinding((ConstraintLayout) rootView, checkboxImageChecked,
                    checkboxImageUnchecked, fileNameHeaderTv, guidelineMiddleEndSeparator,
                    guidelineMiddleStartSeparator, jobsHeaderCardView, pagesHeaderTv);
        }
        // id names the lookup that broke out; getResourceName gives the package:type/entry form,
        // so a missing pages_header_tv is reported by that full name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
