/*
 * Row of three star images that shows a rating from none to three and scales the stars to a given
 * width. bind stores the width and type and draws only once the child views exist. init runs after
 * the views are looked up, marks them ready and replays a bind made earlier, so callers may bind
 * before or after inflation.
 */
package com.application.xeropan.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.application.xeropan.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_stars)
public class StarsView extends LinearLayout {

    public enum StarsType {
        EMPTY_STARS,
        ONE_STAR,
        TWO_STAR,
        THREE_STAR,
    }

    @ViewById
    LinearLayout starContainer;

    @ViewById
    ImageView star1;
    @ViewById
    ImageView star2;
    @ViewById
    ImageView star3;

    /**
     * False until init runs; while false, bind only records its arguments.
     */
    private boolean isAfterViews = false;
    private StarsType starsType;
    private int width;

    public StarsView(Context context) {
        super(context);
    }

    public StarsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StarsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(21)
    public StarsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @AfterViews
    void init(){
        isAfterViews = true;
        // starsType is null only if bind was never called, in which case there is nothing to draw
        // yet.
        if(starsType != null){
            bind(width, starsType);
        }
    }

    public void bind(int width, StarsType starsType){
        this.width = width;
        this.starsType = starsType;

        if(isAfterViews){
            // The stars share width minus the gap_x_normal dimension in a 30/40/30 split, each
            // truncated to int. For width 300 and a 20px gap, starSize is 280, the outer stars are
            // 84 by 84 and the middle one 112 by 112. The width should exceed the gap, or starSize
            // is zero or negative.
            int starSize = width - (int)getResources().getDimension(R.dimen.gap_x_normal);
            starContainer.getLayoutParams().width = starSize;
            star1.getLayoutParams().width = (int) (starSize * 0.3);
            star1.getLayoutParams().height = (int) (starSize * 0.3);
            star2.getLayoutParams().width = (int) (starSize * 0.4);
            star2.getLayoutParams().height = (int) (starSize * 0.4);
            star3.getLayoutParams().width = (int) (starSize * 0.3);
            star3.getLayoutParams().height = (int) (starSize * 0.3);

            // Each type shows its count of R.drawable.star images from the left and star2 on the
            // rest; EMPTY_STARS uses star2 for all three. starsType must not be null here, because
            // a switch on a null enum throws NullPointerException.
            switch (starsType){
                case ONE_STAR:
                    star1.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.star2));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.star2));
                    break;
                case EMPTY_STARS:
                    star1.setImageDrawable(getResources().getDrawable(R.drawable.star2));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.star2));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.star2));
                    break;
                case TWO_STAR:
                    star1.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.star2));
                    break;
                case THREE_STAR:
                    star1.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    star2.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    star3.setImageDrawable(getResources().getDrawable(R.drawable.star));
                    break;
            }
        }
    }

}
