/*
 * Shows one expression either as a popup or as a test card: the word in a TextSwitcher, an
 * optional header image, a translation, an example sentence with tappable reference spans, and an
 * audio play/pause button. The static builders create the generated subclass, which inflates the
 * layout and injects the child views and the audio manager, and then call bind. Playback,
 * translation and image methods all read expressionDTO, so they need bind first. Audio state comes
 * back through a ViewBinder built in bind, and the view switches between the play icon, the pause
 * icon and a loading spinner to match.
 */
package com.application.xeropan.views;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.application.xeropan.R;
import com.application.xeropan.core.XAudioManager;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.presentation.SimpleSuccessCallback;
import com.application.xeropan.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_word_info_bar)
public class ExpressionDetailsView extends LinearLayout {


	/**
	 * POPUP fills in the translation and the example sentence; CARD hides them and centres the
	 * word in the card.
	 */
	public enum ViewType {
		POPUP,
		CARD
	}

	/**
	 * Picks the card styling in bind. TRUE and FALSE stretch the card to full height with white
	 * word text and a smaller play button, and add the ok or fail border. NONE keeps the default
	 * height and only sets the word text size.
	 */
	public enum CardType {
		TRUE,
		FALSE,
		NONE
	}

	/**
	 * Stays null until bind sets it.
	 */
	ViewType viewType;

	public static final String EXPRESSION_CARD_PROGRESS_PREFIX = "expression_card_progress_";

    @ViewById
	AutoResizeTextView description;

    @ViewById
	RoundedCornerImageView headerImage;

    @ViewById
	RelativeLayout loadingView;

    @ViewById
	ImageView playAudio;

    @ViewById
    LinearLayout separator;

    @ViewById
    LinearLayout informationContainer;

    @ViewById
    LinearLayout informationContainerWithoutDescription;

    @ViewById
    TextSwitcher word;

    @ViewById
    TextView translatedWord;

    @ViewById
    TextView translatedWordWithoutDescription;

    @ViewById
    TextView wordWithoutDescription;

    @ViewById
    RelativeLayout card;

    @ViewById
    RelativeLayout referenceContainer;

    @ViewById
    TextView referenceText;

	/**
	 * The bound expression; image, audio and translation methods all dereference it, so bind or
	 * setExpressionDTO must run before them.
	 */
	ExpressionDTO expressionDTO;

    @Bean
    XAudioManager audioManager;

    /**
     * Fired at most once, when playback pauses on its own rather than through a manual pause; it
     * is nulled after it runs.
     */
    private SimpleSuccessCallback finishCallback;

    /**
     * Read only inside bind, so it must be set before bind; changing it afterwards does not
     * restyle the view.
     */
    CardType cardType = CardType.NONE;

    /**
     * True when the last playExpression call paused audio that was playing, so the binder's pause
     * callback does not treat that pause as the end of playback.
     */
    private boolean manuallyPaused = false;

    /**
     * Rebuilt on each bind and handed to the audio manager in loadAudio and playAudio, so it
     * reports state for the current expression.
     */
    XAudioManager.ViewBinder viewBinder;

    /**
     * Kept in a field so the listener can be detached when the view leaves the window and
     * reattached when it returns.
     */
    private OnClickListener playClickHandler;

    /**
     * Makes repeated taps on a reference span only change the panel text while the panel is up,
     * without restarting its slide-in and timer.
     */
    private boolean isExpressionShowing = false;

    /**
     * Duration in milliseconds of the reference panel's slide in and slide out.
     */
    private static int ANIM_TIME = 300;

    /**
     * Goes through the generated subclass so the child views exist before bind touches them.
     */
    public static View buildForPopup(Context context, ExpressionDTO expressionDTO) {
		ExpressionDetailsView expressionDetailsView = ExpressionDetailsView_.build(context);
		expressionDetailsView.bind(ViewType.POPUP, expressionDTO);
		return expressionDetailsView;
	}

    public static View buildForCard(Context context, ExpressionDTO expressionDTO) {
        ExpressionDetailsView expressionDetailsView = ExpressionDetailsView_.build(context);
        expressionDetailsView.bind(ViewType.CARD, expressionDTO);
        return expressionDetailsView;
    }

