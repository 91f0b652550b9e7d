/*
 * Subclass of ChatBotSelectorFragment that wires its views through the AndroidAnnotations runtime.
 * onCreate registers this fragment as a view-change listener on its own notifier, and onCreateView
 * keeps the inflated layout. onViewCreated then fires the notifier, which calls onViewChanged to
 * look up the RecyclerView and run init. builder() creates an instance and attaches the builder's
 * arguments to it.
 */
package com.application.xeropan.chat.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChatBotSelectorFragment_ extends ChatBotSelectorFragment implements HasViews, OnViewChangedListener {
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance notifier is swapped in only around init_, so the registration lands on it,
        // and the previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null) ? null : (T) contentView_.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // The selector layout is inflated only when the superclass supplied no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_chat_bot_selector, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // View references are dropped, so internalFindViewById returns null until the view is
        // created again.
        recyclerView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews view) {
        recyclerView = view.internalFindViewById(R.id.recyclerView);
        init();
    }

    public static class FragmentBuilder_ extends FragmentBuilder<FragmentBuilder_, ChatBotSelectorFragment> {
        @Override
        public ChatBotSelectorFragment build() {
            ChatBotSelectorFragment_ fragment_ = new ChatBotSelectorFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }
}
