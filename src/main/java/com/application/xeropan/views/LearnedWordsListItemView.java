/*
 * Holds one learned-word row's icon and text views and fills them from an expression, choosing the
 * icon by the expression's status.
 */
package com.application.xeropan.views;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.application.xeropan.R;
import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.models.enums.ExpressionStatus;

public class LearnedWordsListItemView extends RecyclerView.ViewHolder {

    public ImageView wordIcon;
    public TextView word;

    public LearnedWordsListItemView(View v) {
        super(v);
        wordIcon = (ImageView) v.findViewById(R.id.wordIcon);
        word = (TextView) v.findViewById(R.id.word);
    }

    public void bind(ExpressionDTO expressionDTO) {
        // Only ACTIVE and PASSIVE set an icon, so any other status leaves the icon this recycled
        // row last showed.
        if (expressionDTO.getStatus() == ExpressionStatus.ACTIVE) {
            wordIcon.setImageResource(R.drawable.icon_active_vocabulary);
        }
        else if (expressionDTO.getStatus() == ExpressionStatus.PASSIVE) {
            wordIcon.setImageResource(R.drawable.icon_passive_vocabulary);
        }
        word.setText(expressionDTO.getExpression());
    }
}