    /**
     * setCardType has to come before bind, because bind reads cardType once to choose the card
     * styling.
     */
    public static View buildForCard(Context context, ExpressionDTO expressionDTO, CardType cardType) {
        ExpressionDetailsView expressionDetailsView = ExpressionDetailsView_.build(context);
        expressionDetailsView.setCardType(cardType);
        expressionDetailsView.bind(ViewType.CARD, expressionDTO);
        return expressionDetailsView;
    }


    public ExpressionDetailsView(Context context) {
        super(context);
    }

    public ExpressionDetailsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpressionDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


	/**
	 * Fills every child view from expressionDTO and installs the audio binder and the click
	 * handler; it needs the injected views, which the builders create by inflating first.
	 */
	public void bind(ViewType viewType, final ExpressionDTO expressionDTO) {
        this.viewType = viewType;
        this.expressionDTO = expressionDTO;

        // Clears any earlier bitmap, so a reused view does not keep the previous picture when the
        // new expression has no image or its image is still loading.
        headerImage.setImageBitmap(null);

        // AutoResizeTextView bounds: two lines, shrinking from the big text size down to the tiny
        // one to fit.
        description.setLines(2);

        description.setMaxTextSize(getResources().getDimension(R.dimen.ExpressionDetailView_text_size_big));
        description.setMinTextSize(getResources().getDimension(R.dimen.text_tiny));
        description.resizeText();

        // Skipped when there is no image, because loadImage reads getImage().getUrl().
        if (expressionDTO.getImage() != null) {
			loadImage();
		}

        viewBinder = new XAudioManager.ViewBinder() {
            @Override
            public void play() {
                setPlayState();
            }

            @Override
            public void pause() {
                Log.d("AUDIO!", "pause: " + expressionDTO.getAudio());
                setStopState();
                // Only a pause that was not manual fires the callback, which is then nulled so it
                // runs at most once.
                if (finishCallback != null && !manuallyPaused) {
                    finishCallback.success();
                    finishCallback = null;
                }
            }

            @Override
            public void loading() {
                setLoadingState();
            }
        };

        // The factory has to be set before setText, because TextSwitcher builds its child text
        // views through it.
        word.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return createItemView();
            }
        });

        word.setInAnimation(getContext(), R.anim.image_switcher_in);
        word.setOutAnimation(getContext(), R.anim.image_switcher_out);
        word.setText(expressionDTO.getExpression());
        wordWithoutDescription.setText(expressionDTO.getExpression());

        // Card mode hides the translation, the description and the separator, and lets the word
        // fill and centre in its frame.
        if (viewType == ViewType.CARD) {
            ((TextView)word.getCurrentView()).setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
            ((TextView)word.getCurrentView()).setGravity(Gravity.CENTER);
            translatedWord.setVisibility(GONE);
            description.setVisibility(GONE);
            separator.setVisibility(GONE);

            // Result cards drop the container padding and stretch both the card and the container
            // to the parent's height.
            if (cardType != CardType.NONE) {
                card.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
                card.requestLayout();
                informationContainer.getLayoutParams().height = FrameLayout.LayoutParams.MATCH_PARENT;
                informationContainer.requestLayout();
                informationContainer.setPadding(0,0,0,0);
                ((TextView)word.getCurrentView()).setGravity(Gravity.CENTER);
                ((TextView)word.getCurrentView()).setTextColor(getResources().getColor(R.color.white));
                playAudio.setScaleX(0.7f);
                playAudio.setScaleY(0.7f);
            } else {
                ((TextView)word.getCurrentView()).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.ExpressionDetailsView_text_size));
                // Copies the top padding to the bottom and sets the sides to zero; for example, a
                // top padding of 16 gives 0,16,0,16.
                int padding = informationContainer.getPaddingTop();
                informationContainer.setPadding(0,padding,0,padding);
            }
            // NONE leaves the container background unchanged.
            if (cardType == CardType.FALSE) {
                informationContainer.setBackgroundResource(R.drawable.test10_card_border_fail);
            } else if (cardType == CardType.TRUE) {
                informationContainer.setBackgroundResource(R.drawable.test10_card_border_ok);
            }
        } else {
            translatedWord.setText(expressionDTO.getTranslatedExpression());
            translatedWordWithoutDescription.setText(expressionDTO.getTranslatedExpression());

            // A null or empty sentence shows the layout without description. The main container
            // becomes INVISIBLE rather than GONE, so it still takes up its space.
            if (expressionDTO.getExampleSentence() == null || "".equals(expressionDTO.getExampleSentence())) {
                informationContainer.setVisibility(INVISIBLE);
                informationContainerWithoutDescription.setVisibility(VISIBLE);
            } else {
                informationContainerWithoutDescription.setVisibility(GONE);
                // Parallel lists: index i of each comes from the same reference entry, which
                // setSourceReference relies on to map a tapped span to its source text.
                List<String> references = new ArrayList<String>();
                List<String> sources = new ArrayList<String>();
                if (expressionDTO.getExpressionReferences() != null) {
                    for(int i = 0; i < expressionDTO.getExpressionReferences().size(); i++){
                        references.add(expressionDTO.getExpressionReferences().get(i).getReference());
                        sources.add(expressionDTO.getExpressionReferences().get(i).getReferencedExpressionSource());
                    }
                    setSourceReference(expressionDTO.getExampleSentence(),references,sources,description);
                } else {
                    description.setText(expressionDTO.getExampleSentence());
                }
            }
        }

        // With no audio the button is hidden, and loadAudio and playExpression do nothing more.
        if (expressionDTO.getAudio() == null) {
            playAudio.setVisibility(GONE);
        }

        // Stored in a field so onAttachedToWindow can set it again after a detach.
        playClickHandler = new OnClickListener() {
        @Override
        public void onClick(View v) {
            playExpression();
            }
        };
		playAudio.setOnClickListener(playClickHandler);
	}

    /**
     * Builds each child of the word switcher, with its text filling and centred in the frame.
     */
    private View createItemView() {
        AppCompatTextView textView = (AppCompatTextView) LayoutInflater.from(getContext()).inflate(R.layout.view_test_type_10_text_item, null);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        params.gravity = Gravity.CENTER;
        textView.setLayoutParams(params);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    @UiThread
    public void showTranslation(boolean isTranslated) {
        // True shows the original expression and false shows the translation. Either way, the view
        // that is current after the switch is coloured white.
        if (isTranslated) {
            word.setText(expressionDTO.getExpression());
        } else {
            word.setText(expressionDTO.getTranslatedExpression());
        }
        ((TextView) word.getCurrentView()).setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Needs a non-null image; bind checks this before calling it.
     */
    @UiThread
	public void loadImage() {
		UiUtils.displayImage(expressionDTO.getImage().getUrl(),headerImage,UiUtils.ImageOption.SQUARE);
	}

    /**
     * Preloads the audio with the binder, so the loading and ready states reach the button.
     * Nothing happens when the expression has no audio.
     */
    public void loadAudio() {
        if (expressionDTO.getAudio() != null) {
            getAudioManager().loadAudio(expressionDTO.getAudio(), viewBinder);
        }
    }

	public ImageView getPlayAudio() {
		return playAudio;
	}

	public ViewType getViewType() {
		return viewType;
	}

	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	public ExpressionDTO getExpressionDTO() {
		return expressionDTO;
	}

	public void setExpressionDTO(ExpressionDTO expressionDTO) {
		this.expressionDTO = expressionDTO;
	}

    /**
     * Toggles playback. If this expression's audio is not playing, it starts it; otherwise it
     * pauses it and marks the pause as manual. The callback is stored even when there is no audio,
     * in which case nothing else happens.
     */
    @UiThread
    public void playExpression(SimpleSuccessCallback finishCallback) {
        this.finishCallback = finishCallback;
        if (expressionDTO.getAudio() != null) {
            if (!getAudioManager().isPlaying(expressionDTO.getAudio())) {
                manuallyPaused = false;
                playAudio();
            } else {
                manuallyPaused = true;
                setStopState();
                getAudioManager().pauseCurrent();
            }
        }
    }

    /**
     * Reuses the callback already stored, so a callback set by an earlier call can still fire.
     */
    @UiThread
    public void playExpression() {
        playExpression(finishCallback);
    }

    protected void playAudio() {
        Log.d("AUDIO!", "play: " + expressionDTO.getAudio());
        getAudioManager().play(expressionDTO.getAudio(), viewBinder);
    }

    @UiThread
    public void setStopState() {
        playAudio.setImageResource(R.drawable.play);
        playAudio.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    @UiThread
    public void setPlayState() {
        playAudio.setImageResource(R.drawable.pause);
        playAudio.setVisibility(VISIBLE);
        loadingView.setVisibility(GONE);
    }

    /**
     * Reached through the binder's loading callback; it swaps the button for the spinner.
     */
    public void setLoadingState() {
        playAudio.setVisibility(GONE);
        loadingView.setVisibility(VISIBLE);
    }

	/**
	 * True only when the audio manager reports this expression's audio as playing.
	 */
	public boolean isPlaying() {
		return getAudioManager().isPlaying(expressionDTO.getAudio());
	}

    /**
     * Resets the button first, then calls stopCurrent, which is not checked against this
     * expression's audio.
     */
    public void stopAudio() {
        Log.d("AUDIO!", "stop: " + expressionDTO.getAudio());
        setStopState();
        getAudioManager().stopCurrent();
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public void setPlayVisibility(boolean isVisible) {
        if (!isVisible) {
            playAudio.setVisibility(GONE);
        } else {
            playAudio.setVisibility(VISIBLE);
        }
    }

    /**
     * Detaching removes the listener. Attaching puts playClickHandler back, and after clear() that
     * is null, so a cleared view has no play listener.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (playAudio != null) {
            playAudio.setOnClickListener(null);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playAudio != null) {
            playAudio.setOnClickListener(playClickHandler);
        }
    }

    /**
     * Nulling the handler stops onAttachedToWindow from restoring it later.
     */
    public void clear() {
        if (playAudio != null) {
            playAudio.setOnClickListener(null);
        }
        playClickHandler = null;
    }

    public XAudioManager getAudioManager() {
        return audioManager;
    }


    public void setSourceReference(String locaTranslation, List<String> reference_text, final List<String> reference_source_text, TextView textView) {
        SpannableString spannableString = new SpannableString(locaTranslation);
        for (int i = 0; i < reference_text.size(); i++) {
            if (locaTranslation.contains(reference_text.get(i))) {
                final int counter = i;
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // The text is updated on every tap, but the animation and the timer start
                        // only when the panel is hidden.
                        referenceText.setText(reference_source_text.get(counter));
                        if (!isExpressionShowing) {
                            isExpressionShowing = true;
                            referenceContainer.setVisibility(VISIBLE);
                            // Slides the panel up from 1000 px below its place over ANIM_TIME ms.
                            ObjectAnimator animator = ObjectAnimator.ofFloat(referenceContainer, "translationY", 1000, 0);
                            animator.setDuration(ANIM_TIME);
                            animator.start();
                            // A one-shot timer: the interval equals the 3000 ms total, so only
                            // onFinish matters. It slides the panel back down and lets the next
                            // tap animate it again.
                            CountDownTimer countDownTimer = new CountDownTimer(3000, 3000) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {
                                    ObjectAnimator animator = ObjectAnimator.ofFloat(referenceContainer, "translationY", 0, 1000);
                                    animator.setDuration(ANIM_TIME);
                                    animator.start();
                                    isExpressionShowing = false;
                                }
                            };
                            countDownTimer.start();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(getResources().getColor(R.color.evaluationTextGrey1));
                        ds.setUnderlineText(true);
                    }
                };
                int indexFrom = locaTranslation.indexOf(reference_text.get(i));
                spannableString.setSpan(clickableSpan, indexFrom, indexFrom + reference_text.get(i).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(spannableString);
        // A transparent highlight hides the press colour. LinkMovementMethod is needed for taps to
        // reach the ClickableSpans.
        textView.setHighlightColor(Color.TRANSPARENT);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }


}
