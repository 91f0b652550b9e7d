/*
 * Sets up ComicBookFragment at runtime with the AndroidAnnotations library. onCreate reads the
 * comicBook and islandId arguments and fetches the application and the XAudioManager singleton.
 * onViewCreated binds the slide, button and root views and then calls afterViews. onDestroyView
 * clears those references. FragmentBuilder_ stores the arguments in a Bundle that the fragment
 * reads back in onCreate.
 */
package com.application.xeropan.fragments.comicbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication_;
import com.application.xeropan.core.XAudioManager_;
import com.application.xeropan.models.enums.ComicBook;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ComicBookFragment_ extends ComicBookFragment
    implements HasViews, OnViewChangedListener
{

    public final static java.lang.String COMIC_BOOK_ARG = "comicBook";
    public final static java.lang.String ISLAND_ID_ARG = "islandId";
    /**
     * Null outside the view's lifetime. While it is null, internalFindViewById returns null for
     * every id.
     */
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ComicBookFragment_() {
    }

    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier stays active only while init_ registers this listener, then
        // the previous one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public <T extends android.view.View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated here. The fragment has views to bind only when the superclass's
        // onCreateView returns one.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    public void onDestroyView() {
        // super.onDestroyView runs first, so ComicBookFragment cancels pageAnimatorSet before the
        // slide and button fields are nulled.
        super.onDestroyView();
        contentView_ = null;
        slide1 = null;
        slide2 = null;
        slide3 = null;
        slide4 = null;
        slide5 = null;
        nextButton = null;
        root = null;
    }

    /**
     * The arguments are injected before app is set, so a start call deferred through needToStart
     * later finds comicBook in place.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Drives onViewChanged, which ends in afterViews, so the base class's view setup happens
        // after view creation.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ComicBookFragment_.FragmentBuilder_ builder() {
        return new ComicBookFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        slide1 = ((ImageView) hasViews.internalFindViewById(R.id.slide1));
        slide2 = ((ImageView) hasViews.internalFindViewById(R.id.slide2));
        slide3 = ((ImageView) hasViews.internalFindViewById(R.id.slide3));
        slide4 = ((ImageView) hasViews.internalFindViewById(R.id.slide4));
        // slide5 can come back null when the layout has no such id. ComicBookFragment.init checks
        // for that, while the other fields are used without checks.
        slide5 = ((ImageView) hasViews.internalFindViewById(R.id.slide5));
        nextButton = ((LinearLayout) hasViews.internalFindViewById(R.id.nextButton));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        // Called only after every field above is bound, because afterViews configures root and
        // nextButton and may call start.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args = getArguments();
        if (args!= null) {
            if (args.containsKey(COMIC_BOOK_ARG)) {
                // Both values travel as Serializable. islandId stays null when the key is absent,
                // while comicBook keeps whatever value it had.
                comicBook = ((ComicBook) args.getSerializable(COMIC_BOOK_ARG));
            }
            if (args.containsKey(ISLAND_ID_ARG)) {
                islandId = ((Integer) args.getSerializable(ISLAND_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ComicBookFragment_.FragmentBuilder_, ComicBookFragment>
    {


        @Override
        public ComicBookFragment build() {
            // A new instance is built each time, with the builder's args bundle attached before it
            // is returned.
            ComicBookFragment_ fragment_ = new ComicBookFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ComicBookFragment_.FragmentBuilder_ comicBook(ComicBook comicBook) {
            args.putSerializable(COMIC_BOOK_ARG, comicBook);
            return this;
        }

        /**
         * Accepts null, so a fragment can be built with a null islandId.
         */
        public ComicBookFragment_.FragmentBuilder_ islandId(Integer islandId) {
            args.putSerializable(ISLAND_ID_ARG, islandId);
            return this;
        }

    }

}
