package com.application.xeropan.chat;

import android.view.View;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.chat.model.ChatBotPartner;
import com.application.xeropan.models.dto.UserDTO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The chat when its host does not answer: the app's classes are loaded afresh with the chat address on a closed port. */
@RunWith(ChatOfflineTest.ChatHostDown.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatOfflineTest {

    /** The chat screen checks its host once; with no answer it shows the offline notice instead of the input. */
    @Test
    public void offlineWhenTheChatHostDoesNotAnswer() throws Exception {
        CodeYardApplication app = (CodeYardApplication) RuntimeEnvironment.getApplication();
        app.setUser(new UserDTO(7, "Kim", null));
        AppDriver driver = new AppDriver();
        ChatBotActivity_ chat = driver.start(ChatBotActivity_.class, ChatBotActivity_.intent(app).chatBotPartner(ChatBotPartner.BEGINNER).get());
        for (int round = 0; round < 5 && chat.findViewById(R.id.noInternetView).getVisibility() != View.VISIBLE; round++) {
            driver.settle();
        }
        AppDriver.screenshot(chat, "chat-offline");
        assertEquals(View.VISIBLE, chat.findViewById(R.id.noInternetView).getVisibility());
        assertEquals(View.GONE, chat.findViewById(R.id.messageInput).getVisibility());
        assertFalse(chat.findViewById(R.id.contextButton).isEnabled());
    }

    /** Runs the class in its own sandbox (so CodeYardApplication reads the chat address again) with that address on a closed port. */
    public static class ChatHostDown extends AppTestRunner {

        public ChatHostDown(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquireClass(ChatOfflineTest.class.getName() + "$Marker").build();
        }

        @Override
        public void run(RunNotifier notifier) {
            String chat = System.getProperty("CHAT_ENDPOINT_ADDRESS");
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("CHAT_ENDPOINT_ADDRESS", "http://127.0.0.1:" + closed.getLocalPort());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            try {
                super.run(notifier);
            } finally {
                System.setProperty("CHAT_ENDPOINT_ADDRESS", chat);
            }
        }
    }
}
