package com.application.xeropan;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric with the stand-in server started before the app's classes read its address, and shared (not
 * reloaded in the sandbox) so that tests see what the app's calls recorded. Each test starts as a new process of the
 * app would: see {@link Lifecycle}.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StubServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("stubserver").build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return Lifecycle.class;
    }

    /**
     * Before each test, in the sandbox: the app's singleton beans, event bus and local broadcast manager of an earlier test
     * (static, they outlive Robolectric's application between tests) are dropped so that this test's application makes
     * its own; the server forgets its users, the store its paid purchases; the package gets a signing certificate (Robolectric's has none; the
     * Facebook login logs its hash).
     */
    public static class Lifecycle extends DefaultTestLifecycle {

        private static final String[] BEANS = {"modules.GrammarDataProvider_", "presentation.TutorialManager_", "net.WebServerService_",
                "net.AnalyticsManager_", "game.GameManager_", "chat.net.CereTTSWebServerService_", "chat.net.ChatWebServerService_",
                "core.XAudioManager_", "utils.GoogleApiManager_", "utils.NotificationHelper_", "utils.UserActionManager_",
                "utils.ExpressionPopupHelper_"};

        @Override
        public void beforeTest(Method method) {
            super.beforeTest(method);
            try {
                for (String bean : BEANS) {
                    forget(Class.forName("com.application.xeropan." + bean));
                }
                forget(android.support.v4.content.LocalBroadcastManager.class);
                // the event bus too: screens of earlier tests that never closed stay subscribed to it
                forget(org.greenrobot.eventbus.EventBus.class);
                com.application.xeropan.core.ServiceBus.initialize(RuntimeEnvironment.getApplication());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            String name = RuntimeEnvironment.getApplication().getPackageName();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(name).signatures =
                    new android.content.pm.Signature[]{new android.content.pm.Signature(new byte[]{1, 2, 3, 4})};
            StubServer.reset();
            com.android.vending.billing.PaidPurchases.clearPurchases();
        }

        private static void forget(Class<?> type) throws IllegalAccessException {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
    }
}
