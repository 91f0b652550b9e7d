/*
 * Wraps the title bar fragment with view binding, click wiring and main-thread dispatch. During
 * onCreate it temporarily installs its own notifier so that init_ registers this instance as a
 * view-changed listener and injects the application instance. onCreateView keeps or inflates the
 * content view, and onViewCreated fires the notifier, which runs onViewChanged to look up every
 * child view by id and attach click handlers. onDestroyView drops all view references again. setup
 * and backButton are rerouted so the superclass logic always runs through the UI-thread executor.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;

import me.grantland.widget.AutofitTextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TitleBar_
    extends TitleBar
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; listeners registered while it is the current static notifier are
     * collected here and fired from onViewCreated.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static current notifier is swapped in so the registration inside init_ lands in this
        // instance's notifier. The previous one is restored afterwards so later registrations
        // elsewhere are not captured here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before super.onCreate, so app is already set when the superclass's onCreate
        // executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView; onViewChanged copes with null
        // results by skipping listener setup.
        return ((contentView_) == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public android.view.View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass may supply its own view; only when it returns null is the title bar
        // layout inflated, with attachToRoot false because the fragment framework attaches it to
        // the container itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.layout_titlebar, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the content view and every bound field keeps the destroyed hierarchy from being
        // retained while the fragment instance lives on, and makes later lookups return null.
        contentView_ = null;
        this.coinTextView = null;
        this.versionNumber = null;
        this.title = null;
        this.iconWrapper = null;
        this.rightIconLayout = null;
        this.gearContainer = null;
        this.icon = null;
        this.back = null;
        this.closeIcon = null;
        this.diamond = null;
        this.searchIcon = null;
        this.searchText = null;
        this.root = null;
        this.backLayer = null;
        this.toShopButton = null;
        this.friendButton = null;
        this.shadow = null;
        this.shareButton = null;

    }

    private void init_(Bundle savedInstanceState) {
        // Registration goes into whichever notifier is current, which onCreate has just set to
        // onViewChangedNotifier_.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = com.application.xeropan.android.CodeYardApplication_.getInstance();
    }

    @Override
    public void onViewCreated(final android.view.View view, final android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fired after the superclass has handled the new view, so onViewChanged binds fields from
        // the already stored contentView_.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry point for creating the fragment; arguments are collected on the builder and applied in
     * build().
     */
    public static com.application.xeropan.fragments.TitleBar_.FragmentBuilder_ builder() {
        return new com.application.xeropan.fragments.TitleBar_.FragmentBuilder_();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<com.application.xeropan.fragments.TitleBar_.FragmentBuilder_, TitleBar>
    {


        @Override
        public TitleBar build() {
            TitleBar_ fragment_ = new TitleBar_();
            // args holds whatever was put on the builder, so the new instance carries those
            // arguments when the framework recreates it.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null if the id is absent from the inflated layout; the fields are
        // overwritten on every view creation.
        coinTextView = hasViews.internalFindViewById(R.id.coinTextView);
        versionNumber = hasViews.internalFindViewById(R.id.versionNumber);
        title = hasViews.internalFindViewById(R.id.title);
        iconWrapper = hasViews.internalFindViewById(R.id.iconWrapper);
        rightIconLayout = hasViews.internalFindViewById(R.id.rightIconLayout);
        gearContainer = hasViews.internalFindViewById(R.id.gearContainer);
        icon = hasViews.internalFindViewById(R.id.icon);
        back = hasViews.internalFindViewById(R.id.back);
        closeIcon = hasViews.internalFindViewById(R.id.closeIcon);
        diamond = hasViews.internalFindViewById(R.id.diamond);
        searchIcon = hasViews.internalFindViewById(R.id.searchIcon);
        searchText = hasViews.internalFindViewById(R.id.searchText);
        root = hasViews.internalFindViewById(R.id.root);
        backLayer = hasViews.internalFindViewById(R.id.backLayer);
        toShopButton = hasViews.internalFindViewById(R.id.toShopButton);
        friendButton = hasViews.internalFindViewById(R.id.friendButton);
        shadow = hasViews.internalFindViewById(R.id.shadow);
        shareButton = hasViews.internalFindViewById(R.id.shareButton);
        // back and backLayer both invoke back(); toShopButton, diamond and coinTextView all lead
        // to showShop(); listeners are attached only to views that were found.
        if (back!= null) {
            back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TitleBar_.this.back();
                }

            }
            );
        }
        if (backLayer!= null) {
            backLayer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TitleBar_.this.back();
                }

            }
            );
        }
        if (toShopButton!= null) {
            toShopButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TitleBar_.this.showShop();
                }

            }
            );
        }
        if (diamond!= null) {
            diamond.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TitleBar_.this.showShop();
                }

            }
            );
        }
        if (coinTextView!= null) {
            coinTextView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TitleBar_.this.showShop();
                }

            }
            );
        }
        if (gearContainer!= null) {
            gearContainer.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TitleBar_.this.handleSettingsClick();
                }

            }
            );
        }
        if (searchIcon!= null) {
            searchIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TitleBar_.this.searchClick();
                }

            }
            );
        }
        if (closeIcon!= null) {
            closeIcon.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(android.view.View view) {
                    TitleBar_.this.closeClicked();
                }

            }
            );
        }
    }

    @Override
    public void setup() {
        {
            // The superclass setup is posted through UiThreadExecutor with an empty id and zero
            // delay, so callers on any thread end up running it on the main thread.
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    TitleBar_.super.setup();
                }

            }
            , 0L);
        }
    }

    @Override
    public void backButton() {
        {
            // Same dispatch as setup: the superclass backButton always runs on the main thread.
            org.androidannotations.api.UiThreadExecutor.runTask("", new Runnable() {


                @Override
                public void run() {
                    TitleBar_.super.backButton();
                }

            }
            , 0L);
        }
    }

}
