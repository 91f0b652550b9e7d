package com.application.xeropan.utils;

import com.application.xeropan.models.tests.TestDTO;

/**
 * Builds the texts shown in the correction popup of the tests.
 */
public class CorrectionPopUpHelper {

    /**
     * The test's expression followed by its translation.
     */
    public static String buildCorrectAnswerWithTranlation(TestDTO test) {
        return test.getExpression().getExpression() + " - " + test.getExpression().getTranslatedExpression();
    }
}
