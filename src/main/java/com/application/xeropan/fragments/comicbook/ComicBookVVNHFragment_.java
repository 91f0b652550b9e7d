/*
 * Subclass that wires the VVNH comic page to its runtime. onCreate swaps in its own view-change
 * notifier while init_ registers itself, reads the fragment arguments and fetches the application
 * and audio manager singletons, then restores the previous notifier. After onCreateView inflates
 * fragment_comic_book_vvnh (when the parent returns no view) and onViewCreated fires,
 * onViewChanged looks up every view by id and runs afterViews(); onDestroyView drops all of those
 * references again. FragmentBuilder_ creates instances that carry comicBook and islandId as
 * arguments.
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

public final class ComicBookVVNHFragment_
		extends ComicBookVVNHFragment
		implements HasViews, OnViewChangedListener {

	private View contentView_;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The swap must wrap init_: registerOnViewChangedListener adds to whichever notifier is
		// current, so this fragment ends up on its own notifier and not on an outer one.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		init_(savedInstanceState);
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

	public static final String COMIC_BOOK_ARG = "comicBook";

	public static final String ISLAND_ID_ARG = "islandId";

	@Override
	public <T extends View> T internalFindViewById(int id) {
		// Returns null before the view exists or after onDestroyView, so lookups made in that
		// window yield null views.
		return contentView_==null?null:(T) contentView_.findViewById(id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		contentView_ = super.onCreateView(inflater, container, savedInstanceState);
		if (contentView_ == null) {
			contentView_ = inflater.inflate(R.layout.fragment_comic_book_vvnh, container, false);
		}
		return contentView_;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing the content view and every bound view lets the old hierarchy be freed while the
		// fragment object stays alive; they are bound again on the next onViewCreated.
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
		slideSlot2 = null;
		slideSlot3 = null;
	}

	private void init_(Bundle savedInstanceState) {
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		injectFragmentArguments_();
		app = CodeYardApplication_.getInstance();
		audioManager = XAudioManager_.getInstance_(getActivity());
	}

	@Override
	public void onViewCreated(final View view, final Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static FragmentBuilder_ builder() {
		return new FragmentBuilder_();
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		slide1 = (ImageView) hasViews.internalFindViewById(R.id.slide1);
		slide2 = (ImageView) hasViews.internalFindViewById(R.id.slide2);
		slide3 = (ImageView) hasViews.internalFindViewById(R.id.slide3);
		slide4 = (ImageView) hasViews.internalFindViewById(R.id.slide4);
		slide5 = (ImageView) hasViews.internalFindViewById(R.id.slide5);
		nextButton = (LinearLayout) hasViews.internalFindViewById(R.id.nextButton);
		root = (LinearLayout) hasViews.internalFindViewById(R.id.root);
		gap = (LinearLayout) hasViews.internalFindViewById(R.id.gap);
		innerGap = (LinearLayout) hasViews.internalFindViewById(R.id.innerGap);
		slideSlot2 = (LinearLayout) hasViews.internalFindViewById(R.id.slideSlot2);
		slideSlot3 = (LinearLayout) hasViews.internalFindViewById(R.id.slideSlot3);
		// afterViews() runs only after all eleven view fields are assigned, so it can use any of
		// them.
		afterViews();
	}

	private void injectFragmentArguments_() {
		Bundle args_ = getArguments();
		// A missing bundle or missing keys leave comicBook and islandId at their current values
		// instead of clearing them.
		if (args_ != null) {
			if (args_.containsKey(COMIC_BOOK_ARG)) {
				comicBook = (ComicBook) args_.getSerializable(COMIC_BOOK_ARG);
			}
			if (args_.containsKey(ISLAND_ID_ARG)) {
				// The builder stores islandId as a Serializable Integer, so the cast matches; a
				// null value put by the builder comes back as null.
				islandId = (Integer) args_.getSerializable(ISLAND_ID_ARG);
			}
		}
	}

	public static class FragmentBuilder_
			extends FragmentBuilder<FragmentBuilder_, ComicBookVVNHFragment> {

		@Override
		public ComicBookVVNHFragment build() {
			ComicBookVVNHFragment_ fragment_ = new ComicBookVVNHFragment_();
			fragment_.setArguments(args);
			return fragment_;
		}
		public FragmentBuilder_ comicBook(ComicBook comicBook) {
			args.putSerializable(COMIC_BOOK_ARG, comicBook);
			return this;
		}

		public FragmentBuilder_ islandId(Integer islandId) {
			args.putSerializable(ISLAND_ID_ARG, islandId);
			return this;
		}
	}
}
