package com.application.xeropan;

import android.support.v4.app.FragmentTransaction;
import android.widget.RelativeLayout;

import com.application.xeropan.chat.ChatBotActivity_;
import com.application.xeropan.chat.fragment.ChatBotSelectorFragment;
import com.application.xeropan.chat.fragment.ChatBotSelectorFragment_;
import com.application.xeropan.chat.model.ChatBotPartner;
import com.application.xeropan.chat.presenter.BotSelectedListener;
import com.application.xeropan.core.ServiceBus;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.ViewById;

/**
 * Shows the chat-bot selector. Picking a partner opens a chat with that partner.
 */
@EActivity(R.layout.activity_chat)
public class ChatActivity extends XActivity {

    @FragmentById
    TitleBar titleBar;

    @ViewById
    RelativeLayout root;

    protected ChatBotSelectorFragment selectorFragment;

    @AfterViews
    void init(){
        ServiceBus.register(this);
        titleBar.init(this, getString(R.string.ChatActivity_title));
        selectorFragment = ChatBotSelectorFragment_.builder().build();
        // The listener is set before the fragment is added, so every selection has somewhere to
        // go.
        selectorFragment.setBotSelectedListener(new BotSelectedListener() {
            @Override
            public void onBotSelected(ChatBotPartner partner) {
                startChat(partner);
            }
        });
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragmentContainer, selectorFragment);
        fragmentTransaction.commit();
    }

    protected void startChat(ChatBotPartner partner){
        // The partner is passed as an extra. This activity is not finished, so back returns to the
        // selector.
        ChatBotActivity_.intent(this).chatBotPartner(partner).start();
    }
}
