/*
 * Shows a titled list of cross-reference items whose RecyclerView is given a height that fits
 * every item. bind draws the items at once or, before the views exist, stores its arguments for
 * init to replay. setUpUi hides the whole section for an empty list. Otherwise it fills the
 * adapter, sets the list height from a per-item size plus a divider per item, and reports that
 * height to an optional listener. A null title hides both the title and the separator.
 */
package com.application.xeropan.fragments.evaluation.viewFragments;

import android.content.res.TypedArray;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.LessonCrossReferenceRecyclerAdapter;
import com.application.xeropan.adapters.LessonCrossReferenceRecyclerAdapter_;
import com.application.xeropan.billing.PaymentManager;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.presentation.DividerItemDecoration;
import com.application.xeropan.views.LessonCrossReferenceItemView;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_grammar)
public class LessonCrossReferencesFragment extends EvaluationViewFragment {

    @ViewById
    RecyclerView grammarRecycleView;

    LessonCrossReferenceRecyclerAdapter grammarAdapter;

    @ViewById
    LinearLayout root;

    @ViewById
    View separator;

    @ViewById
    TextView sectionTitle;

    /**
     * Arguments held from a bind made before the views were ready; init replays them.
     */
    private List<? extends CrossReferenceItemVM> grammars;
    private String sectionTitleString;

    private PaymentManager paymentManager;
    private View.OnClickListener clickListener;


    /**
     * Optional; it is told the list's pixel height each time setUpUi lays out a non-empty list.
     */
    LessonListHeightListener lessonListHeightListener;

    @AfterViews
    public void init(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        grammarRecycleView.setLayoutManager(layoutManager);
        grammarRecycleView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL_LIST));

        grammarAdapter = LessonCrossReferenceRecyclerAdapter_.getInstance_(getActivity());
        grammarRecycleView.setAdapter(grammarAdapter);
        // A fixed size is allowed because setUpUi sets the height explicitly rather than from the
        // content.
        grammarRecycleView.setHasFixedSize(true);
        grammarRecycleView.setNestedScrollingEnabled(false);

        // Replays a bind that arrived before view injection, at most once.
        if (!isSetupComplete && grammars != null) {
            bind(sectionTitleString,grammars,paymentManager,clickListener);
        }
    }

    public void bind(List<? extends CrossReferenceItemVM> grammars, PaymentManager paymentManager, View.OnClickListener clickListener) {
        // A null title makes setUpUi hide the title and the separator.
        bind(null, grammars, paymentManager, clickListener);
    }

    public void bind(String stringResource, List<? extends CrossReferenceItemVM> grammars, PaymentManager paymentManager, View.OnClickListener clickListener) {
        if (!nullCheck(grammarRecycleView) && grammarAdapter != null) {
            // Any exception from setUpUi is printed and not rethrown.
            try {
                setUpUi(stringResource, grammars, paymentManager, clickListener);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // skip saving references
        } else {
            this.grammars = grammars;
            this.sectionTitleString = stringResource;
            this.paymentManager = paymentManager;
            this.clickListener = clickListener;
        }
    }

    public void setUpUi(String stringResource, List<? extends CrossReferenceItemVM> grammars, PaymentManager paymentManager, View.OnClickListener clickListener) {
        // Returns quietly when the root view is not available.
        if (root == null) {
            return;
        }

        // An empty list hides the section and leaves isSetupComplete false.
        if (grammars.size() == 0) {
            root.setVisibility(View.GONE);
            return;
        }

        // Made visible again in case an earlier empty bind or hide() hid it.
        root.setVisibility(View.VISIBLE);

        grammarAdapter.setPaymentManager(paymentManager);
        grammarAdapter.setClickListener(clickListener);

        // Replaces the adapter's contents rather than appending, so repeated binds do not
        // duplicate rows.
        grammarAdapter.clear();
        grammarAdapter.addAll(grammars);
        grammarAdapter.notifyDataSetChanged();

        int[] attrs = new int[]{android.R.attr.listDivider};

        TypedArray typedArray = getActivity().obtainStyledAttributes(attrs);
        int dividerHeight = typedArray.getDrawable(0).getIntrinsicHeight();
        typedArray.recycle();

        ViewGroup.LayoutParams params = grammarRecycleView.getLayoutParams();

        // Example: 3 items at 100 px with a 1 px divider give 300 + 3 = 303 px, which becomes the
        // list's height so that every row fits.
        int listHeight = getResources().getDimensionPixelSize(R.dimen.lessonCrossReferenceViewHeight)*grammarAdapter.getItemCount();
        int extendedRecyclerViewSize = listHeight + dividerHeight * grammarAdapter.getItemCount();

        params.height = extendedRecyclerViewSize;

        if (lessonListHeightListener != null) {
            lessonListHeightListener.onListHeightCalculated(grammarRecycleView.getLayoutParams().height);
        }

        if (stringResource != null) {
            sectionTitle.setText(stringResource);
        } else {
            sectionTitle.setVisibility(View.GONE);
            separator.setVisibility(View.GONE);
        }

        isSetupComplete = true;
    }

    public void deliverClick(int position) {
        LinearLayoutManager llm = (LinearLayoutManager) grammarRecycleView.getLayoutManager();
        // Takes the laid-out child at that index and casts it to LessonCrossReferenceItemView to
        // play its unlock animation.
        LessonCrossReferenceItemView view = (LessonCrossReferenceItemView) llm.getChildAt(position);
        view.playUnlockAnimation();
    }

    public LinearLayout getRoot() {
        return root;
    }

    public void setLessonListHeightListener(LessonListHeightListener lessonListHeightListener) {
        this.lessonListHeightListener = lessonListHeightListener;
    }

    public void dismissTopSeparator() {
        if (separator != null) {
            separator.setVisibility(View.GONE);
        }
    }

    public void hide() {
        if (root != null) {
            root.setVisibility(View.GONE);
        }
    }

    public LessonCrossReferenceRecyclerAdapter getGrammarAdapter() {
        return grammarAdapter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches and empties the adapter on destroy, so the list no longer holds its items.
        if (grammarAdapter != null && grammarRecycleView != null) {
            grammarRecycleView.setAdapter(null);
            grammarAdapter.clear();
            grammarAdapter = null;
        }

    }

    /**
     * Callback that lets the host learn the list's pixel height after setUpUi sizes the list.
     */
    public interface LessonListHeightListener {
        void onListHeightCalculated(int height);
    }
}
