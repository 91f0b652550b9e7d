/*
 * Pages through daily lesson cards in a ViewPager, keeping its own list of LessonDTOs. Building a
 * page near the end may ask the subclass for the next batch through addNewItems. addItem inserts
 * lessons and refreshes the pager.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.views.DailyLessonListItemView;
import com.application.xeropan.views.DailyLessonListItemView_;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class DailyLessonPagerAdapter extends PagerAdapter implements Serializable{

    /**
     * Batch size used to convert the list length into the offset passed to addNewItems. It is
     * static and non-final, so a change affects every instance.
     */
    public static int cardsPerService = 5;
    /**
     * A page must be within this many cards of the end for the next batch to be requested.
     */
    public static int loadNewCardsBeforeEnd = 2;

    private boolean isNewItems = false;
    private boolean centerized = false;

    private Context context;

    List<LessonDTO> dailyLessonDTOs = new ArrayList<>();

    public abstract void addNewItems(int offset);

    public DailyLessonPagerAdapter(Context context){
        this.context = context;
        // Requests the first batch at offset 0 as soon as the adapter is built, without checking
        // isNewItems.
        addNewItems(0);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        DailyLessonListItemView itemView = DailyLessonListItemView_.build(context);

        // centerized is read when the page is built, so setIsCenterized affects only pages created
        // afterwards.
        itemView.bind(position, dailyLessonDTOs.get(position), centerized);

        itemView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The tag lets callers find this page's view with findViewWithTag.
        itemView.setTag("position" + position);
        container.addView(itemView);

        // Example: with 10 lessons, building position 8 or 9 (at least 10 - 2) calls
        // addNewItems(10/5 = 2). With fewer than 5 lessons the offset would be 0, and no request
        // is made.
        if (isNewItems && position >= dailyLessonDTOs.size() - loadNewCardsBeforeEnd
                && dailyLessonDTOs.size()/cardsPerService != 0) {
            addNewItems(dailyLessonDTOs.size()/cardsPerService);
        }

        return itemView;
    }

    @Override
    public int getCount() {
        return dailyLessonDTOs.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public int addItem(LessonDTO lessonDTO) {
        return addItem(lessonDTO, dailyLessonDTOs.size());
    }

    public int addItem(LessonDTO lessonDTO, int position) {

        // Inserting shifts later lessons one step to the right; position may be at most the
        // current size.
        dailyLessonDTOs.add(position, lessonDTO);

        notifyDataSetChanged();

        return position;

    }

    public LessonDTO getItem(int position) {
        return dailyLessonDTOs.get(position);
    }

    public boolean isNewItems() {
        return this.isNewItems;
    }

    public void setIsNewItems(boolean isNewItems) {
        this.isNewItems = isNewItems;
    }

    public void clear(){
        // Does not notify the pager by itself.
        dailyLessonDTOs.clear();
    }

    public List<LessonDTO> getDailyLessonDTOs(){
        // Returns the live list, so changes made through it bypass notifyDataSetChanged.
        return dailyLessonDTOs;
    }

    public void setIsCenterized(boolean centerized) {
        this.centerized = centerized;
    }
}
