/*
 * Five fixed constants with no data or behaviour, telling bottom bar item views apart.
 */
package com.application.xeropan.models.enums;

public enum BottomBarItemViewType {
    HELP, LESSON_CONTENT, METHODIC, GRAMMAR_FILTER_BOUGHT, GRAMMAR_FILTER_ALL
}
