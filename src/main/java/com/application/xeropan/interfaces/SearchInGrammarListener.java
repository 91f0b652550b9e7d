/*
 * Callback contract: one method receives search text, another asks for the multi-page layout.
 */
package com.application.xeropan.interfaces;

public interface SearchInGrammarListener {
    void search(String text);
    void showMultiPageLayout();
}
