/*
 * Overlay for a tap-on-picture exercise: it keeps a list of rectangular answer areas in
 * source-image coordinates and draws highlight boxes and marks over them. Each area is scaled by
 * ratio and offset by shiftX and shiftY to reach view coordinates, so setRatioAndShiftXY should
 * come before any show call. showSelected and showCorrectAnswer move and size the fixed
 * clickedImage and correctImage boxes to the area at a list index, hideSelected puts both back to
 * zero size at the origin, and wrongGuess puts a mark at a tapped point. showUserAnswers adds new
 * child views to root for one area each time it is called.
 */
package com.application.xeropan.tests.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.application.xeropan.R;
import com.application.xeropan.core.XeropanHelper;

import java.util.ArrayList;
import java.util.Random;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.view_test_type_13_drawer)
public class TestType13DrawerView extends RelativeLayout {

    @ViewById
    RelativeLayout root;

    /**
     * Indices passed to showSelected and showCorrectAnswer refer to the order in which items were
     * added here.
     */
    ArrayList<TestType13Item> testItems;

    @ViewById
    ImageView goodOrBad;
    @ViewById
    ImageView goodOrBad2;
    @ViewById
    ImageView dashedRectangle;
    @ViewById
    ImageView correctDashedRectangle;

    @ViewById
    RelativeLayout clickedImage;
    @ViewById
    RelativeLayout correctImage;

    Paint paint;

    Random random;
    /**
     * Defaults of ratio 1 and zero shift place items at their raw coordinates until
     * setRatioAndShiftXY is called.
     */
    private float ratio = 1;
    private float shiftX;
    private float shiftY;
    /**
     * Subtracted from each box's width and height, in pixels.
     */
    private int gap;

    public TestType13DrawerView(Context context) {
        super(context);
        init();
    }

    public TestType13DrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TestType13DrawerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @TargetApi(21)
    public TestType13DrawerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Runs from every constructor, before any view field is assigned, so it only sets up non-view
     * state.
     */
    public void init() {
        random = new Random();
        paint = new Paint();
        testItems = new ArrayList<>();
        // getDimension gives pixels as a float; the cast drops the fraction.
        gap = (int) getResources().getDimension(R.dimen.gap_small);
    }

    public void addTestItem(TestType13Item item) {
        testItems.add(item);
    }

    public void removeItem(TestType13Item item) {
        testItems.remove(item);
    }

    public void removeAll() {
        testItems.clear();
    }

    @AfterViews
    public void afterViews() {
        goodOrBad.setVisibility(GONE);
        goodOrBad2.setVisibility(GONE);
        dashedRectangle.setVisibility(GONE);
        clickedImage.setTranslationX(0);
        clickedImage.setTranslationY(0);
    }

    public void setRatioAndShiftXY(float ratio, float shiftX, float shiftY) {
        this.ratio = ratio;
        this.shiftX = shiftX;
        this.shiftY = shiftY;
    }

