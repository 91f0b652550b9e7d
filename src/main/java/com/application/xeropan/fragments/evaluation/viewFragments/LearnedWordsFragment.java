/*
 * Shows a collapsible list of learned expressions under a header that also shows active and
 * passive vocabulary state. bind fills the state views and precomputes the expanded list height,
 * or stores the model so that init, which runs after view injection, can replay it. Tapping the
 * header alternates between open and close. Each one animates the list height, the arrow rotation
 * and the host ScrollView's scroll position together over 300 ms. Rows are inserted only after
 * opening finishes and removed as closing starts, so the list holds no rows while collapsed.
 * setScrollView must be called before the first tap because both animations drive that ScrollView.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.WordRecyclerAdapter;
import com.application.xeropan.models.LearnedWordsVM;
import com.application.xeropan.presentation.DividerItemDecoration;
import com.application.xeropan.presentation.SimpleDividerItemDecoration;
import com.application.xeropan.views.ToggleableScrollView;
import com.application.xeropan.views.WordLearnStateView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_learned_words)
public class LearnedWordsFragment extends EvaluationViewFragment {

    /**
     * Length in milliseconds shared by every animator in both the open and the close animation
     * sets.
     */
    private static int ANIMATION_DURATION = 300;
    /**
     * Per-row insert and remove time in milliseconds for the item animator that bind installs.
     */
    private static int ADD_ITEM_ANIMATION_DURATION = 500;

    private int dividerHeight;
    /**
     * Full pixel height of the open list, computed in bind; open animates the list from 0 up to it
     * and close animates back down to 0.
     */
    private int extendedRecyclerViewSize;

    @ViewById
    RecyclerView wordsRecycleView;

    @ViewById
    RelativeLayout recyclerViewHeader;

    @ViewById
    ImageView arrow;

    @ViewById
    LinearLayout root;

    @ViewById
    View endSeparator;

    WordRecyclerAdapter wordRecyclerAdapter;

    @ViewById
    WordLearnStateView active;

    @ViewById
    WordLearnStateView passive;

    private ScrollView scrollView;
    private int originalPositionInScrollview;
    private int originalSize;
    private int scrollViewScrollPosition;
    /**
     * Flipped by the header click before open or close runs, so it records the state being
     * animated towards.
     */
    private boolean isOpened = false;
    /**
     * Model kept by bind when the views are not ready yet; init replays it, and
     * addItemsToTheRycyclerView reads its rows from it.
     */
    LearnedWordsVM learnedWordsVM;
    /**
     * Set by showEndSeparator and applied only in init, so it has an effect only if it is called
     * before the views are injected.
     */
    private boolean showEndSeparator = false;
    private boolean isInTest = false;


    @AfterViews
    public void init(){

        // Installs the header tap handler; the open and close animations remove it while they run
        // and put it back when they end.
        toggleLayoutListener(true);

        LinearLayoutManager wordsLayoutManager = new LinearLayoutManager(getActivity());
        wordsLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        wordsRecycleView.setLayoutManager(wordsLayoutManager);
        wordRecyclerAdapter = new WordRecyclerAdapter(getContext());
        wordsRecycleView.setAdapter(wordRecyclerAdapter);
        // Nested scrolling is turned off so that the outer ScrollView alone handles drags over the
        // list.
        wordsRecycleView.setNestedScrollingEnabled(false);

        // Replays a bind that arrived before the views existed; isSetupComplete keeps it from
        // running a second time.
        if (!isSetupComplete && learnedWordsVM != null && learnedWordsVM.getExpressions() != null) {
            bind(learnedWordsVM);
        }

        if (showEndSeparator) {
            endSeparator.setVisibility(View.VISIBLE);
        }

    }

    public void bind(LearnedWordsVM vocabulary) {
        if (!nullCheck(wordsRecycleView,active,passive) && wordRecyclerAdapter != null) {

            // With no expressions the whole section is hidden and nothing else is configured.
            if (vocabulary.getExpressions().size() == 0) {
                root.setVisibility(View.GONE);
                return;
            }

            passive.bind(WordLearnStateView.VocabularyType.PASSIVE, vocabulary.getPassive());
            active.bind(WordLearnStateView.VocabularyType.ACTIVE, vocabulary.getActive());

            wordsRecycleView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));
            wordsRecycleView.addItemDecoration(new SimpleDividerItemDecoration(getContext()));

            // Rows slide up with a mild overshoot as open inserts them one at a time.
            wordsRecycleView.setItemAnimator(new jp.wasabeef.recyclerview.animators.SlideInUpAnimator(new OvershootInterpolator(1f)));
            wordsRecycleView.getItemAnimator().setAddDuration(ADD_ITEM_ANIMATION_DURATION);
            wordsRecycleView.getItemAnimator().setRemoveDuration(ADD_ITEM_ANIMATION_DURATION);

            int[] attrs = new int[]{android.R.attr.listDivider};

            // Reads the theme's list divider drawable to learn its intrinsic pixel height, which
            // every row adds to the total; the TypedArray is recycled right after.
            TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
            this.dividerHeight = typedArray.getDrawable(0).getIntrinsicHeight();
            typedArray.recycle();

            // Example: rows of 120 px, a 2 px divider and 5 expressions give 120*5 + 2*5 = 610 px,
            // the height the list grows to when opened.
            extendedRecyclerViewSize = getResources().getDimensionPixelSize(R.dimen.ExpressionListItemView_height) * vocabulary.getExpressions().size() + (dividerHeight * vocabulary.getExpressions().size());

            isSetupComplete = true;
        } else {
            this.learnedWordsVM = vocabulary;
        }
    }

    public void open() {
        // Locks the outer scroll so that a drag cannot fight the scrollY animation below.
        if (scrollView instanceof ToggleableScrollView) {
            ((ToggleableScrollView)scrollView).setScrollingEnabled(false);
        }

        originalPositionInScrollview = (int)root.getY();
        // Saves the current scroll offset so that close can animate back to it.
        scrollViewScrollPosition = scrollView.getScrollY();
        originalSize = root.getMeasuredHeight();

        // Grows the list's layout height from 0 to the precomputed full height; on each frame the
        // value is written into the layout params, which are then reapplied.
        ValueAnimator animator = ValueAnimator.ofInt(0, extendedRecyclerViewSize);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = wordsRecycleView.getLayoutParams();
                layoutParams.height = animatedValue;
                wordsRecycleView.setLayoutParams(layoutParams);
            }
        });



        AnimatorSet animationSet = new AnimatorSet();
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                // Removing the tap listener for the length of the animation stops a second tap
                // from starting a competing open or close.
                toggleLayoutListener(false);

                if (scrollView instanceof ToggleableScrollView) {
                    ((ToggleableScrollView)scrollView).setScrollingEnabled(false);
                }
                wordsRecycleView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rows are inserted once the list has reached full height, and the item animator
                // animates each one; the tap handler is restored afterwards.
                addItemsToTheRycyclerView();
                toggleLayoutListener(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        List<Animator> animatorList = new ArrayList<>();

        // The section's top position within its parent becomes the scroll target as the list
        // opens.
        final int calculatedHeight = root.getTop();

        animatorList.add(animator);
        animatorList.add(ObjectAnimator.ofFloat(arrow, "rotation", 0, 90));
        animatorList.add(ObjectAnimator.ofInt(scrollView, "scrollY", calculatedHeight));
        animationSet.playTogether(animatorList);

        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.start();

    }

    public void addItemsToTheRycyclerView() {
        // Inserts each expression at its own index with a separate insert notification, so the
        // item animator plays one slide-in per row.
        for (int i=0;i<learnedWordsVM.getExpressions().size();i++) {
            wordRecyclerAdapter.addItem(i,learnedWordsVM.getExpressions().get(i));
            wordRecyclerAdapter.notifyItemInserted(i);
        }
    }

    public void removeItemsFromTheRycyclerView() {
        // Removes from the last index down, so the indexes still waiting to be removed stay valid
        // after each removal.
        for (int i=learnedWordsVM.getExpressions().size()-1;i>=0;i--) {
            wordRecyclerAdapter.removeItem(i);
            wordRecyclerAdapter.notifyItemRemoved(i);
        }
    }

    public void close() {
        // Mirror of open: shrinks the list from full height to 0 while scrolling back to the
        // offset saved in open and rotating the arrow back from 90 to 0.
        ValueAnimator animator = ValueAnimator.ofInt(extendedRecyclerViewSize, 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int x = (int) animation.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = wordsRecycleView.getLayoutParams();
                layoutParams.height = x;
                wordsRecycleView.setLayoutParams(layoutParams);
            }
        });

        AnimatorSet animationSet = new AnimatorSet();
        animationSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

                toggleLayoutListener(false);

                if (scrollView instanceof ToggleableScrollView) {
                    ((ToggleableScrollView)scrollView).setScrollingEnabled(false);
                }
                // Rows are cleared as the collapse starts, and the list is made invisible while
                // its height animates to 0.
                removeItemsFromTheRycyclerView();
                wordsRecycleView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                toggleLayoutListener(true);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        List<Animator> animatorList = new ArrayList<>();

        animatorList.add(animator);
        animatorList.add(ObjectAnimator.ofInt(scrollView, "scrollY", scrollViewScrollPosition));
        animatorList.add(ObjectAnimator.ofFloat(arrow, "rotation", 90, 0));
        animationSet.playTogether(animatorList);
        animationSet.setDuration(ANIMATION_DURATION);
        animationSet.start();
    }

    public void toggleLayoutListener(boolean isActivated) {
        if (isActivated) {
            // Each tap flips isOpened first and then runs the matching animation, so taps
            // alternate open, close, open.
            recyclerViewHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOpened) {
                        isOpened = false;
                        close();
                    }
                    else {
                        isOpened = true;
                        open();
                    }
                }
            });
        } else {
            recyclerViewHeader.setOnClickListener(null);
        }

    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    public void showEndSeparator() {
        this.showEndSeparator = true;
    }

    public void setIsInTest(boolean isInTest) {
        this.isInTest = isInTest;
    }
}
