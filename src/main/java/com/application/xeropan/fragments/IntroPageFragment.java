/*
 * Shows one intro page chosen by the page argument. The page index picks a title and a text from
 * two string arrays, and an icon whose drawable name carries a one-based suffix. Tapping the close
 * icon posts a PopupClosedEvent on the service bus. The fragment registers on the bus in onCreate
 * and unregisters in onDestroy, so the two calls pair up over its lifetime.
 */
package com.application.xeropan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.Event;
import com.application.xeropan.core.event.PopupClosedEvent;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_intro_page)
public class IntroPageFragment extends Fragment {
    @FragmentArg
    int page;

    @ViewById
    TextView title;
    @ViewById
    TextView description;
    @ViewById
    ImageView icon;


    @StringArrayRes(R.array.Intro2_4_Titles)
    String[] titles;

    @StringArrayRes(R.array.Intro2_4_Texts)
    String[] texts;

    @AfterViews
    void init() {
        // page is a zero-based index into both arrays, so it must be below each array's length or
        // an ArrayIndexOutOfBoundsException is thrown.
        title.setText(titles[page]);
        description.setText(texts[page]);
        // The drawable name is one-based with a fixed "0" prefix: page 0 gives "intro_01" and page
        // 2 gives "intro_03", while page 9 would give "intro_010".
        icon.setImageResource(UiUtils.getDrawableResName(getContext(), "intro_0" + (page + 1)));
    }

    @Click(R.id.closeIcon)
    void closeClicked() {
        ServiceBus.triggerEvent(new PopupClosedEvent());
    }

    @Subscribe
    public void onEvent(Event event) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        ServiceBus.unregister(this);
        super.onDestroy();
    }
}
