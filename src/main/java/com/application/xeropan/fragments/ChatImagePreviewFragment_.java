package com.application.xeropan.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Injects the image url argument and the views, wires the tap on root and runs init once per view
 * creation.
 */
public final class ChatImagePreviewFragment_ extends ChatImagePreviewFragment implements HasViews, OnViewChangedListener {
    public final static String IMG_URL_ARG = "imgUrl";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is active only while init_ registers with it.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Returns null before the view is created or after it is destroyed.
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to the annotated layout when the superclass supplies no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_image_preview, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        root = null;
        image = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The notifier calls onViewChanged, which injects views and runs init.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        root = view.internalFindViewById(R.id.root);
        image = view.internalFindViewById(R.id.image);
        if (root != null) {
            root.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    ChatImagePreviewFragment_.this.close();
                }
            });
        }
        init();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing key leaves imgUrl as it was.
        if (args_ != null) {
            if (args_.containsKey(IMG_URL_ARG)) {
                imgUrl = args_.getString(IMG_URL_ARG);
            }
        }
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatImagePreviewFragment> {
        @Override
        public ChatImagePreviewFragment build() {
            ChatImagePreviewFragment_ fragment_ = new ChatImagePreviewFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ChatImagePreviewFragment_.FragmentBuilder_ imgUrl(String imgUrl) {
            args.putString(IMG_URL_ARG, imgUrl);
            return this;
        }
    }
}
