/*
 * Lists every LanguageSelection value, and a row tap hands the chosen value to changeLanguage,
 * which runs off the main thread and sends the language identifier to the server. A successful
 * reply goes to languageChanged on the main thread, which applies the returned user and locale and
 * closes the screen. A failed request shows the error handler with a retry that repeats the whole
 * request.
 */
package com.application.xeropan;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.application.xeropan.adapters.LanguageListRecyclerAdapter;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.ProfileDTO;
import com.application.xeropan.models.enums.LanguageSelection;
import com.application.xeropan.net.XErrorContainer;
import com.application.xeropan.presentation.RecyclerItemClickListener;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the app's languages. A tap stores the language on the user's profile, switches the app to
 * it and closes the screen.
 */
@EActivity(R.layout.activity_languages)
public class LanguagesActivity extends XActivity {

    @FragmentById
    TitleBar titleBar;

    @ViewById
    RelativeLayout root;

    @ViewById
    RecyclerView recyclerView;

    protected LanguageListRecyclerAdapter adapter;

    @AfterViews
    void init() {
        titleBar.init(this, getString(R.string.settings_language));
        adapter = new LanguageListRecyclerAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // Rows follow the declaration order of LanguageSelection.values().
        adapter.addAll(Arrays.asList(LanguageSelection.values()));
        adapter.notifyDataSetChanged();
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's list, so it maps straight to the
                // LanguageSelection added above.
                changeLanguage(adapter.getItem(position));
            }

            @Override
            public void onItemTapped(View view, int position) {
            }

            @Override
            public void onItemReleased(View view, int position) {
            }
        }));
    }

    /**
     * The user's language is stored on the server first; the app follows the user's language on
     * every start, so a language kept only on the device would not last.
     */
    @Background
    void changeLanguage(final LanguageSelection languageSelection) {
        // The loader shown here is hidden on each outcome: in failure before the error appears,
        // and at the start of languageChanged.
        showXLoading();
        webServerService.updateLanguage(languageSelection.getIdentifier(), new Callback<ProfileDTO>() {
            @Override
            public void success(ProfileDTO profileDTO, Response response) {
                languageChanged(languageSelection, profileDTO);
            }

            @Override
            public void failure(RetrofitError error) {
                hideXLoading();
                getErrorHandler().failure(LanguagesActivity.this, error, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry calls changeLanguage again with the same value, so the loader and
                        // the request start over.
                        changeLanguage(languageSelection);
                    }
                });
            }
        });
    }

    @UiThread
    void languageChanged(LanguageSelection languageSelection, ProfileDTO profileDTO) {
        hideXLoading();
        // A non-null but invalid profile carries server errors, which are shown while the screen
        // stays open; a null profile only hides the loader and leaves the screen open with no
        // message.
        if (profileDTO != null && profileDTO.isValid()) {
            app.setUser(profileDTO.getUser());
            // The locale uses the tapped selection's identifier, the same one sent to the server,
            // not a value read back from the profile.
            app.changeLocale(languageSelection.getIdentifier());
            finish();
        } else if (profileDTO != null) {
            getErrorHandler().failure(this, new XErrorContainer(profileDTO.getErrors()));
        }
    }
}
