/*
 * Shows an intro dialog that pages through screens in a ViewPager with next and previous buttons,
 * closing after the last page, on cancel, or on a close event. init sizes the window to 80% of the
 * screen width with a transparent background, then attaches the adapter, a page listener that
 * updates the buttons, and a transformer that scales each page's icon. The fragment registers on
 * ServiceBus in onCreate and unregisters in onDestroy, so a PopupClosedEvent posted between the
 * two dismisses the dialog.
 */
package com.application.xeropan.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.adapters.IntroViewPagerAdapter;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.event.PopupClosedEvent;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.dialog_intro)
public class IntroFragment extends DialogFragment {

    @ViewById
    ViewPager viewPager;

    @ViewById
    ImageView okIcon;

    @ViewById
    TextView okText;

    @ViewById
    MaterialRippleLayout okButton;

    @ViewById
    MaterialRippleLayout cancelButton;

    IntroViewPagerAdapter adapter;

    @AfterViews
    void init() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The width is 80% of the screen; a 1080-pixel-wide display gives 864 pixels, while the
        // height stays as the window attributes give it.
        int realWidth = (int) (displayMetrics.widthPixels * 0.8);
        getDialog().getWindow().setLayout(realWidth, params.height);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);


        adapter = new IntroViewPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        // Keeps up to five pages on each side of the current one alive instead of recreating them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The first page hides the previous button; the last page hides the arrow icon and
                // labels the button Done instead of Next.
                if (i == 0) {
                    cancelButton.setVisibility(View.GONE);
                } else {
                    cancelButton.setVisibility(View.VISIBLE);
                }
                if (i == adapter.getCount() - 1) {
                    okIcon.setVisibility(View.GONE);
                    okText.setText(R.string.Intro2_4_Done);
                } else {
                    okIcon.setVisibility(View.VISIBLE);
                    okText.setText(R.string.Intro2_4_Next);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                View background = page.findViewById(R.id.icon);
                // Difference is 1 for the centred page and 0 one page away, so the icon scales
                // from full size down to half; position 0.5 gives difference 0.5 and a scale of
                // 0.75.
                float difference = Math.abs(Math.abs(position) - 1);
                background.setScaleX(0.5f + (difference / 2f));
                background.setScaleY(0.5f + (difference / 2f));
            }
        });
        // Back presses and outside touches that cancel the dialog go through close like the other
        // exits.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                close();
            }
        });
    }

    @Click(R.id.okButton)
    void nextButtonClicked() {
        // If views or adapter are not set up, the button simply closes the dialog.
        if (viewPager == null || adapter == null)
            close();
        else {
            // Before the last page it advances with animation; on the last page it closes.
            if (viewPager.getCurrentItem() < adapter.getCount() - 1) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            } else if (viewPager.getCurrentItem() == adapter.getCount() - 1) {
                close();
            }
        }
    }

    @Click(R.id.cancelButton)
    void prevButtonClicked() {
        // On the first page the click does nothing.
        if (viewPager.getCurrentItem() > 0) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1, true);
        }
    }

    void close() {
        dismiss();
    }


    @Subscribe
    public void onCloseEvent(PopupClosedEvent event) {
        close();
    }

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
        setStyle(2, R.style.IntroDialogStyle);
        // Registering here and unregistering in onDestroy bound the period in which onCloseEvent
        // can fire.
        ServiceBus.register(this);
    }

    @Override
    public void onDestroy() {
        ServiceBus.unregister(this);
        super.onDestroy();
    }
}
