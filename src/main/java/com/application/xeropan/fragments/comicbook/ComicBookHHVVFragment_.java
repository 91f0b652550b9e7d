/*
 * Connects ComicBookHHVVFragment to its layout and arguments. onCreate installs a private
 * view-change notifier and registers the fragment on it. It then copies the comicBook and islandId
 * arguments into fields and fetches the application and audio manager instances before putting the
 * previous notifier back. onCreateView inflates fragment_comic_book_hhvv unless the superclass
 * already supplied a view. onViewCreated then fires the notifier, so onViewChanged binds every
 * view field by id and calls afterViews(). onDestroyView clears those references, and the nested
 * builder packs both arguments into the Bundle that a new instance receives.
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

public final class ComicBookHHVVFragment_
    extends ComicBookHHVVFragment
    implements HasViews, OnViewChangedListener
{

    /**
     * These are the keys under which the builder's setters store the two arguments and
     * injectFragmentArguments_ reads them back.
     */
    public final static String COMIC_BOOK_ARG = "comicBook";
    public final static String ISLAND_ID_ARG = "islandId";
    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes the registration inside init_ land on this fragment's own notifier. The
        // earlier notifier is restored after super.onCreate, so whatever was current before is
        // current again.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T
        extends View> T internalFindViewById(int id) {
        // This returns null before onCreateView has run and after onDestroyView, so binding at
        // those times would leave every field null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view returned by the superclass takes priority. Otherwise the layout is inflated
        // without being attached to the container, because the fragment framework attaches the
        // returned view itself.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_comic_book_hhvv, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping every reference lets the destroyed views be released. The next onViewChanged
        // assigns the fields again.
        contentView_ = null;
        slide1 = null;
        slide2 = null;
        slide3 = null;
        slide4 = null;
        slide5 = null;
        nextButton = null;
        root = null;
        gap = null;
        innerGap = null;
        slideSlot3 = null;
        slideSlot4 = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectFragmentArguments_();
        app = CodeYardApplication_.getInstance();
        // getActivity() is available here because onCreate runs after the fragment is attached.
        audioManager = XAudioManager_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens after super.onViewCreated, through onViewChanged below.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static ComicBookHHVVFragment_.FragmentBuilder_ builder() {
        return new ComicBookHHVVFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        slide1 = ((ImageView) hasViews.internalFindViewById(R.id.slide1));
        slide2 = ((ImageView) hasViews.internalFindViewById(R.id.slide2));
        slide3 = ((ImageView) hasViews.internalFindViewById(R.id.slide3));
        slide4 = ((ImageView) hasViews.internalFindViewById(R.id.slide4));
        slide5 = ((ImageView) hasViews.internalFindViewById(R.id.slide5));
        nextButton = ((LinearLayout) hasViews.internalFindViewById(R.id.nextButton));
        root = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
        gap = ((LinearLayout) hasViews.internalFindViewById(R.id.gap));
        innerGap = ((LinearLayout) hasViews.internalFindViewById(R.id.innerGap));
        slideSlot3 = ((LinearLayout) hasViews.internalFindViewById(R.id.slideSlot3));
        slideSlot4 = ((LinearLayout) hasViews.internalFindViewById(R.id.slideSlot4));
        // afterViews() runs only once every field above has been assigned.
        afterViews();
    }

    private void injectFragmentArguments_() {
        Bundle args_ = getArguments();
        // When there is no Bundle, or a key is absent, the field keeps its previous value.
        // islandId is read as an Integer, so it may be null.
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
        extends FragmentBuilder<ComicBookHHVVFragment_.FragmentBuilder_, ComicBookHHVVFragment>
    {


        @Override
        public ComicBookHHVVFragment build() {
            // The builder instantiates this subclass so that the argument injection and view
            // binding above take part in the lifecycle. The builder's args Bundle becomes the
            // fragment's arguments.
            ComicBookHHVVFragment_ fragment_ = new ComicBookHHVVFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

        public ComicBookHHVVFragment_.FragmentBuilder_ comicBook(ComicBook comicBook) {
            args.putSerializable(COMIC_BOOK_ARG, comicBook);
            return this;
        }

        public ComicBookHHVVFragment_.FragmentBuilder_ islandId(Integer islandId) {
            args.putSerializable(ISLAND_ID_ARG, islandId);
            return this;
        }

    }

}
