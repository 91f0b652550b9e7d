/*
 * One page of a survey pager. bind() receives a list whose first entry is the page title and whose
 * remaining entries are the answer options, plus a key and the pager adapter that stores answers.
 * After the views exist, init() builds one row per option, sizes the list to fit, wires row taps,
 * and restores any answer already stored under the key. Tapping an editable row asks for free text
 * and stores it as a COMMENT. Tapping any other row stores its position as an OPTION. bind() has
 * to come before the view is created, because init() reads the fields bind() sets.
 */
package com.application.xeropan.fragments.survey;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.adapters.SurveyItemRecyclerAdapter;
import com.application.xeropan.adapters.SurveyItemRecyclerAdapter_;
import com.application.xeropan.adapters.SurveyPagerAdapter;
import com.application.xeropan.models.SurveyOptionContainer;
import com.application.xeropan.models.dto.SurveyOptionDTO;
import com.application.xeropan.models.enums.SurveyType;
import com.application.xeropan.presentation.DividerItemDecoration;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.InputPopupHelper;
import com.application.xeropan.views.SurveyOptionListItemView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_survey_page)
public class SurveyPageFragment extends Fragment {

    /**
     * Option labels only; bind() has already taken the title off the front.
     */
    private List<String> surveyQuestions;

    private String titleText;
    @ViewById
    RecyclerView surveyRecyclerView;

    InputPopupHelper inputPopupHelper;
    SurveyItemRecyclerAdapter adapter;
    /**
     * Passed to the row adapter; decides whether rows can be edited.
     */
    private boolean isAvailableEdit;
    private Context context;

    /**
     * Removes the title from the caller's own list. For ["Why?", "A", "B"], the title becomes
     * "Why?" and the options become A and B. The list must contain at least the title entry,
     * otherwise remove(0) throws.
     */
    public Fragment bind(Context context,List<String> surveyQuestions, final String key, boolean isAvailableEdit, final PagerAdapter pagerAdapter) {
        this.context = context;
        this.surveyQuestions = surveyQuestions;
        this.key = key;
        this.isAvailableEdit = isAvailableEdit;
        this.pagerAdapter = pagerAdapter;
        // The first entry is the page title, the rest are the options
        this.titleText = this.surveyQuestions.remove(0);
        return this;
    }

    /**
     * Expected to be a SurveyPagerAdapter; it is cast to that type wherever answers are stored or
     * read.
     */
    private PagerAdapter pagerAdapter;
    /**
     * Identifies this page's answer in the pager adapter.
     */
    private String key;

    @AfterViews
    public void init () {
        inputPopupHelper = new InputPopupHelper();
        adapter = SurveyItemRecyclerAdapter_.getInstance_(getActivity());
        List<SurveyOptionContainer> list = new ArrayList<>();
        // Every row starts unchecked and without a comment.
        for (String s : surveyQuestions) {
            list.add(new SurveyOptionContainer(s,false,""));
        }
        adapter.addAll(list);
        adapter.notifyDataSetChanged();
        adapter.setIsAvailableEdit(isAvailableEdit);

        // A page with only a title still gets one blank row.
        if (surveyQuestions.size() == 0) {
            adapter.add(new SurveyOptionContainer("",false,""));
            adapter.notifyDataSetChanged();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        surveyRecyclerView.addItemDecoration(new DividerItemDecoration(context, 1));
        surveyRecyclerView.setLayoutManager(linearLayoutManager);
        surveyRecyclerView.setAdapter(adapter);
        surveyRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(context,new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // Every row is cleared before one is checked, so at most one row is checked on the page.
                if (((SurveyOptionListItemView)view).isEditable())
                {
                    // The dialog uses the page title as its header and is prefilled with the row's
                    // current comment.
                    inputPopupHelper.showWordInfoDialog(context, titleText, adapter.getItem(position).getComment(), new InputPopupHelper.PopupCallback() {
                        @Override
                        public void ok(String data) {
                            // Blank or whitespace-only input is ignored and the dialog stays open.
                            if (!data.trim().equals("")) {
                                adapter.setAllFalse();
                                adapter.getItem(position).setComment(data);
                                adapter.getItem(position).setIsChecked(true);
                                adapter.notifyDataSetChanged();
                                ((SurveyPagerAdapter) pagerAdapter).check(key,new SurveyOptionDTO(key, SurveyType.COMMENT, data));
                                inputPopupHelper.closeDialogs();
                            }
                        }

                        @Override
                        public void cancel() {
                            inputPopupHelper.closeDialogs();
                        }
                    });

                }
                else {
                    // Stores the row's position, which restoreing later uses as an index into the
                    // rows.
                    adapter.setAllFalse();
                    adapter.getItem(position).setIsChecked(true);
                    adapter.notifyDataSetChanged();
                    ((SurveyPagerAdapter) pagerAdapter).check(key,new SurveyOptionDTO(key, SurveyType.OPTION, position));
                }
            }

            @Override
            public void onItemTapped(View view, int position) {
            }

            @Override
            public void onItemReleased(View view, int position) {
            }
        }));
        // Size the list to fit all items plus dividers
        int[] attrs = new int[]{android.R.attr.listDivider};
        // Reads the theme's list divider to learn its height for sizing the list.
        TypedArray a = getActivity().obtainStyledAttributes(attrs);
        Drawable divider = a.getDrawable(0);
        int dividerHeight = divider.getIntrinsicHeight();
        a.recycle();
        ViewGroup.LayoutParams layoutParams = surveyRecyclerView.getLayoutParams();
        // Total height is rows plus one spare row, plus one divider per row. For 3 rows of 48px
        // with 2px dividers: 48×4 = 192, plus 2×3 = 6, giving 198px.
        int itemsHeight = getResources().getDimensionPixelSize(R.dimen.survey_lit_item_height) * (adapter.getItemCount()+1);
        layoutParams.height = dividerHeight * adapter.getItemCount() + itemsHeight;
        surveyRecyclerView.requestLayout();

        // Restores an earlier answer. OPTION checks the row at the stored index. COMMENT checks
        // the last row and refills its text, on the assumption that the comment row is last.
        if (((SurveyPagerAdapter) pagerAdapter).getCheckedOption(key) != null) {
            if (((SurveyPagerAdapter) pagerAdapter).getCheckedOption(key).getType() == SurveyType.OPTION) {
                adapter.getItem(((SurveyPagerAdapter) pagerAdapter).getCheckedOption(key).getOption()).setIsChecked(true);
            } else {
                if (((SurveyPagerAdapter) pagerAdapter).getCheckedOption(key).getType() == SurveyType.COMMENT) {
                    adapter.getItem(adapter.getItemCount()-1).setIsChecked(true);
                    adapter.getItem(adapter.getItemCount() - 1).setComment(((SurveyPagerAdapter) pagerAdapter).getCheckedOption(key).getComment());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Null until bind() has run.
     */
    public String getTitleText()
    {
        return titleText;
    }
}
