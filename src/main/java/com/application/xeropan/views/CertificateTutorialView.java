/*
 * Tooltip card whose button, on its first press, records in the app settings and in the host
 * activity's options that the certificate tooltip was shown, then tells the host through
 * ToolTipClickListener. The listener is taken from the context when the view is attached to a
 * window and dropped when it is detached.
 */
package com.application.xeropan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.android.CodeYardApplication;
import com.application.xeropan.core.XActivity;
import com.balysv.materialripple.MaterialRippleLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_certificate_tutorial)
public class CertificateTutorialView extends RelativeLayout {

    @App
    CodeYardApplication app;

    public interface ToolTipClickListener{
        void toolTipOkClicked();
    }

    @ViewById
    protected MaterialRippleLayout buttonContainer;

    private ToolTipClickListener listener;

    private boolean alreadyClicked;

    public CertificateTutorialView(Context context) {
        super(context);
    }

    public CertificateTutorialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CertificateTutorialView(Context context, AttributeSet attrs,
                                   int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @AfterViews
    void init() {
    }

    @Click(R.id.buttonContainer)
    public void handleButtonClick() {
        // alreadyClicked is never reset, so repeated presses on the same instance save and notify
        // only once.
        if(!alreadyClicked) {
            // The host context must be an XActivity for the cast below; any other context makes
            // the click throw ClassCastException after the setting is already saved.
            app.getSettings().setCertificateTooltipCompleted(true);
            ((XActivity)getContext()).setOption("tooltip_certificate_shown",1);
            alreadyClicked = true;
            if(listener != null){
                listener.toolTipOkClicked();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A host that does not implement the interface leaves listener null, so clicks still save
        // the state but notify no one.
        if(getContext() instanceof ToolTipClickListener){
            listener = (ToolTipClickListener) getContext();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
    }
}
