/*
 * Wraps one ImageView from view_profile_image and shows an avatar; bind(int) sets a drawable
 * resource on it, such as the chatbot images that NewChatMessageItemView passes.
 */
package com.application.xeropan.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.UserDTO;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_profile_image)
public class ProfileImageView extends LinearLayout {

    @ViewById
    ImageView profileImageView;

    public ProfileImageView(Context context) {
        super(context);
    }

    public ProfileImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProfileImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void bind(UserDTO user) {

    }

    /**
     * id must be a drawable resource id, and profileImageView must already be set by the inflating
     * subclass.
     */
    public void bind(int id) {
        profileImageView.setImageResource(id);
    }
}
