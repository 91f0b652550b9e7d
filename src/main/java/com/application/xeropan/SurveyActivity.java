/*
 * Shows a survey below a header image inside a pull-to-zoom scroll view and submits the chosen
 * answers to the server. init sizes the header to the screen width and gives the survey view the
 * height left below it. The next button steps the survey view until it reports completion through
 * its callback. Submission shows a loading indicator on the UI thread and sends the answers on a
 * background thread; on a valid reply it stores the user and finishes with an OK result.
 */
package com.application.xeropan;

import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.SurveyDTO;
import com.application.xeropan.models.dto.SurveyOptionDTO;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.views.SurveyView;
import com.application.xeropan.views.SurveyView_;
import com.ecloud.pulltozoomview.PullToZoomScrollViewEx;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_survey)
public class SurveyActivity extends XActivity {

    @ViewById
    PullToZoomScrollViewEx scrollView;

    @ViewById
    LinearLayout nextButton;

    /**
     * Not bound from the layout: it is built in init and placed in the scroll view, so it stays
     * null until init runs.
     */
    SurveyView contentView;

    @FragmentById
    TitleBar titleBar;

    @AfterViews
    public void init(){
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        titleBar.init(this, getString(R.string.survey));

        // Scales the header drawable to the screen width while keeping its aspect ratio. For
        // example, a 540x300 image on a 1080-pixel-wide screen gives a scaling of 2.0 and an h of
        // 600.
        int imgW = getResources().getDrawable(R.drawable.survey_header).getIntrinsicWidth();
        double scaling = ((double)width / imgW);
        double h = scaling * getResources().getDrawable(R.drawable.survey_header).getIntrinsicHeight();
        // The height left after two title-bar heights. For example, a 1920-pixel screen with a
        // 168-pixel bar leaves 1584.
        double availableH = height - 2* getResources().getDimension(R.dimen.title_bar_height);
        View zoomView = LayoutInflater.from(this).inflate(R.layout.view_survey_zoom, null, false);

        // The survey view gets the height below the header; in the example above that is 1584 -
        // 600 = 984 pixels. When it reports completion, the selected answers are wrapped in a
        // SurveyDTO and submitted.
        contentView = SurveyView_.build(this, nextButton, (int) (availableH - h), new SurveyView.CompleteSurveyCallback() {
            @Override
            public void completeSurvey(List<SurveyOptionDTO> selectedAnswers) {
               executeSurvey(new SurveyDTO(selectedAnswers));
            }
        });

        scrollView.setZoomView(zoomView);
        scrollView.setScrollContentView(contentView);

        // The header's height h is truncated to an int, and its width matches the screen.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int) h);
        scrollView.setHeaderLayoutParams(lp);
        scrollView.setHideHeader(false);
        scrollView.setParallax(false);
    }

    @UiThread
    public void executeSurvey(SurveyDTO dto) {
        showXLoading(1, 0.5f);
        sendSurvey(dto);
    }

    @Background
    public void sendSurvey(final SurveyDTO survey) {
        webServerService.completeSurvey(survey, new Callback<UserDTO>() {

            @Override
            public void success(UserDTO dto, Response response) {
                // A reply can still carry errors. Only a valid user is stored; otherwise loading
                // is hidden and the server's errors are shown.
                if(dto.isValid()) {
                    app.setUser(dto);
                    // The completed flag can only be set to true here. When the settings lack the
                    // marker, the stored setting is left unchanged.
                    if(dto.getUserSettings().contains("survey_complete")){
                        app.getSettings().setSurveyCompleted(dto.getUserSettings().contains("survey_complete"));
                    }
                    finishWithOk();
                    overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
                } else {
                    hideXLoading();
                    getErrorHandler().failure(SurveyActivity.this, new XErrorContainer(dto.getErrors()));
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // The error handler is given a retry action, which hides the current indicator and
                // resubmits the same survey; resubmitting shows the indicator again.
                getErrorHandler().failure(SurveyActivity.this, error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideXLoading();
                        executeSurvey(survey);
                    }
                });
            }
        });
    }

    @Click
    public void nextButton(){
        contentView.next();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Placed after super.onBackPressed so the transition applies to this activity closing.
        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
    }
}
