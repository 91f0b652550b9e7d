/*
 * Lists lessons, each bound with its view model, the item before it and a cached icon bitmap.
 * onChange fills the icon cache by lesson id for lessons without a cover image. A locked lesson
 * uses a grayscale variant of its icon name. Mode and the search-result flag are passed through to
 * every row.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.ViewGroup;

import com.application.xeropan.LessonListActivity;
import com.application.xeropan.R;
import com.application.xeropan.models.enums.PaymentStatus;
import com.application.xeropan.models.viewmodel.LessonVM;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.LessonListItemView;
import com.application.xeropan.views.LessonListItemView_;
import com.application.xeropan.views.ViewWrapper;

import java.util.HashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class LessonRecyclerAdapter extends RecyclerViewAdapterBase<LessonVM, LessonListItemView> {

    @RootContext
    Context context;
    /**
     * Scaled icon bitmaps keyed by lesson id; a null value marks an icon resource that was not
     * found.
     */
    HashMap<Integer, Bitmap> icons = new HashMap<>();
    LessonListActivity.Mode mode;
    protected boolean isSearchResult = false;


    @Override
    protected LessonListItemView onCreateItemView(ViewGroup parent, int viewType) {
        LessonListItemView view = LessonListItemView_.build(parent.getContext());
        Log.d("BIND_GRAMMAR", view + " Create View" );

        return view;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<LessonListItemView> holder, int position) {
        LessonListItemView view = holder.getView();
        Log.d("BIND_GRAMMAR", view + " Bind View " + position + " (" + getItem(position).getName() + ")");
        LessonVM lessonVM = items.get(position);
        Bitmap bm = icons.get(lessonVM.getId());
        // Passes the previous item so the row can compare itself with its neighbour; position 0
        // gets null.
        view.bind(position, lessonVM, getItemCount(),isWithCover(lessonVM), bm, mode, isSearchResult, position>0?items.get(position-1):null);
    }

    @Override
    public void onViewAttachedToWindow(ViewWrapper<LessonListItemView> holder) {
        super.onViewAttachedToWindow(holder);
    }

    @Override
    public void onViewDetachedFromWindow(ViewWrapper<LessonListItemView> holder) {
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Empty override, so nothing extra happens when a row is recycled.
     */
    @Override
    public void onViewRecycled(ViewWrapper<LessonListItemView> holder) {
    }

    public void clearIcons() {
        icons.clear();
    }

    /**
     * Clears the icon cache along with the items so stale bitmaps are not reused for a new list.
     */
    @Override
    public void clear() {
        super.clear();
        clearIcons();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position gets its own view type, so a created view is only reused for the same
        // position.
        return position;
    }


    public void setMode(LessonListActivity.Mode mode) {
        this.mode = mode;
    }

    @Override
    protected void onChange() {
        super.onChange();

        // HashMap.get returns null both for a missing id and for a stored null, so icons not found
        // before are looked up again on each change.
        for (LessonVM vm : items) {
            if (!isWithCover(vm) && icons.get(vm.getId()) == null && vm.getId() != 0) {
                int resId;
                if (vm.getPaymentStatus() != null &&
                        vm.getPaymentStatus().equals(PaymentStatus.LOCKED)) {
                    // For a locked lesson, the icon name is put into the grayscale file-name
                    // string resource before the drawable is looked up.
                    resId = UiUtils.getDrawableResName(context, context.getResources().getString(R.string.lesson_grayscale_file_name, vm.getIcon()));
                } else {
                    resId = UiUtils.getDrawableResName(context, vm.getIcon());
                }

                // A result of 0 or -1 is treated as no matching drawable, and null is cached in
                // its place.
                if (resId != 0 && resId != -1) {
                    icons.put(vm.getId(), UiUtils.getScaledDrawable(context.getResources(), resId, R.dimen.lesson_list_item_icon_size));
                } else {
                    icons.put(vm.getId(), null);
                }
            }
        }
    }

    /**
     * A lesson counts as having a cover when it has no lesson type, or when its cover image string
     * is non-empty.
     */
    private boolean isWithCover(LessonVM item) {
        return item.getLessonType() == null || (item.getCoverImage() != null && !item.getCoverImage().isEmpty());
    }

    public void setSearchResult(boolean isSearchResult){
        this.isSearchResult = isSearchResult;
    }
}
