package com.application.xeropan.core.event;

import com.application.xeropan.models.tests.TestDTO;

/**
 * Carries the test in which a wrong answer was chosen.
 */
public class WrongAnswerSelected extends Event {

    private TestDTO test;

    public WrongAnswerSelected(TestDTO test) {
        this.test = test;
    }

    public TestDTO getTest() {
        return test;
    }
}
