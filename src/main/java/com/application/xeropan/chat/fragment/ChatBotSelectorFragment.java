/*
 * Displays every ChatBotPartner in a vertical list and reports the one the user clicks. Setup runs
 * in init once the layout's RecyclerView is bound. Clicks are caught by an item touch listener on
 * the RecyclerView rather than on the rows, and the chosen partner is passed to the
 * BotSelectedListener if one has been set.
 */
package com.application.xeropan.chat.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.chat.adapter.ChatBotSelectorAdapter;
import com.application.xeropan.chat.model.ChatBotPartner;
import com.application.xeropan.chat.presenter.BotSelectedListener;
import com.application.xeropan.presentation.RecyclerItemClickListener;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_chat_bot_selector)
public class ChatBotSelectorFragment extends Fragment {
    @ViewById
    RecyclerView recyclerView;

    protected ChatBotSelectorAdapter adapter;
    private BotSelectedListener botSelectedListener;

    @AfterViews
    void init() {
        adapter = new ChatBotSelectorAdapter();
        LinearLayoutManager llmverticaal = new LinearLayoutManager(getActivity());
        llmverticaal.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(llmverticaal);
        recyclerView.setAdapter(adapter);
        // Rows follow the enum's declaration order, so reordering the constants reorders the list.
        adapter.addAll(Arrays.asList(ChatBotPartner.values()));
        adapter.notifyDataSetChanged();
        recyclerView.addOnItemTouchListener(
                new RecyclerItemClickListener(getContext(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        // The listener is read at click time, so setBotSelectedListener may be
                        // called before or after init; with none set, clicks are dropped.
                        if (botSelectedListener != null) {
                            botSelectedListener.onBotSelected(adapter.getItem(position));
                        }
                    }

                    // Tap and release events are ignored; only a full click selects a bot.
                    @Override
                    public void onItemTapped(View view, int position) {

                    }

                    @Override
                    public void onItemReleased(View view, int position) {

                    }
                }));

    }

    public void setBotSelectedListener(BotSelectedListener botSelectedListener) {
        this.botSelectedListener = botSelectedListener;
    }
}
