/*
 * Wraps one TestType4ItemView declared in view_test_type_4_container and pairs it with an option
 * DTO. The constructor only stores the DTO and the listener. init runs after the child is bound,
 * hands the listener to the child, drops its own reference, and binds the DTO's text as the
 * child's title.
 */
package com.application.xeropan.tests.view;

import android.content.Context;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.tests.TestOptionsDTO;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_4_container)
public class TestType4ViewContainer extends RelativeLayout {
    @ViewById
    TestType4ItemView testType4ItemView;
    private TestOptionsDTO testOptionsDTO;
    private OnTouchListener myTouchListener;

    public TestType4ViewContainer(Context context, TestOptionsDTO testOptionsDTO, OnTouchListener myTouchListener) {
        super(context);
        this.testOptionsDTO = testOptionsDTO;

        this.myTouchListener = myTouchListener;
    }

    @AfterViews
    public void init() {
        testType4ItemView.setOnTouchListener(myTouchListener);
        // After the handoff the field is null, so a second init would set a null listener on the
        // child.
        myTouchListener = null;
        testType4ItemView.bind(testOptionsDTO.getText());
    }

    public TestType4ItemView getTestType4ItemView() {
        return testType4ItemView;
    }

    /**
     * Only the inner item changes visibility; the container itself keeps its own visibility.
     */
    public void setItemVisibility(int visibility) {
        testType4ItemView.setVisibility(visibility);
    }

    public TestOptionsDTO getTestOptionsDTO() {
        return testOptionsDTO;
    }
}