    public void showSelected(int index) {
        // Example: startX 100, ratio 0.5 and shiftX 20 give translationX 70; width 200 with gap 8
        // gives a box 92 wide. An index outside the list throws IndexOutOfBoundsException.
        clickedImage.setTranslationX(testItems.get(index).getStartX() * ratio + shiftX);
        clickedImage.setTranslationY(testItems.get(index).getStartY() * ratio + shiftY);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                (int) (testItems.get(index).getWidth() * ratio - gap),
                (int) (testItems.get(index).getHeight() * ratio - gap)
        );
        clickedImage.setLayoutParams(rl);
        // square of half the shorter side, centered in the selected area
        RelativeLayout.LayoutParams centerRl = new RelativeLayout.LayoutParams(
                clickedImage.getLayoutParams().width >
                        clickedImage.getLayoutParams().height ?
                        clickedImage.getLayoutParams().height / 2 :
                        clickedImage.getLayoutParams().width / 2,
                clickedImage.getLayoutParams().width >
                        clickedImage.getLayoutParams().height ?
                        clickedImage.getLayoutParams().height / 2 :
                        clickedImage.getLayoutParams().width / 2
        );
        // Example: a 92 by 142 box gives a 46 by 46 mark.
        centerRl.addRule(CENTER_IN_PARENT);
        goodOrBad.setLayoutParams(centerRl);
        goodOrBad.setVisibility(VISIBLE);
        dashedRectangle.setVisibility(VISIBLE);
        // Same params object as clickedImage, so the dashed frame has the box's size.
        dashedRectangle.setLayoutParams(rl);
    }

    /**
     * Only the two fixed boxes and marks are reset; views added by showUserAnswers stay in root.
     */
    public void hideSelected() {
        goodOrBad.setVisibility(GONE);
        goodOrBad2.setVisibility(GONE);
        dashedRectangle.setVisibility(GONE);
        clickedImage.setTranslationX(0);
        clickedImage.setTranslationY(0);
        clickedImage.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        0,
                        0
                )
        );
        correctDashedRectangle.setVisibility(GONE);
        correctImage.setTranslationX(0);
        correctImage.setTranslationY(0);
        correctImage.setLayoutParams(
                new RelativeLayout.LayoutParams(
                        0,
                        0
                )
        );
    }

    public void showCorrectAnswer(int index) {
        correctImage.setTranslationX(testItems.get(index).getStartX() * ratio + shiftX);
        correctImage.setTranslationY(testItems.get(index).getStartY() * ratio + shiftY);
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                (int) (testItems.get(index).getWidth() * ratio - gap),
                (int) (testItems.get(index).getHeight() * ratio - gap)
        );
        correctImage.setLayoutParams(rl);
        correctImage.setVisibility(VISIBLE);
        correctDashedRectangle.setLayoutParams(rl);
        correctDashedRectangle.setVisibility(VISIBLE);
    }

    public void setGoodOrBadImageResource(int id) {
        // getIdentifier and resource lookups return 0 for no resource, so 0 leaves the current
        // image unchanged.
        if (id != 0)
            goodOrBad.setImageResource(id);
    }

    public void wrongGuess(int x, int y) {
        goodOrBad2.setVisibility(VISIBLE);
        // Sets the mark's size before placing it, since the translation below uses half that size.
        goodOrBad2.getLayoutParams().width = getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize);
        goodOrBad2.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.testType13GoodOrBadImageSize);
        // Centres the mark on the tapped point; with a 48-pixel size and x 200, translationX is
        // 176.
        goodOrBad2.setTranslationX(x - goodOrBad2.getLayoutParams().width / 2);
        goodOrBad2.setTranslationY(y - goodOrBad2.getLayoutParams().height / 2);
        // The drawable is looked up by name at run time; if none exists the id is 0.
        goodOrBad2.setImageResource(getResources().getIdentifier("ignore", "drawable", this.getContext().getPackageName()));
    }

    public void showUserAnswers(TestType13Item testItem) {
        RelativeLayout r1 = new RelativeLayout(getContext());
        // Positions the container with ratio only; shiftX and shiftY are not added, unlike in
        // showSelected.
        r1.setTranslationX(testItem.getStartX() * ratio);
        r1.setTranslationY(testItem.getStartY() * ratio);
        int width = (int) (testItem.getWidth() * ratio - gap);
        int height = (int) (testItem.getHeight() * ratio - gap);
        RelativeLayout.LayoutParams rl1 = new RelativeLayout.LayoutParams(width, height);
        r1.setLayoutParams(rl1);
        ImageView img = new ImageView(getContext());
        XeropanHelper.setBackground(img, getResources().getDrawable(R.drawable.dashed_rectangle));
        // Shares the container's params so the dashed frame fills it.
        img.setLayoutParams(rl1);
        // Square mark of half the shorter side, centred in the container, matching the layout in
        // showSelected.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
                r1.getLayoutParams().width >
                        r1.getLayoutParams().height ?
                        r1.getLayoutParams().height / 2 :
                        r1.getLayoutParams().width / 2,
                r1.getLayoutParams().width >
                        r1.getLayoutParams().height ?
                        r1.getLayoutParams().height / 2 :
                        r1.getLayoutParams().width / 2
        );
        rl.addRule(CENTER_IN_PARENT);
        ImageView state = new ImageView(getContext());
        // A checked value of 1 shows the check mark; any other value shows the ignore mark.
        if (testItem.getChecked() == 1) {
            XeropanHelper.setBackground(state, getResources().getDrawable(R.drawable.check));
        } else {
            XeropanHelper.setBackground(state, getResources().getDrawable(R.drawable.ignore));
        }
        state.setLayoutParams(rl);
        r1.addView(img);
        r1.addView(state);
        // Each call adds a new container to root, so repeated calls for the same item stack
        // copies.
        root.addView(r1);
    }
}
