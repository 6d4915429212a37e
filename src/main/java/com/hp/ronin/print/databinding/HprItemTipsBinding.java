/*
 * Holds typed references to the views of the hpr_item_tips layout, whose ConstraintLayout root
 * contains ten required children: two carousel cards and their inner layouts, plus an image, a
 * text and a link view, each paired with a counterpart whose name ends in Back. inflate produces
 * the tree and passes its root to bind, which checks the children in a fixed order and builds the
 * binding only once all of them are found. Callers reach each child through the public final
 * fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.hp.ronin.print.R;

public final class HprItemTipsBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final CardView hprCarouselCardItem;

    @NonNull
    public final CardView hprCarouselCardItemBack;

    @NonNull
    public final ConstraintLayout hprCarouselCardLayout;

    @NonNull
    public final ConstraintLayout hprCarouselCardLayoutBack;

    @NonNull
    public final ImageView tipIv;

    @NonNull
    public final ImageView tipIvBack;

    @NonNull
    public final TextView tipLink;

    @NonNull
    public final TextView tipLinkBack;

    @NonNull
    public final TextView tipTv;

    @NonNull
    public final TextView tipTvBack;

    /**
     * Private, so every instance has passed the full set of lookups in bind.
     */
    private HprItemTipsBinding(@NonNull ConstraintLayout rootView,
            @NonNull CardView hprCarouselCardItem, @NonNull CardView hprCarouselCardItemBack,
            @NonNull ConstraintLayout hprCarouselCardLayout,
            @NonNull ConstraintLayout hprCarouselCardLayoutBack, @NonNull ImageView tipIv,
            @NonNull ImageView tipIvBack, @NonNull TextView tipLink, @NonNull TextView tipLinkBack,
            @NonNull TextView tipTv, @NonNull TextView tipTvBack) {
        this.rootView = rootView;
        this.hprCarouselCardItem = hprCarouselCardItem;
        this.hprCarouselCardItemBack = hprCarouselCardItemBack;
        this.hprCarouselCardLayout = hprCarouselCardLayout;
        this.hprCarouselCardLayoutBack = hprCarouselCardLayoutBack;
        this.tipIv = tipIv;
        this.tipIvBack = tipIvBack;
        this.tipLink = tipLink;
        this.tipLinkBack = tipLinkBack;
        this.tipTv = tipTv;
        this.tipTvBack = tipTvBack;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static HprItemTipsBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and attaches nothing, leaving the caller to place the root.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static HprItemTipsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is handed to the inflater only so layout params fit it; attachment is left to
        // the next step, so the inflater returns this layout's root rather than the parent.
        View root = inflater.inflate(R.layout.hpr_item_tips, parent, false);
        if (attachToParent) {
            // Requires a non-null parent whenever attachToParent is true.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static HprItemTipsBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so that a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.hpr_carousel_card_item;
            // The target type comes from the assignment, so the same call yields a CardView here
            // and a ConstraintLayout further down; a view of a different type under this ID throws
            // ClassCastException.
            CardView hprCarouselCardItem = ViewBindings.findChildViewById(rootView, id);
            if (hprCarouselCardItem == null) {
                break missingId;
            }

            // Front and back views are looked up independently, so a layout that drops only the
            // back card still fails here.
            id = R.id.hpr_carousel_card_item_back;
            CardView hprCarouselCardItemBack = ViewBindings.findChildViewById(rootView, id);
            if (hprCarouselCardItemBack == null) {
                break missingId;
            }

            id = R.id.hpr_carousel_card_layout;
            ConstraintLayout hprCarouselCardLayout = ViewBindings.findChildViewById(rootView, id);
            if (hprCarouselCardLayout == null) {
                break missingId;
            }

            id = R.id.hpr_carousel_card_layout_back;
            ConstraintLayout hprCarouselCardLayoutBack = ViewBindings.findChildViewById(rootView, id);
            if (hprCarouselCardLayoutBack == null) {
                break missingId;
            }

            id = R.id.tip_iv;
            ImageView tipIv = ViewBindings.findChildViewById(rootView, id);
            if (tipIv == null) {
                break missingId;
            }

            id = R.id.tip_iv_back;
            ImageView tipIvBack = ViewBindings.findChildViewById(rootView, id);
            if (tipIvBack == null) {
                break missingId;
            }

            id = R.id.tip_link;
            TextView tipLink = ViewBindings.findChildViewById(rootView, id);
            if (tipLink == null) {
                break missingId;
            }

            id = R.id.tip_link_back;
            TextView tipLinkBack = ViewBindings.findChildViewById(rootView, id);
            if (tipLinkBack == null) {
                break missingId;
            }

            id = R.id.tip_tv;
            TextView tipTv = ViewBindings.findChildViewById(rootView, id);
            if (tipTv == null) {
                break missingId;
            }

            id = R.id.tip_tv_back;
            TextView tipTvBack = ViewBindings.findChildViewById(rootView, id);
            if (tipTvBack == null) {
                break missingId;
            }

            // The root cast comes after all ten lookups, so a missing child is reported before a
            // wrongly typed root would be.
            return new HprItemTipsBinding((ConstraintLayout) rootView, hprCarouselCardItem,
                    hprCarouselCardItemBack, hprCarouselCardLayout, hprCarouselCardLayoutBack,
                    tipIv, tipIvBack, tipLink, tipLinkBack, tipTv, tipTvBack);
        }
        // id holds the lookup that broke out of the block; for example a missing tip_link yields a
        // message ending in the full resource name for tip_link.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
