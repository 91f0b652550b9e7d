/*
 * Shows seven day labels as a weekly picker and keeps a Day-to-Boolean map as the only record of
 * which days are selected. init seeds a default pattern and hands it to bind, which paints each
 * day in the map through setDaySelected. A tap on a label also goes through setDaySelected, which
 * restyles the label and writes the new state into the map. setActive changes the look of selected
 * days and re-binds, so it needs init to have filled the map first.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.xeropan.R;
import com.application.xeropan.models.enums.Day;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewsById;

@EViewGroup(R.layout.view_day_picker)
public class DayPickerView extends LinearLayout {

    /**
     * bind stores the caller's map by reference, not as a copy, so later toggles write into the
     * caller's map.
     */
    protected HashMap<Day, Boolean> map;
    protected List<TextView> textViews;
    protected boolean isEnabled = true;
    /**
     * Look used for selected days; setActive switches these between the active and disabled
     * resources.
     */
    protected int selectedDrawable = R.drawable.day_selected;
    protected int selectedColor = R.color.LearningReminder_selected;

    public DayPickerView(Context context) {
        super(context);
    }

    public DayPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DayPickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init(){
        // Default selection: Monday, Thursday, Friday and Sunday on, the other three days off.
        final HashMap<Day, Boolean> defaultMap = new HashMap<>();
        defaultMap.put(Day.MONDAY, true);
        defaultMap.put(Day.TUESDAY, false);
        defaultMap.put(Day.WEDNESDAY, false);
        defaultMap.put(Day.THURSDAY, true);
        defaultMap.put(Day.FRIDAY, true);
        defaultMap.put(Day.SATURDAY, false);
        defaultMap.put(Day.SUNDAY, true);

        map = defaultMap;
        bind(map);
    }

    public void bind(HashMap<Day, Boolean> defaultMap){
        this.map = defaultMap;
        // Only days present in the passed map are repainted; labels for missing days keep their
        // current look.
        for(Day day : defaultMap.keySet()){
            setDaySelected(day, defaultMap.get(day));
        }
    }

    @ViewsById({R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday, R.id.sunday})
    void setTextOnClickListeners(List<TextView> textViews){
        if(textViews != null) {
            this.textViews = textViews;
        }

        for (final TextView textView : this.textViews) {
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), getContext().getResources().getResourceEntryName(textView.getId()), Toast.LENGTH_SHORT).show();
                    // The day comes from the label's id name, so ids must match enum names: id
                    // monday becomes MONDAY, which gives Day.MONDAY.
                    Day day = Day.valueOf(getContext().getResources().getResourceEntryName(textView.getId()).toUpperCase(Locale.ROOT));
                    // Flips the stored state, so the map must already hold an entry for this day.
                    setDaySelected(day, !map.get(day).equals(true));
                }
            });
        }
    }

    public void setDaySelected(Day day, Boolean isSelected){
        // The label is found through the id resource named by day.getDayName(), not through the
        // textViews list.
        TextView view = (TextView) findViewById(UiUtils.getResourceId(getContext(), day.getDayName(), "id", getContext().getPackageName()));

        if(isSelected) {
            view.setTextColor(getResources().getColor(selectedColor));
            view.setBackgroundResource(selectedDrawable);
            view.requestLayout();
        }
        else {
            view.setBackgroundResource(0);
            view.setTextColor(getResources().getColor(R.color.LearningReminder_deselected));
        }

        // The map is written after the view, so getSelectedDays always matches what is drawn.
        map.put(day, isSelected);
    }

    public HashMap<Day, Boolean> getAllDays(){
        return map;
    }

    public List<Day> getSelectedDays(){
        List<Day> days = new ArrayList<>();
        // The result follows HashMap iteration order, not weekday order.
        for(Map.Entry<Day, Boolean> entry : map.entrySet()){
            if(entry.getValue()){
                days.add(entry.getKey());
            }
        }
        return days;
    }

    public void scaleDaysForPopUp(){
        for (TextView view : textViews){
            view.setTextSize(13f);
        }
    }

    public void setActive(boolean active) {
        selectedDrawable = active ? R.drawable.day_selected : R.drawable.day_selected_disabled;
        selectedColor = active ? R.color.LearningReminder_selected : R.color.LearningReminder_deselected;

        // Repaints every day so selected labels pick up the new drawable and color at once;
        // deselected labels look the same in both modes.
        bind(map);
    }
}
