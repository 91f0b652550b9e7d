package com.application.xeropan.fragments;

import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.utils.UiUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

/**
 * Shows an image from a chat message over the chat. A tap closes it the same way back does.
 */
@EFragment(R.layout.fragment_chat_image_preview)
public class ChatImagePreviewFragment extends Fragment {

    @FragmentArg
    String imgUrl;

    @ViewById
    RelativeLayout root;

    @ViewById
    ImageView image;

    @AfterViews
    void init() {
        UiUtils.displayImage(imgUrl, image);
    }

    @Click(R.id.root)
    void close() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }
}
