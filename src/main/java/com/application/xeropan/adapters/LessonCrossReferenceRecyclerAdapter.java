/*
 * Lists cross-referenced lessons. Each row is bound with its CrossReferenceItemVM plus a shared
 * PaymentManager and click listener that callers set through the setters. As an AndroidAnnotations
 * bean, the context field is injected rather than passed in.
 */
package com.application.xeropan.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.billing.PaymentManager;
import com.application.xeropan.models.viewmodel.CrossReferenceItemVM;
import com.application.xeropan.views.LessonCrossReferenceItemView;
import com.application.xeropan.views.LessonCrossReferenceItemView_;
import com.application.xeropan.views.ViewWrapper;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class LessonCrossReferenceRecyclerAdapter extends RecyclerViewAdapterBase<CrossReferenceItemVM, LessonCrossReferenceItemView> {

    private PaymentManager paymentManager;
    private View.OnClickListener clickListener;
    @RootContext
    Context context;

    /**
     * The AndroidAnnotations-generated subclass creates the instance and fills the root context,
     * so this constructor has no work to do.
     */
    public LessonCrossReferenceRecyclerAdapter()
    {
    }

    @Override
    protected LessonCrossReferenceItemView onCreateItemView(ViewGroup parent, int viewType) {
        LessonCrossReferenceItemView view = LessonCrossReferenceItemView_.build(context);
        return view;
    }

    @Override
    public void onBindViewHolder(ViewWrapper<LessonCrossReferenceItemView> holder, int position) {
        LessonCrossReferenceItemView view = holder.getView();
        // The payment manager and listener are whatever the setters last stored, or null if
        // neither was called before binding.
        view.bind(items.get(position),paymentManager, clickListener);
    }

    public void setPaymentManager(PaymentManager paymentManager) {
        this.paymentManager = paymentManager;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
