/*
 * Callback that receives one TutorialExpressionVM through success.
 */
package com.application.xeropan.presentation;

import com.application.xeropan.models.viewmodel.TutorialExpressionVM;

public interface TutorialFirstExpressionLoadedCallback {
    void success(TutorialExpressionVM expressionVM);
}
