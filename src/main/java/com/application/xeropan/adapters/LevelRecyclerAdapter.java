/*
 * Lists map fallback levels, each bound with a normal icon and a grayscale one, both cached by
 * island id. onChange builds the normal icon from the item's drawable resource, then the grayscale
 * copy from that cached bitmap. Rows start their animation when attached and clear it when
 * detached.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.application.xeropan.R;
import com.application.xeropan.fallback.models.MapFallbackItemVM;
import com.application.xeropan.utils.ImageHelper;
import com.application.xeropan.utils.UiUtils;
import com.application.xeropan.views.LevelListItemView;
import com.application.xeropan.views.LevelListItemView_;
import com.application.xeropan.views.ViewWrapper;

import java.util.HashMap;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class LevelRecyclerAdapter extends RecyclerViewAdapterBase<MapFallbackItemVM, LevelListItemView> {

    @RootContext
    Context context;
    HashMap<Integer, Bitmap> icons = new HashMap<>();
    /**
     * Grayscale versions of the icons, keyed by the same island ids.
     */
    HashMap<Integer, Bitmap> unavailabelIcons = new HashMap<>();


    @Override
    protected LevelListItemView onCreateItemView(ViewGroup parent, int viewType) {
        LevelListItemView view = LevelListItemView_.build(parent.getContext());
        return view;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<LevelListItemView> holder, int position) {
        LevelListItemView view = holder.getView();
        MapFallbackItemVM lessonVM = items.get(position);
        Bitmap bm = icons.get(lessonVM.getIslandId());
        Bitmap unavailableCMP = unavailabelIcons.get(lessonVM.getIslandId());
        view.bind(position, lessonVM, getItemCount(), bm, unavailableCMP);
    }

    @Override
    public void onViewAttachedToWindow(ViewWrapper<LevelListItemView> holder) {
        super.onViewAttachedToWindow(holder);
        // Starts the row's animation each time it enters the window; the detach handler clears it.
        holder.getView().anim();
    }

    @Override
    public void onViewDetachedFromWindow(ViewWrapper<LevelListItemView> holder) {
        super.onViewDetachedFromWindow(holder);
        holder.getView().clearAnim();
    }

    @Override
    public void onViewRecycled(ViewWrapper<LevelListItemView> holder) {
    }

    public void clearIcons() {
        // Clears both caches together so a normal icon and its grayscale copy never get out of
        // step.
        icons.clear();
        unavailabelIcons.clear();
    }

    @Override
    public void clear() {
        super.clear();
        clearIcons();
    }

    @Override
    public int getItemViewType(int position) {
        // Gives each position its own view type, so views are only reused for the same position.
        return position;
    }

    @Override
    protected void onChange() {
        super.onChange();

        for (MapFallbackItemVM vm : items) {
            if (icons.get(vm.getIslandId()) == null) {
                // Only missing icons are decoded, so repeated onChange calls reuse bitmaps already
                // cached.
                icons.put(vm.getIslandId(), UiUtils.getScaledDrawable(context.getResources(), vm.getImageResourceId(), R.dimen.tutorial_flow_lesson_list_item_container));
            }

            // Runs after the normal icon step, so the grayscale copy is always made from a bitmap
            // cached for that island.
            if (unavailabelIcons.get(vm.getIslandId()) == null) {
                Bitmap mutableBitmap = icons.get(vm.getIslandId());
                unavailabelIcons.put(vm.getIslandId(), ImageHelper.toGrayscale(mutableBitmap));
            }
        }
    }

}
