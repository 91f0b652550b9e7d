/*
 * Feeds lesson cards to a RecyclerView with infinite scroll. Each LessonDTO selects one of three
 * card types: tutorial, normal, or a loading placeholder that showLoading appends and hideLoading
 * removes. Binding the last row notifies the bottom listener. fetchNewLessons asks the subclass
 * for the next page through addNewItems, guarded by the newDataInProgress and isNewItems flags.
 */
package com.application.xeropan.adapters;

import android.view.ViewGroup;

import com.application.xeropan.models.dto.LessonDTO;
import com.application.xeropan.views.DailyLessonBasicCardView;
import com.application.xeropan.views.DailyLessonBasicCardView_;
import com.application.xeropan.views.DailyLessonTutorialCardView;
import com.application.xeropan.views.DailyLessonTutorialCardView_;
import com.application.xeropan.views.LessonCardView;
import com.application.xeropan.views.ObservableScrollView;
import com.application.xeropan.views.ViewWrapper;
import com.application.xeropan.views.wordcard.DailyLessonLoadingCardView_;

public abstract class DailyLessonCardAdapter extends RecyclerViewAdapterBase<LessonDTO, LessonCardView> {

    private static final int TUTORIAL   = 0;
    private static final int NORMAL     = 1;
    private static final int LOADING    = 2;
    /**
     * Page size used to turn the item count into the page offset passed to addNewItems.
     */
    private static final int LESSONS_PER_PAGE = 5;

    /**
     * fetchNewLessons loads more only while this is true.
     */
    private boolean isNewItems = false;
    /**
     * Blocks overlapping loads. fetchNewLessons sets it, and it must be reset through
     * setNewDataInProgress(false) after a page arrives, or no further page is requested.
     */
    private boolean newDataInProgress = false;
    private ObservableScrollView.OnBottomReachedListener onBottomReachedListener;

    /**
     * Implemented by the subclass; it is called with the number of full pages already held.
     */
    public abstract void addNewItems(int offset);

    @Override
    protected LessonCardView onCreateItemView(ViewGroup parent, int viewType) {

        switch (viewType) {
            case TUTORIAL:
                return DailyLessonTutorialCardView_.build(parent.getContext());
            case NORMAL:
                return DailyLessonBasicCardView_.build(parent.getContext());
            case LOADING:
                return DailyLessonLoadingCardView_.build(parent.getContext());
            default:
                // Unknown view types fall back to the basic card.
                return DailyLessonBasicCardView_.build(parent.getContext());
        }
    }

    @Override
    public void onBindViewHolder(ViewWrapper<LessonCardView> holder, int position) {

        // Loading placeholders match neither case and are left unbound. The instanceof checks skip
        // a row whose recycled view is of another card class.
        switch (getItemViewType(position)) {
            case TUTORIAL:
                if (holder.getView() instanceof DailyLessonTutorialCardView) {
                    DailyLessonTutorialCardView view = (DailyLessonTutorialCardView) holder.getView();
                    view.bind(position);
                }
                break;
            case NORMAL:
                if (holder.getView() instanceof DailyLessonBasicCardView) {
                    DailyLessonBasicCardView view = (DailyLessonBasicCardView) holder.getView();
                    view.bind(position, getItem(position));
                }
                break;
        }

        // Fires on every bind of the last row, so it can fire again when that row is rebound.
        if (onBottomReachedListener != null && position == this.size() - 1) {
            // enable infinite scroll
            onBottomReachedListener.onBottomReached();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Tutorial wins over loading when both flags are set; anything else is a normal card.
        return getItem(position).isTutorial() ? TUTORIAL : getItem(position).isForLoading() ? LOADING : NORMAL;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId();
    }

    public void setIsNewItems(boolean isNewItems) {
        this.isNewItems = isNewItems;

        // Turning isNewItems off removes the last item, which assumes the loading placeholder from
        // showLoading is still at the end.
        if (!isNewItems)  {
            hideLoading();
        }

    }

    public void notifyItem() {
        // Refreshes only the last row, such as the loading placeholder.
        notifyItemChanged(items.size()-1);
    }

    public void setNewDataInProgress(boolean newDataInProgress) {
        this.newDataInProgress = newDataInProgress;
    }

    public void fetchNewLessons() {
        // Loads only when idle, when more lessons may exist and when at least one full page is
        // held. Example: 12 items gives 12/5 = 2, so addNewItems(2) is called; with 4 items, 4/5 =
        // 0 and nothing is requested.
        if (!newDataInProgress && isNewItems && items.size()/LESSONS_PER_PAGE != 0) {
            // This always sets the flag to true, because the condition above required it to be
            // false.
            newDataInProgress = !newDataInProgress;
            addNewItems(items.size()/LESSONS_PER_PAGE);
        }
    }

    public void setOnBottomReachedListener(ObservableScrollView.OnBottomReachedListener onBottomReachedListener){
        this.onBottomReachedListener = onBottomReachedListener;
    }

    public void showLoading() {
        LessonDTO lessonDTO = new LessonDTO(false);
        lessonDTO.setForLoading(true);
        // Appended after the last lesson so hideLoading can remove it by position.
        this.add(this.getItemCount(), lessonDTO);
    }

    public void hideLoading() {
        this.remove(this.getItemCount() - 1);
    }
}
