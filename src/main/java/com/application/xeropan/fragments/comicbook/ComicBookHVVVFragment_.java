/*
 * Binds the comic page fragment to its layout and launch arguments. onCreate installs a private
 * OnViewChangedNotifier while init_ registers this fragment, reads the comicBook and islandId
 * arguments, and fetches the app and audio manager instances; the previous notifier is then
 * restored. onCreateView keeps the inflated root in contentView_, and onViewCreated fires the
 * notifier. onViewChanged then looks up the slides, button and root by id before calling
 * afterViews. FragmentBuilder_ packs arguments into a Bundle and returns an instance of this
 * subclass.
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

public final class ComicBookHVVVFragment_
    extends ComicBookHVVVFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * Bundle keys shared by the builder's setters and injectFragmentArguments_; renaming one
     * breaks the other side.
     */
    public final static String ISLAND_ID_ARG = "islandId";
    public final static String COMIC_BOOK_ARG = "comicBook";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Registration in init_ goes to whichever notifier is current, so the swap must come
        // first, and the old notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // then.
        return ((T) contentView_ == null?null:contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // Falls back to inflating the layout itself when the superclass returns no view.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_comic_book_hvvv, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // From here until the next onViewChanged, the view fields are null, so animate must not
        // run in that window.
        contentView_ = null;
        this.slide1 = null;
        this.slide2 = null;
        this.slide3 = null;
        this.slide4 = null;
        this.slide5 = null;
        this.nextButton = null;
        this.root = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Registering here is what routes the later notifyViewChanged call to onViewChanged.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Arguments are read during onCreate, so they must already be set on the fragment before
        // it is created; the builder does this.
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ComicBookHVVVFragment_.FragmentBuilder_ builder() {
        return new ComicBookHVVVFragment_.FragmentBuilder_();
    }

    public void onViewChanged(HasViews hasViews) {
        slide1 = ((ImageView) hasViews.internalFindViewById(R.id.slide1));
        slide2 = ((ImageView) hasViews.internalFindViewById(R.id.slide2));
        slide3 = ((ImageView) hasViews.internalFindViewById(R.id.slide3));
        slide4 = ((ImageView) hasViews.internalFindViewById(R.id.slide4));
        slide5 = ((ImageView) hasViews.internalFindViewById(R.id.slide5));
        nextButton = ((LinearLayout) hasViews.internalFindViewById(R.id.nextButton));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        // afterViews runs only after all seven views are looked up; any id absent from the layout
        // leaves its field null.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // A missing bundle or key leaves the field at whatever value it already had.
        if (args_!= null) {
            if (args_.containsKey(COMIC_BOOK_ARG)) {
                comicBook = ((ComicBook) args_.getSerializable(COMIC_BOOK_ARG));
            }
            if (args_.containsKey(ISLAND_ID_ARG)) {
                islandId = ((Integer) args_.getSerializable(ISLAND_ID_ARG));
            }
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<ComicBookHVVVFragment_.FragmentBuilder_, ComicBookHVVVFragment>
    {


        @Override
        public ComicBookHVVVFragment build() {
            // Always creates this subclass even though the declared return type is the base class,
            // so the view and argument binding above still takes place.
            ComicBookHVVVFragment_ fragment_ = new ComicBookHVVVFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        /**
         * Setters can be chained and called in any order; a later call for the same key overwrites
         * the earlier value.
         */
        public ComicBookHVVVFragment_.FragmentBuilder_ comicBook(ComicBook comicBook) {
            args.putSerializable(COMIC_BOOK_ARG, comicBook);
            return this;
        }

        public ComicBookHVVVFragment_.FragmentBuilder_ islandId(Integer islandId) {
            args.putSerializable(ISLAND_ID_ARG, islandId);
            return this;
        }
    }
}
