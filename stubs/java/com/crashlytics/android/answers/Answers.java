// Stand-in for Crashlytics Answers: logged events go nowhere.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers instance = new Answers();

    public static Answers getInstance() {
        return instance;
    }

    public void logCustom(CustomEvent event) {
    }
}
