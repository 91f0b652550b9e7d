/*
 * Pages a survey of up to ten questions, one fragment per page, each built with its option list,
 * its answer key and an editable-last flag for its index. The page count starts at one and grows
 * through increaseCount as answers accumulate in the map given to the constructor. That map is
 * stored by reference, so the caller's later puts are seen here. Fragments call back into this
 * adapter: check forwards a chosen option to the listener, and getCheckedOption reads the stored
 * answer for a key.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.application.xeropan.R;
import com.application.xeropan.fragments.survey.SurveyPageFragment_;
import com.application.xeropan.models.dto.SurveyOptionDTO;
import com.application.xeropan.presentation.SurveyCheckListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class SurveyPagerAdapter extends FragmentStatePagerAdapter {
    private HashMap<String, SurveyOptionDTO> surveyAnswers;
    private Context context;
    /**
     * One page is shown before any answer is recorded.
     */
    private int count=1;
    private SurveyCheckListener surveyCheckListener;

    public SurveyPagerAdapter(FragmentManager fm, Context context, HashMap<String, SurveyOptionDTO> surveyAnswers) {
        super(fm);
        this.context=context;
        this.surveyAnswers=surveyAnswers;
    }


    @Override
    public Fragment getItem(int pos) {
        // Builds a fresh fragment on each call; passing this adapter lets the page report checks
        // and look up its saved answer.
        return SurveyPageFragment_.builder().build().bind(context,getOptions(pos),getKey(pos),isEditableLast(pos),this);
    }

    @Override
    public int getCount() {
        return count;
    }

    public void increaseCount(){
        // Shows one page past the number of answers, capped at the ten pages the lookups below
        // cover: 3 answers give 4 pages, and 12 give 10.
        count=Math.min(surveyAnswers.size()+1,10);
        // Tells the pager the count changed so it can add the new page.
        notifyDataSetChanged();
    }


    public List<String> getOptions(int page){
        List<String> result=null;

        // Pages 0 to 9 each map to one string array. The list is copied into an ArrayList because
        // Arrays.asList is fixed-size. Any other page returns null.
        switch(page){
            case 0:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.hear_from_xeropan)));
                break;
            case 1:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.why_learn_english)));
                break;
            case 2:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.how_long_learn_english)));
                break;
            case 3:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.do_language_exam)));
                break;
            case 4:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.where_are_you_from)));
                break;
            case 5:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.where_do_you_live)));
                break;
            case 6:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.learn_languages_with_xeropan)));
                break;
            case 7:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.how_do_you_use_xeropan)));
                break;
            case 8:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.recommended_improvements)));
                break;
            case 9:
                result=new ArrayList<String>(Arrays.asList(context.getResources().getStringArray(R.array.do_you_recommend_xeropan)));
                break;
            default:break;
        }

        return result;
    }

    public String getKey(int page){
        String result="";

        // Uses the same page numbering as getOptions; a page outside 0 to 9 yields an empty key.
        switch(page){
            case 0:
                result=context.getResources().getString(R.string.hearFromXeropanKey);
                break;
            case 1:
                result=context.getResources().getString(R.string.whyLearnEnglishKey);
                break;
            case 2:
                result=context.getResources().getString(R.string.howLongLearnEnglishKey);
                break;
            case 3:
                result=context.getResources().getString(R.string.doLanguageExamKey);
                break;
            case 4:
                result=context.getResources().getString(R.string.whereAreYouFromKey);
                break;
            case 5:
                result=context.getResources().getString(R.string.whereDoYouLiveKey);
                break;
            case 6:
                result=context.getResources().getString(R.string.learnLanguagesWithXeropanKey);
                break;
            case 7:
                result=context.getResources().getString(R.string.howDoYouUseXeropanKey);
                break;
            case 8:
                result=context.getResources().getString(R.string.recommendedImprovementsKey);
                break;
            case 9:
                result=context.getResources().getString(R.string.doYouRecommendXeropanKey);
                break;
            default:break;
        }

        return result;
    }

    boolean isEditableLast(int page){
        boolean result=false;
        // True for pages 0, 1, 3, 4, 5, 6 and 8; pages 2, 7 and 9 and any other index give false.
        // The result is passed to the page fragment as its editable-last flag.
        switch(page){
            case 0:result=true;break;
            case 1:result=true;break;
            case 3:result=true;break;
            case 4:result=true;break;
            case 5:result=true;break;
            case 6:result=true;break;
            case 8:result=true;break;
            default:break;
        }

        return result;
    }


    public void check(String questionKey,SurveyOptionDTO checkedOption){
        // With no listener set, the check is dropped silently.
        if(surveyCheckListener!=null){
            surveyCheckListener.checkItem(questionKey,checkedOption);
        }
    }



    public SurveyOptionDTO getCheckedOption(String questionKey){
        // Returns null when nothing has been stored for the key.
        return surveyAnswers.get(questionKey);
    }

    public SurveyCheckListener getSurveyCheckListener() {
        return surveyCheckListener;
    }

    public void setSurveyCheckListener(SurveyCheckListener surveyCheckListener) {
        this.surveyCheckListener = surveyCheckListener;
    }
}
