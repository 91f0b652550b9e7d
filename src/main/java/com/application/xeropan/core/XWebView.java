/*
 * WebView that builds head markup from XML attributes and puts it into loaded HTML. The attribute
 * constructors turn the jQuery flag and the comma-separated CSS and JS file lists into link and
 * script tags through getImports, and keep them in css and js. setHtml puts that markup at a
 * placeholder comment, while setPureHtml prepends it. Both remove opening p tags and turn closing
 * ones into br before loading with the asset folder as base URL. clear detaches the clients and
 * destroys the view.
 */
package com.application.xeropan.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.application.xeropan.R;
import com.application.xeropan.views.NonLeakingWebView;

import java.io.IOException;
import java.util.Arrays;

public class XWebView extends NonLeakingWebView {


    /**
     * Type selectors for getImports: CSS produces stylesheet links and any other value produces
     * script tags.
     */
    private static int CSS = 0;
    private static int JS  = 1;

    /**
     * Placeholder comment that setHtml replaces with the collected head markup.
     */
    private static String HTML_PATTERN_HEAD = "<!-- {CONTENT_HEAD} -->";
    private static String HTML_PATTERN_JQUERY = "<script src=\"file:///android_asset/js/jquery-2.1.1.min.js\" type=\"text/javascript\"></script>";

    private String js = "";
    private String css = "";
    private boolean jQuery = false;
    
    public XWebView (Context context) {
        super (context);

        // The one-argument constructor reads no attributes, so css and js stay empty for views
        // built this way.
        if (Build.VERSION.SDK_INT >= 11)
            setLayerType (View.LAYER_TYPE_HARDWARE, null);

        Log.d ("WEBVIEW LAYER", getLayerType()+"!");
    }

    public XWebView (Context context, AttributeSet attrs) {
        super (context, attrs);
        setAttrs (attrs);
    }

    public XWebView (Context context, AttributeSet attrs, int defStyle) {
        super (context, attrs, defStyle);
        setAttrs (attrs);
    }

    private void setAttrs (AttributeSet attrs) {
        // The listener consumes long presses and long clicks are turned off.
        setOnLongClickListener (new OnLongClickListener () {
			
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
        setLongClickable (false);

        TypedArray ta = getContext().getTheme().obtainStyledAttributes (attrs, R.styleable.XWebView, 0, 0);

        try {
            jQuery = ta.getBoolean (R.styleable.XWebView_jQuery_bln, false);

            // The jQuery tag is set first so any script files from the attributes are appended
            // after it.
            if (jQuery) {
                js = HTML_PATTERN_JQUERY;
            }

            String css_file_values = ta.getString (R.styleable.XWebView_css2_str);
            css += getImports (css_file_values, CSS);

            String js_file_values = ta.getString (R.styleable.XWebView_js2_str);
            js += getImports (js_file_values, JS);

        } finally {
            // The TypedArray is recycled in finally, even if reading an attribute throws.
            ta.recycle ();
        }
    }

    private String getImports (String values, int type) {
        String imports = "";

        if (values != null && !values.isEmpty()) {
            String[] files = null;

            // "a, b" and "a,b" both give ["a", "b"], but a mixed list "a, b,c" splits only on ", "
            // and gives ["a", "b,c"].
            if (values.contains (", ")) {
                files = values.split (", ");
            } else if (values.contains (",")) {
                files = values.split (",");
            } else {
                files = new String[] {values};
            }

            getResources().getDimension (R.dimen.screen);
            String name = "";
            String ext = ".css";

            for (String file : files) {
                if (type == CSS) {
                    name = file + ext;
                    try {
                        if (!Arrays.asList(getResources().getAssets().list("css")).contains(name)) {
                            name = file + ext;
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        name = file + ext;
                    }
                    imports += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/" + name + "\" />";
                } else {
                    // Script entries are used as given, with no extension added, under the js
                    // asset folder.
                    imports += "<script src=\"file:///android_asset/js/" + file + "\" type=\"text/javascript\"></script>";
                }
            }
        }

        return imports;
    }
    
    public void setHtml (String data) {
    	int fontSize = com.application.xeropan.models.Settings.FONT_SIZE_NORMAL;
    	try {
    		fontSize = com.application.xeropan.models.Settings.FONT_SIZE_NORMAL;
    	} catch (Exception e) {
			fontSize = com.application.xeropan.models.Settings.FONT_SIZE_NORMAL;
		}

        if (fontSize == com.application.xeropan.models.Settings.FONT_SIZE_BIG) {
            css += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/content_bigfont.css\" />";
        } else if (fontSize == com.application.xeropan.models.Settings.FONT_SIZE_SMALL) {
            css += "<link rel=\"stylesheet\" type=\"text/css\" href=\"file:///android_asset/css/content_smallfont.css\" />";
        }

        // The markup is inserted only if the content contains the placeholder; a null data throws
        // NullPointerException here.
        data = data.replace (HTML_PATTERN_HEAD, css + js);
        // Replaces any earlier touch listener; move events are consumed and all other actions pass
        // through.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // swallow move events so the content can't be scrolled
                return event.getAction() == MotionEvent.ACTION_MOVE;
            }
        });

        // The pattern needs whitespace or ">" right after "<p", so "<p class=\"x\">Hi</p>" becomes
        // "Hi<br>" while "<pre>" is left alone. The base URL lets relative asset paths resolve.
        loadDataWithBaseURL ("file:///android_asset/", data.replaceAll("<p(\\s[^>]*)?>", "").replaceAll("</p>", "<br>"), "text/html", "utf-8", null);
    }

    public void setPureHtml (String data) {
        // No placeholder is needed here: the imports are simply put before the content.
        data = css + js + data;

        loadDataWithBaseURL ("file:///android_asset/", data.replaceAll("<p(\\s[^>]*)?>", "").replaceAll("</p>", "<br>"), "text/html", "utf-8", null);
    }

    public void clear () {
        // The clients are detached before destroy so no callbacks reach them during teardown.
        setWebChromeClient (null);
        setWebViewClient (null);
        removeAllViews ();
        destroy ();
    }    

}
