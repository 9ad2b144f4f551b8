/*
 * Shows one saved picture full screen with pan, pinch-zoom and rotate, plus a back button, a more
 * button, a first-use hint and a banner ad. A PreviewPresenter built with this activity and the
 * launch Intent is told about button clicks. It calls back through the PreviewContract methods to
 * show the picture, set the hint's visibility, show the ad, close, or obtain the delete launcher.
 * A RESULT_OK from that launcher posts a DeletePictureEvent, which this activity also receives on
 * the main thread and answers by finishing. EventBus registration spans onCreate to onDestroy.
 */
package com.jalrazo.magnifyingglass.preview;

import util.AppPreferences;
import util.ScreenUtils;

import previewview.PreviewContract;

import previewevent.DeletePictureEvent;

import previewpresenter.PreviewPresenter;

import ads.AdGate;

import bus.EventBusHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;

import com.jalrazo.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.base.BaseActivity;
import com.jalrazo.magnifyingglass.preview.bean.Picture;
import com.jalrazo.magnifyingglass.preview.view.PreviewView;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.LoadAdError;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PreviewActivity extends BaseActivity implements PreviewContract {

    private ImageView backButton;
    private ImageView moreButton;
    private PreviewView previewView;
    private ImageView hintView;
    private RelativeLayout adLayout;
    private RelativeLayout adContainer;

    private PreviewPresenter presenter;

    /**
     * The back and more buttons share this listener, and the presenter picks the action from the
     * view ID.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            presenter.onViewClick(view.getId());
        }
    };

    private PreviewView.OnTouchDownListener previewListener = new PreviewView.OnTouchDownListener() {
        @Override
        public void onTouchDown() {
            // The visibility check means the preference is written only when a visible hint is
            // dismissed, not on every touch of the picture.
            if (hintView.getVisibility() == View.VISIBLE) {
                hintView.setVisibility(View.GONE);
                AppPreferences.getInstance().setPreviewHintShown(true);
            }
        }
    };

    /**
     * This is registered as a field initializer, so registration happens before the activity is
     * started, as the Activity Result API requires. Only RESULT_OK posts the event; any other
     * result leaves the preview open.
     */
    private ActivityResultLauncher<IntentSenderRequest> deleteLauncher = registerForActivityResult(
            new ActivityResultContracts.StartIntentSenderForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK) {
                    new DeletePictureEvent().post();
                }
            });

    public static void start(Context context, Picture picture) {
        Intent intent = new Intent(context, PreviewActivity.class);
        // The picture travels in the "PICTURE" extra, and the whole Intent is handed to the
        // presenter through getIntent() in initPresenter.
        intent.putExtra("PICTURE", picture);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initialize();
    }

    private void initialize() {
        initViews();
        initPresenter();
    }

    private void initPresenter() {
        // Registering before presenter.init means events posted while init runs are already
        // delivered to this activity.
        EventBusHelper.register(this);
        presenter = new PreviewPresenter(this);
        presenter.init(getIntent());
    }

    private void initViews() {
        setContentView(R.layout.activity_preview);
        backButton = findViewById(R.id.preview_iv_back);
        backButton.setOnClickListener(clickListener);
        moreButton = findViewById(R.id.preview_iv_more);
        moreButton.setOnClickListener(clickListener);
        previewView = findViewById(R.id.preview_view);
        previewView.setListener(previewListener);
        hintView = findViewById(R.id.preview_iv_hint);
        adLayout = findViewById(R.id.preview_rl_ad_layout);
        adContainer = findViewById(R.id.preview_rl_ad);
    }

    /*
     * 加载广告
     */
    private void loadAd() {
        // Clearing the container first keeps a single banner in it when loading runs again, for
        // example when a failure switches to the fallback unit.
        adContainer.removeAllViews();
        // The value passed to AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize is the screen
        // width converted from pixels to dp. For example, 1080 px at density 2.75 gives 392.
        int adWidth = (int) (ScreenUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        AdRequest adRequest = new AdRequest.Builder().build();
        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);
        adView.setAdUnitId("<PREVIEW_BANNER_AD_UNIT_ID>");
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                // Any load failure replaces the banner with one on the fallback unit. The fallback
                // sets no failure handler, so the chain stops after one retry.
                loadFallbackAd();
            }

            @Override
            public void onAdLoaded() {
                // adLayout becomes visible only when this callback runs and AdGate allows ads;
                // nothing in this class hides it again.
                if (!AdGate.isAllowed()) return;
                adLayout.setVisibility(View.VISIBLE);
            }
        });
        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    /**
     * This builds the banner the same way as loadAd but with the fallback unit ID and only the
     * onAdLoaded callback.
     */
    private void loadFallbackAd() {
        adContainer.removeAllViews();

        int adWidth = (int) (ScreenUtils.getScreenWidth() / getResources().getDisplayMetrics().density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        AdRequest adRequest = new AdRequest.Builder().build();

        BaseAdView adView = new AdView(this);
        adView.setAdSize(adSize);

        adView.setAdUnitId("<PREVIEW_FALLBACK_BANNER_AD_UNIT_ID>");

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!AdGate.isAllowed()) {
                    return;
                }

                adLayout.setVisibility(View.VISIBLE);
            }
        });

        adView.loadAd(adRequest);
        adContainer.addView(adView);
    }

    @Override
    public void close() {
        finish();
    }

    @Override
    protected int getStatusBarColor() {
        return getColor(R.color.black);
    }

    @Override
    protected boolean isLightStatusBar() {
        return false;
    }

    @Override
    public Activity getActivity() {
        return PreviewActivity.this;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePictureEvent(DeletePictureEvent event) {
        finish();
    }

    @Override
    public ActivityResultLauncher<IntentSenderRequest> getLauncher() {
        return deleteLauncher;
    }

    @Override
    public void showAd() {
        loadAd();
    }

    @Override
    public void setHintVisibility(int visibility) {
        hintView.setVisibility(visibility);
    }

    @Override
    public void showPicture(Picture picture) {
        // From Android Q the picture loads through its content Uri string, and before Q from its
        // file path. Using the application context ties the Glide request to the application
        // rather than to this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Glide.with(MagnifyingGlassApplication.getAppContext())
                    .load(Uri.parse(picture.getUri()))
                    .into(previewView);
        } else {
            Glide.with(MagnifyingGlassApplication.getAppContext())
                    .load(picture.getPath())
                    .into(previewView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in initPresenter, so events stop reaching the activity
        // once it is destroyed.
        EventBusHelper.unregister(this);
    }
}
