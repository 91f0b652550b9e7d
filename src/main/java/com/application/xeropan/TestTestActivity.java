/*
 * Debug screen that fetches test items from the server and opens them as a lesson. Checkbox clicks
 * add or remove type numbers in testTypes, and the number field gives the count. The start buttons
 * call startDownloadLessons, which AndroidAnnotations runs on a background thread. A successful
 * response is rewritten and passed to startLesson, which runs on the main thread and launches
 * ContentActivity_ with the lesson.
 */
package com.application.xeropan;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.application.xeropan.core.XActivity;
import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.models.dto.PricingDTO;
import com.application.xeropan.models.enums.LessonType;
import com.application.xeropan.net.WebServerService;

import java.util.ArrayList;

import org.andengine.util.adt.array.ArrayUtils;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

@EActivity(R.layout.activity_test_test)
public class TestTestActivity extends XActivity {
    @ViewById
    TextView startTests;
    @Bean
    WebServerService webServerService;
    /**
     * Overwritten once per test inside the success loop, so after the loop it holds the last
     * test's processed text.
     */
    public String spannableString;
    @ViewById
    LinearLayout root;
    @ViewById
    EditText testNumber;

    @AfterViews
    void init() {
    }

    @Click(R.id.start)
    public void start() {
        startDownloadLessons(false);
    }

    @Click(R.id.startStandalone)
    public void startStandalone() {
        startDownloadLessons(true);
    }

    /**
     * Holds the type numbers in the order their boxes were checked. It is changed by checkbox
     * clicks and read on the background thread when a request is built.
     */
    ArrayList<Integer> testTypes = new ArrayList<>();

    @Background
    public void startDownloadLessons(final boolean isStandalone) {
        // Empty or non-numeric count text sends nothing and shows the failure toast. With no boxes
        // checked, an empty array is sent.
        final int count;
        try {
            // Integer.valueOf accepts an optional sign and digits only. "12" gives 12, while " 12"
            // or "" throws NumberFormatException.
            count = Integer.valueOf(testNumber.getText().toString());
        } catch (NumberFormatException e) {
            // This method runs on a background thread, so the toast has to be posted with
            // runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(TestTestActivity.this, "nemsikült", Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // ArrayUtils.toIntArray keeps the list order: ticking type 3 and then type 1 sends [3, 1].
        webServerService.getDebugTests(ArrayUtils.toIntArray(testTypes), count, new Callback<LessonDTO>() {
            @Override
            public void success(final LessonDTO lessonDTO, Response response) {
                // The server's values for lesson type, correct-answer pricing and name are
                // replaced here with fixed ones before launch.
                lessonDTO.setLessonType(LessonType.MONSTER);
                lessonDTO.setCorrectAnswerPricing(new PricingDTO(1));
                // strip paragraph tags, turning paragraph ends into line breaks
                for (int i = 0; i < lessonDTO.getTests().size(); i++) {
                    // The pattern matches "<p>" or "<p" followed by whitespace and attributes, but
                    // not "<pre>". For example, "<p class=\"a\">Hi</p>" becomes "Hi<br>".
                    spannableString = lessonDTO.getTests().get(i).getText().replaceAll("<p(\\s[^>]*)?>", "");
                    spannableString = spannableString.replaceAll("</p>", "<br>");
                    lessonDTO.getTests().get(i).setText(spannableString);
                }
                lessonDTO.setName("Test");

                if (isStandalone)
                    startLesson(lessonDTO);
                else
                    startLesson(lessonDTO);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Toast.makeText(TestTestActivity.this, "nemsikült",Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean isRun;

    @Background
    public void startSpecificLesson() {
        // Requests one fixed lesson id, and nothing happens if the request fails.
        webServerService.getLesson(818, new Callback<LessonDTO>() {
            @Override
            public void success(final LessonDTO lessonDTO, Response response) {
                startLesson(lessonDTO);
            }

            @Override
            public void failure(RetrofitError retrofitError) {
            }
        });
    }

    /**
     * Runs on the main thread, so the retrofit callbacks can call it from whatever thread delivers
     * them.
     */
    @UiThread
    public void startLesson(LessonDTO lesson) {
        ContentActivity_.intent(this).lesson(lesson).start();
    }

    public void onCheckboxClicked(View view) {
        // The cast requires the clicked view to be a CheckBox. Only the ids listed in the switch
        // change testTypes, and any other id is ignored.
        boolean checked = ((CheckBox) view).isChecked();
        switch(view.getId()) {
            case R.id.test1:
                // Passing a boxed Integer selects remove(Object), which drops the value n. An int
                // argument would select remove(int) and remove by index instead.
                if (checked)
                    testTypes.add(new Integer(1));
                else
                    testTypes.remove(new Integer(1));
                break;
            case R.id.test2:
                if (checked)
                    testTypes.add(new Integer(2));
                else
                    testTypes.remove(new Integer(2));
                break;
            case R.id.test3:
                if (checked)
                    testTypes.add(new Integer(3));
                else
                    testTypes.remove(new Integer(3));
                break;
            case R.id.test4:
                if (checked)
                    testTypes.add(new Integer(4));
                else
                    testTypes.remove(new Integer(4));
                break;
            case R.id.test5:
                if (checked)
                    testTypes.add(new Integer(5));
                else
                    testTypes.remove(new Integer(5));
                break;
            case R.id.test7:
                if (checked)
                    testTypes.add(new Integer(7));
                else
                    testTypes.remove(new Integer(7));
                break;
            case R.id.test8:
                if (checked)
                    testTypes.add(new Integer(8));
                else
                    testTypes.remove(new Integer(8));
                break;
            case R.id.test9:
                if (checked)
                    testTypes.add(new Integer(9));
                else
                    testTypes.remove(new Integer(9));
                break;
            case R.id.test10:
                if (checked)
                    testTypes.add(new Integer(10));
                else
                    testTypes.remove(new Integer(10));
                break;
            case R.id.test12:
                if (checked)
                    testTypes.add(new Integer(12));
                else
                    testTypes.remove(new Integer(12));
                break;
            case R.id.test13:
                if (checked)
                    testTypes.add(new Integer(13));
                else
                    testTypes.remove(new Integer(13));
                break;
            case R.id.test14:
                if (checked)
                    testTypes.add(new Integer(14));
                else
                    testTypes.remove(new Integer(14));
                break;
            case R.id.test15:
                if (checked)
                    testTypes.add(new Integer(15));
                else
                    testTypes.remove(new Integer(15));
                break;
            case R.id.test16:
                if (checked)
                    testTypes.add(new Integer(16));
                else
                    testTypes.remove(new Integer(16));
                break;
            case R.id.test17:
                if (checked)
                    testTypes.add(new Integer(17));
                else
                    testTypes.remove(new Integer(17));
                break;
            case R.id.test18:
                if (checked)
                    testTypes.add(new Integer(18));
                else
                    testTypes.remove(new Integer(18));
                break;
        }
    }
}
