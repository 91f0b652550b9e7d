/*
 * Shows an alphabetical list of expressions with letter headers, plus one trailing loading-spinner
 * slot, and pages in more data in batches. Each position is classed by comparing the lower-cased
 * first letter of its expression with the one before it: a change makes a header row, otherwise a
 * plain row. Loading runs through the abstract addNewItems, which fetchNewData guards with the
 * newDataInProgress and isNewItems flags. Callers drive the flags: setNewDataInProgress(false)
 * once a batch arrives, and setIsNewItems(false) when nothing more is left, which also drops the
 * spinner slot.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.ViewGroup;

import com.application.xeropan.models.dto.ExpressionDTO;
import com.application.xeropan.views.ExpressionListHeaderView;
import com.application.xeropan.views.ExpressionListHeaderView_;
import com.application.xeropan.views.ExpressionListItemBaseView;
import com.application.xeropan.views.ExpressionListItemView;
import com.application.xeropan.views.ExpressionListItemView_;
import com.application.xeropan.views.ViewWrapper;

public abstract class ExpressionRecyclerAdapter extends RecyclerViewAdapterBase<ExpressionDTO, ExpressionListItemBaseView> {

    Context context;
    public static int loadNewCardsBeforeEnd = 1;
    /**
     * Batch size used to turn the loaded item count into the page argument for addNewItems.
     */
    public static int cardsPerService = 15;

    private boolean isNewItems = false;
    private boolean newDataInProgress = false;
    /**
     * While true, getItemCount reports one extra position for the spinner row.
     */
    private boolean isShowSpinner = true;

    public ExpressionRecyclerAdapter(Context context)
    {
        this.context = context;
        // Requests the first batch with page argument 1 as soon as the adapter is built.
        addNewItems(1);
    }

    @Override
    protected ExpressionListItemBaseView onCreateItemView(ViewGroup parent, int viewType) {
        // View type 0 gets a header view; every other type, including spinner type 2, gets a plain
        // item view.
        ExpressionListItemBaseView expressionListItemView = viewType == 0 ? ExpressionListHeaderView_.build(parent.getContext()) : ExpressionListItemView_.build(parent.getContext());
        return expressionListItemView;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<ExpressionListItemBaseView> holder, int position) {

        ExpressionListItemBaseView expressionListItemBaseView = holder.getView();

        //binding spinner item
        if(position == super.getItemCount())
        {
            // The spinner slot is past the data, so getItemViewType gives it type 2 and the item
            // view is bound with a null expression.
            int itemViewType = getItemViewType(position);

            if(itemViewType == 0)
            {
                ((ExpressionListHeaderView)expressionListItemBaseView).bind(position, null, "");
            }
            else
            {
                ((ExpressionListItemView)expressionListItemBaseView).bind(position, null, false);
            }
        }
        else
        {
            //binding expression item and the rest
            ExpressionDTO expressionDTO = items.get(position);

            //if the item is not the first in the list
            if(position != 0)
            {
                // Every expression must be non-empty, since substring(0,1) on an empty string
                // throws.
                String currentFirstLetterEx = items.get(position).getExpression().toLowerCase();
                String previousFirstLetterEx = items.get(position-1).getExpression().toLowerCase();

                //if the current first letter differs from the previous one, bind a header
                if(!currentFirstLetterEx.substring(0,1).equals(previousFirstLetterEx.substring(0,1)))
                {
                    // Example: "apple" followed by "Banana" compares "b" with "a", so "Banana"
                    // gets a header showing "b".
                    String firstLetterForHeader = currentFirstLetterEx.substring(0,1);
                    ((ExpressionListHeaderView)expressionListItemBaseView).bind(position, expressionDTO, firstLetterForHeader);


                }
                else
                {
                    ((ExpressionListItemView)expressionListItemBaseView).bind(position, expressionDTO, false);
                }
            }
            else
            {
                ((ExpressionListHeaderView)expressionListItemBaseView).bind(position, expressionDTO, items.get(position).getExpression().substring(0,1));
            }
        }

    }

    /**
     * Passing false hides the spinner, which shrinks getItemCount by one; no change notification
     * is sent here.
     */
    public void setIsNewItems(boolean isNewItems)
    {
        this.isNewItems = isNewItems;

        if(!isNewItems)
            hideSpinner();
    }

    public void setNewDataInProgress(boolean newDataInProgress) { this.newDataInProgress = newDataInProgress; }

    public abstract void addNewItems(int buestLetterInId);

    /**
     * Example: with 29 items, 29/15 gives page 1; with 30 items the page is 2; below 15 items the
     * result is 0 and nothing is fetched.
     */
    public void fetchNewData()
    {
        //if addItems is still in progress (newDataInProgress == true) -> fetching newest data is abandon.
        //if there is no new data to add -> fetching newest data is abandon.
        if(!newDataInProgress && isNewItems && items.size()/cardsPerService != 0)
        {
            // The guard only passes when the flag is false, so this sets it to true; it stays true
            // until setNewDataInProgress(false) is called.
            newDataInProgress =! newDataInProgress;
            addNewItems(items.size()/cardsPerService);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Position 0 keeps this default of 0, so the first expression always gets a header.
        int viewType = 0;

        //last item for the spinner
        if(position == items.size())
        {
            //for spinner
            viewType = 2;
        }
        else
        {
            if(position != 0)
            {
                String currentFirstLetterEx = items.get(position).getExpression().toLowerCase();
                String previousFirstLetterEx = items.get(position-1).getExpression().toLowerCase();

                // Same first-letter rule as onBindViewHolder, so the view created for a position
                // matches the cast made when it is bound.
                viewType = !currentFirstLetterEx.substring(0,1).equals(previousFirstLetterEx.substring(0,1)) ? 0 : 1;

            }
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        // Adds the spinner position after the data while the spinner is shown.
        return isShowSpinner ? super.getItemCount()+1 : super.getItemCount();
    }

    public void hideSpinner() {
        setShowSpinner(false);
    }

    /**
     * Redraws the position at items.size(), which is the spinner slot.
     */
    public void notifyItem()
    {
        notifyItemChanged(items.size());
    }

    public void setShowSpinner(boolean showSpinner) {
        isShowSpinner = showSpinner;
    }
}
