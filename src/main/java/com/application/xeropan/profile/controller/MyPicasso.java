package com.application.xeropan.profile.controller;

import android.content.Context;

import com.squareup.picasso.Picasso;

/**
 * The one Picasso instance the profile screens load pictures with, built on the application
 * context.
 */
public class MyPicasso {

    private static Picasso instance;

    public static Picasso with(Context context) {
        if (instance == null) {
            instance = new Picasso.Builder(context.getApplicationContext()).build();
        }
        return instance;
    }
}
