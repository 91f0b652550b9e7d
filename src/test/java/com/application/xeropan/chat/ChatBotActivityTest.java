/*
 * Drives the chat-bot screen in two tests. The first follows the user's path: from settings into
 * the bot list, then through a conversation with taps, typing and a reset. It waits for each bot
 * line by settling the driver up to ten times until the text is on screen. The second starts the
 * chat screen directly and feeds hand-made server replies into sendMessageNotifyUi. It checks how
 * a reply is split into bubbles and how its emotion, progress and help texts set the screen's
 * modes. Two recursive helpers search the view tree depth-first for a picture bubble or for a view
 * with a given text.
 */
package com.application.xeropan.chat;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.application.xeropan.AppDriver;
import com.application.xeropan.AppTestRunner;
import com.application.xeropan.ChatActivity_;
import com.application.xeropan.R;
import com.application.xeropan.IslandSteps;
import com.application.xeropan.SettingsActivity_;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.chat.model.ChatBotPartner;
import com.application.xeropan.chat.model.ChatEmotion;
import com.application.xeropan.chat.model.ChatMessage;
import com.application.xeropan.chat.model.ChatMessageDTO;
import com.application.xeropan.fragments.ChatImagePreviewFragment;
import com.application.xeropan.models.dto.UserDTO;
import com.application.xeropan.net.DateDeserializer;
import com.application.xeropan.chat.view.ChatMessageBubbleView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatBotActivityTest {

    /**
     * Settings → long press on the version → pick the café bot: its greeting as bubbles with an image (tap → preview),
     * spoken through the TTS stand-in; a typed answer and a help option move it on; reset from the sheet starts again.
     */
    @Test
    public void chatWithABot() throws Exception {
        AppDriver driver = new AppDriver();
        SettingsActivity_ settings = IslandSteps.openSettings(driver);
        // The device plays any audio for a second (Robolectric's media player knows no files).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A long press on the version label opens the bot list; the activity on top after settling
        // must be that list.
        AppDriver.requireShown(settings.findViewById(R.id.versionLabel)).performLongClick();
        Activity selector = driver.settle();
        assertTrue(selector instanceof ChatActivity_);
        AppDriver.screenshot(selector, "chat-bots");
        // Position 4 in the list is the bot whose lines the rest of the test waits for; tapItem
        // returns the chat screen it opens.
        ChatBotActivity_ chat = IslandSteps.tapItem(driver, (RecyclerView) selector.findViewById(R.id.recyclerView), 4);
        waitFor(driver, chat, "What would you like to drink?");
        List<String> texts = AppDriver.texts(chat.getWindow().getDecorView());
        assertTrue(texts.contains("Hello and welcome to the café!"));
        // Item 0 of the adapter is the greeting group; its second grouped message must be the
        // image.
        ChatMessage greeting = chat.adapter.getItem(0);
        assertTrue(greeting.getGroupedMessages().get(1).isPictureMessage());
        // The test takes an enabled mic button as the sign that the spoken reply has finished;
        // with the one-second media stub a few settles suffice, and ten rounds bound the wait.
        for (int round = 0; round < 10 && !chat.findViewById(R.id.micButton).isEnabled(); round++) {
            driver.settle();
        }
        assertTrue("the bot's reply was played", chat.findViewById(R.id.micButton).isEnabled());
        AppDriver.screenshot(chat, "chat-greeting");

        // The tap goes to the root inside the image view of the first picture bubble, and it must
        // add a preview fragment.
        ChatMessageBubbleView picture = pictureBubble(chat.findViewById(R.id.recyclerView));
        driver.click(picture.findViewById(R.id.chatImageView).findViewById(R.id.root));
        assertTrue(chat.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof ChatImagePreviewFragment));
        AppDriver.screenshot(chat, "chat-image-preview");
        // Back closes the preview before the test types.
        chat.onBackPressed();
        driver.settle();

        ((EditText) chat.findViewById(R.id.messageInput)).setText("A coffee, please.");
        AppDriver.screenshot(chat, "chat-typed");
        driver.click(chat.findViewById(R.id.sendButton));
        waitFor(driver, chat, "Anything to eat?");
        // A progress bar weight above zero shows that the answer advanced the conversation.
        assertTrue(((LinearLayout.LayoutParams) chat.findViewById(R.id.progressBar).getLayoutParams()).weight > 0);
        AppDriver.screenshot(chat, "chat-reply");

        // The context button shows the help texts; tapping the first puts it in the input, so send
        // posts it as the user's message.
        driver.click(chat.findViewById(R.id.contextButton));
        RecyclerView help = (RecyclerView) chat.findViewById(R.id.helpOptionsRecyclerView);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.helpTextContainer).getVisibility());
        AppDriver.screenshot(chat, "chat-help-options");
        IslandSteps.tapItem(driver, help, 0);
        driver.click(chat.findViewById(R.id.sendButton));
        waitFor(driver, chat, "That's 5 euros, please.");
        assertTrue(AppDriver.texts(chat.getWindow().getDecorView()).contains("A piece of cake, please."));
        AppDriver.screenshot(chat, "chat-help-sent");

        driver.click(chat.findViewById(R.id.more));
        AppDriver.screenshot(chat, "chat-sheet");
        // The reset entry is found by its string inside the bottom sheet.
        driver.click(withText(chat.findViewById(R.id.bottomSheet), chat.getString(R.string.ChatFragment_reset)));
        waitFor(driver, chat, "What would you like to drink?");
        // After the reset the adapter holds only the new greeting.
        assertEquals(1, chat.adapter.size());
        AppDriver.screenshot(chat, "chat-reset");
    }

    /**
     * Polls up to ten settles, then asserts with the visible texts in the message, so a failure
     * shows what was on screen.
     */
    private static void waitFor(AppDriver driver, Activity screen, String text) {
        for (int round = 0; round < 10 && !AppDriver.texts(screen.getWindow().getDecorView()).contains(text); round++) {
            driver.settle();
        }
        assertTrue(text + " in " + AppDriver.texts(screen.getWindow().getDecorView()), AppDriver.texts(screen.getWindow().getDecorView()).contains(text));
    }

    /**
     * Pre-order search that returns the first match or null; a bubble with no message is not a
     * match, but its children are still searched.
     */
    private static ChatMessageBubbleView pictureBubble(View root) {
        if (root instanceof ChatMessageBubbleView && ((ChatMessageBubbleView) root).getMessage() != null
                && ((ChatMessageBubbleView) root).getMessage().isPictureMessage()) {
            return (ChatMessageBubbleView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                ChatMessageBubbleView found = pictureBubble(((ViewGroup) root).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Only TextViews can match; contentEquals compares with the CharSequence itself, so styled
     * text still matches its plain string.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Rule: a reply splits on <br /> into bubbles (no empty one), <url> parts become images; emotion, progress and help texts set the screen. */
    @Test
    public void replyParsing() throws Exception {
        CodeYardApplication app = (CodeYardApplication) RuntimeEnvironment.getApplication();
        // A stored user is needed before the screen starts; the reply below names the same id 7 as
        // receiver.
        app.setUser(new UserDTO(7, "Kim", null));
        AppDriver driver = new AppDriver();
        ChatBotActivity_ chat = driver.start(ChatBotActivity_.class, ChatBotActivity_.intent(app).chatBotPartner(ChatBotPartner.CHECK_IN).get());

        // Lets the start-up exchange finish, for at most ten settles, before the hand-made reply
        // is fed in.
        for (int round = 0; round < 10 && chat.adapter.size() == 0; round++) {
            driver.settle();
        }
        // Built with the same date format and Date deserializer as the app uses, so the reply's
        // timestamp parses.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").registerTypeAdapter(Date.class, new DateDeserializer()).create();
        // The message has three parts and a trailing <br />; the empty piece after it is dropped,
        // so there are 3 bubbles, and the <url> part becomes a picture bubble.
        ChatMessageDTO reply = gson.fromJson("{\"message\":\"Hi Kim!<br /><url>http://example.org/menu.png</url><br />How are you?<br />\","
                + "\"sender_id\":0,\"receiver_id\":7,\"now\":\"2026-01-02 10:00:00\",\"emotion\":\"sad\",\"progress\":100,"
                + "\"status\":\"1\",\"helpTexts\":[\"Fine, thanks.\",\"Not bad.\"],\"needPulse\":false}", ChatMessageDTO.class);
        chat.sendMessageNotifyUi(reply, null);
        driver.settle();

        List<ChatMessage> bubbles = chat.adapter.getItem(0).getGroupedMessages();
        assertEquals(3, bubbles.size());
        assertEquals("Hi Kim!", bubbles.get(0).getMessage());
        assertTrue(bubbles.get(1).isPictureMessage() && bubbles.get(1).getMessage().contains("http://example.org/menu.png"));
        assertEquals("How are you?", bubbles.get(2).getMessage());
        // The status bar takes the dominant colour of the reply's emotion.
        assertEquals(Color.parseColor(ChatEmotion.SAD.getImageDominantColor()), chat.getWindow().getStatusBarColor());
        // After this reply, which carries progress 100, the screen must be in RESET help mode with
        // the replay icon shown; its two help texts put the input in HELP_TEXT mode.
        assertEquals(ChatBotActivity.HelpMode.RESET, chat.helpMode);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.replayIcon).getVisibility());
        assertEquals(ChatBotActivity.InputMode.HELP_TEXT, chat.inputMode);
        AppDriver.screenshot(chat, "chat-parsed");
        assertEquals(2, chat.chatHelpAdapter.getItemCount());
        assertEquals("Not bad.", chat.chatHelpAdapter.getItem(1).getText());

        // An empty message with an empty help list, sent as HELP, adds no bubble to item 0, shows
        // the doc help text and returns the input to FREE_TEXT.
        ChatMessageDTO help = gson.fromJson("{\"message\":\"\",\"emotion\":\"happy\",\"progress\":50,\"helpTexts\":[]}", ChatMessageDTO.class);
        chat.sendMessageNotifyUi(help, ChatBotActivity.SpecialChatMessage.HELP);
        driver.settle();
        assertEquals(3, chat.adapter.getItem(0).getGroupedMessages().size());
        assertTrue(AppDriver.texts(chat.findViewById(R.id.docChatMessage)).contains(chat.getString(R.string.ChatFragment_docHelpMessage)));
        assertEquals(ChatBotActivity.InputMode.FREE_TEXT, chat.inputMode);
        AppDriver.screenshot(chat, "chat-doc-help");
    }
}
