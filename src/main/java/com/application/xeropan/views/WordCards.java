/*
 * Fragment that turns each expression argument into an ExpressionDetailsView and pages through
 * them with a plain adapter over the cards list. On each page change it stops the card it leaves,
 * plays the new one and tells the end listener whether the last card is current; currentCard
 * records which card that is. An outside page-change listener may be set before or after the view
 * exists.
 */
package com.application.xeropan.views;

import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * The lesson's word cards: one card per expression in a pager of its own. Each card plays its
 * audio when it comes up; the end listener hears whether the last card is showing, so the lesson
 * pager can let the user move on only from there.
 */
@EFragment(R.layout.fragment_word_cards)
public class WordCards extends Fragment {

    public interface OnEndCardListener {
        void onNotEnd();

        void onEnd();
    }

    @FragmentArg
    ArrayList<ExpressionDTO> expressionDTOs;

    @ViewById
    ViewPager cardPager;

    /**
     * Only stored and returned; nothing in this class reads it.
     */
    private int pageId;
    private OnEndCardListener endCardListener;
    private ViewPager.OnPageChangeListener contentActivityListener;
    private List<ExpressionDetailsView> cards = new ArrayList<>();
    private int currentCard = 0;

    @AfterViews
    void init() {
        // init runs again each time the view is created, so the old cards are dropped before new
        // ones are built.
        cards.clear();
        // Without the argument the pager is empty and the end listener hears onNotEnd.
        if (expressionDTOs != null) {
            for (ExpressionDTO expressionDTO : expressionDTOs) {
                cards.add((ExpressionDetailsView) ExpressionDetailsView.buildForPopup(getActivity(), expressionDTO));
            }
        }
        cardPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return cards.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // The same view objects are reused across instantiations; a view still inside
                // another parent must be detached first, since Android refuses to add a view that
                // already has one.
                View card = cards.get(position);
                if (card.getParent() != null) {
                    ((ViewGroup) card.getParent()).removeView(card);
                }
                container.addView(card);
                return card;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // currentCard must still hold the old index when stopCard runs, so the card being left is
        // stopped before the new one plays.
        cardPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                stopCard(currentCard);
                currentCard = position;
                playCard(position);
                notifyEndCardListener();
            }
        });
        // A listener set while the view did not exist is attached here.
        if (contentActivityListener != null) {
            cardPager.addOnPageChangeListener(contentActivityListener);
        }
        // Reports the starting page, for example onEnd at once when there is only one card.
        notifyEndCardListener();
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    public void setEndCardListener(OnEndCardListener endCardListener) {
        this.endCardListener = endCardListener;
        // The new listener hears the current state straight away instead of waiting for a page
        // change.
        notifyEndCardListener();
    }

    /**
     * The listener hears the card pager's page changes, from now on if the cards are built, else
     * from when they are.
     */
    public void setContentActivityListener(ViewPager.OnPageChangeListener contentActivityListener) {
        this.contentActivityListener = contentActivityListener;
        if (cardPager != null) {
            cardPager.addOnPageChangeListener(contentActivityListener);
        }
    }

    public void playFirstCard() {
        if (cardPager != null && !cards.isEmpty()) {
            // If the pager was on another page, this change also runs onPageSelected, which plays
            // card 0; playCard then skips a card that reports it is already playing.
            cardPager.setCurrentItem(0, false);
            currentCard = 0;
            playCard(0);
        }
    }

    /**
     * Stops the playing card when the lesson has moved past the cards.
     */
    public void clear() {
        stopCard(currentCard);
    }

    /**
     * Skips out-of-range positions, cards without audio and a card already playing.
     */
    private void playCard(int position) {
        if (position >= 0 && position < cards.size() && cards.get(position).getExpressionDTO().getAudio() != null
                && !cards.get(position).isPlaying()) {
            cards.get(position).playExpression();
        }
    }

    /**
     * Acts only on an in-range card with audio that is currently playing.
     */
    private void stopCard(int position) {
        if (position >= 0 && position < cards.size() && cards.get(position).getExpressionDTO().getAudio() != null
                && cards.get(position).isPlaying()) {
            cards.get(position).stopAudio();
        }
    }

    private void notifyEndCardListener() {
        if (endCardListener != null) {
            // With 3 cards, current item 0 or 1 gives onNotEnd and 2 gives onEnd; no cards or no
            // pager yet also gives onNotEnd.
            if (cards.isEmpty() || cardPager == null || cardPager.getCurrentItem() < cards.size() - 1) {
                endCardListener.onNotEnd();
            } else {
                endCardListener.onEnd();
            }
        }
    }
}
