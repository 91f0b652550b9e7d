/*
 * Array adapter that shows the same expression as a card at every position, whatever string that
 * position holds. Each getView call builds a fresh ExpressionDetailsView, ignoring convertView,
 * and appends it to the cards list that getExpressionViewList exposes.
 */
package com.application.xeropan.tests.adapters;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.ExpressionDetailsView;

import java.util.ArrayList;
import java.util.List;

public class TestType10Adapter extends ArrayAdapter<String> {

    Context context;
    int page;
    ExpressionDTO expressionDTO;
    List<ExpressionDetailsView> cards = new ArrayList<>();

    public TestType10Adapter(Context context, int resource, List<String> objects, ExpressionDTO expressionDTO, int page) {
        super(context, resource, objects);
        this.context = context;
        this.page = page;
        this.expressionDTO = expressionDTO;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Builds a new view on every call, so cards grows with each call, including repeat calls
        // for the same position; audio is loaded and the play control hidden.
        View expressionDetailsView = ExpressionDetailsView.buildForCard(context, expressionDTO);
        ((ExpressionDetailsView) expressionDetailsView).loadAudio();
        ((ExpressionDetailsView) expressionDetailsView).setPlayVisibility(false);
        // Card width is 65% of UiUtils.getWidth(context), truncated to int and centered; for
        // example, a width of 1080 gives 702.
        FrameLayout.LayoutParams l = new FrameLayout.LayoutParams((int) (UiUtils.getWidth(context) * 0.65), FrameLayout.LayoutParams.WRAP_CONTENT);
        l.gravity = Gravity.CENTER;
        expressionDetailsView.setLayoutParams(l);
        cards.add((ExpressionDetailsView) expressionDetailsView);
        return expressionDetailsView;
    }

    public List<ExpressionDetailsView> getExpressionViewList() {
        return cards;
    }
}
