package com.application.xeropan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.application.xeropan.adapters.CertificationAdapter;
import com.application.xeropan.core.XActivity;
import com.application.xeropan.fragments.TitleBar;
import com.application.xeropan.models.dto.IslandProgressionDTO;
import com.application.xeropan.models.dto.IslandProgressionItemDTO;
import com.application.xeropan.presentation.RecyclerItemClickListener;
import com.application.xeropan.utils.LinkHelper;
import com.application.xeropan.views.CertificateTutorialView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.FragmentById;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Lists the island certifications. Only an island whose isIslandIsCompleted() is true opens a
 * certificate. A tooltip is shown until the settings flag marks it done.
 */
@EActivity(R.layout.activity_certification)
public class CertificationActivity extends XActivity implements CertificateTutorialView.ToolTipClickListener {

    protected LinearLayoutManager layoutManager;
    protected RecyclerItemClickListener recyclerItemClickListener;
    protected CertificationAdapter adapter;
    @ViewById
    protected RecyclerView recyclerView;
    @FragmentById
    protected TitleBar titleBar;
    protected LinkHelper linkHelper;
    @Extra
    ArrayList<IslandProgressionDTO> islandProgressionDTOS;
    @ViewById
    protected CertificateTutorialView certificationTutorialView;

    private static final long ANIMATION_DURATION = 1000;
    /**
     * Half the collapse time (1000 / 2 = 500 ms), so the tooltip has faded out before its height
     * reaches zero.
     */
    private static final long ANIMATION_FAST_DURATION = ANIMATION_DURATION / 2;

    /**
     * Initializes recyclerview with adapter, gets the data from the server
     */
    @AfterViews
    protected void init() {
        
        titleBar.init(this, getResources().getString(R.string.settings_certifications));
        titleBar.hideCoin();
        // Only the stored setting decides this. Nothing in this class sets that flag.
        if (app.getSettings().isCertificateTooltipCompleted()) {
            certificationTutorialView.setVisibility(View.GONE);
        } else {
            certificationTutorialView.setVisibility(View.VISIBLE);
        }
        // The loader is shown only when no list came with the intent. bindCertifications(), or a
        // failed request, hides it.
        if (islandProgressionDTOS == null) {
            showXLoading();
        }

        recyclerItemClickListener = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks on islands that aren't completed are ignored, so no request is sent for
                // them.
                IslandProgressionDTO islandProgressionDTO = adapter.getItem(position);
                if (islandProgressionDTO.isIslandIsCompleted()) {
                    getIslandProgressionItem(islandProgressionDTO.getIslandLevel());
                }
            }

            @Override
            public void onItemTapped(View view, int position) {
            }

            @Override
            public void onItemReleased(View view, int position) {
            }
        });

        adapter = new CertificationAdapter();
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.hasFixedSize();
        recyclerView.addOnItemTouchListener(recyclerItemClickListener);
        recyclerView.setAdapter(adapter);
        linkHelper = new LinkHelper(this);
        // A list passed in the intent is shown as it is, and the server is not asked again.
        if(islandProgressionDTOS != null){
            bindCertifications(islandProgressionDTOS);
        } else {
            getIslandProgressionList();
        }
    }

    @Background
    protected void getIslandProgressionList() {

        webServerService.getIslandProgressionList(new Callback<List<IslandProgressionDTO>>() {
            @Override
            public void success(List<IslandProgressionDTO> certifications, Response response) {
                // A null list is ignored, so the adapter keeps whatever rows it already had.
                if (certifications != null) {
                    bindCertifications(certifications);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                hideXLoading();
                getErrorHandler().failure(CertificationActivity.this, error, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showXLoading();
                        getIslandProgressionList();
                    }
                });
            }
        });
    }

    /**
     * Runs off the main thread through the subclass. The certificate page itself is opened on the
     * UI thread in openWebView().
     */
    @Background
    protected void getIslandProgressionItem(int islandLevel){
        webServerService.getIslandProgressionItem(islandLevel, new Callback<IslandProgressionItemDTO>() {
            @Override
            public void success(IslandProgressionItemDTO islandProgressionItem, Response response) {
                openWebView(islandProgressionItem);
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Appends to the adapter rather than replacing its rows, so each call adds to what is already
     * listed. It runs on the UI thread because it touches the adapter and the loader.
     */
    @UiThread
    protected void bindCertifications(List<IslandProgressionDTO> certifications){
        for (IslandProgressionDTO dto : certifications) {
            adapter.add(dto);
        }
        adapter.notifyDataSetChanged();
        hideXLoading();
    }

    @UiThread
    protected void openWebView(IslandProgressionItemDTO islandProgressionItem){
        linkHelper.openCertificate(islandProgressionItem);
    }

    @Override
    public void toolTipOkClicked() {
        // Shrinks the tooltip from its current height to 0. It ends at height 0 and alpha 0, but
        // its visibility is not changed.
        ValueAnimator anim = ValueAnimator.ofInt(certificationTutorialView.getHeight(), 0);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // ofInt() produces Integer values, so this cast holds.
                int val = (Integer) valueAnimator.getAnimatedValue();
                Log.d("ANIM", String.valueOf(val));
                ViewGroup.LayoutParams layoutParams = certificationTutorialView.getLayoutParams();
                layoutParams.height = val;
                certificationTutorialView.setLayoutParams(layoutParams);
            }
        });
        anim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The fade starts together with the collapse and runs for half of its duration.
                certificationTutorialView.animate().alpha(0).setDuration(ANIMATION_FAST_DURATION).start();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        anim.setDuration(ANIMATION_DURATION);
        anim.start();
    }

}
