/*
 * The preview screen's side: display calls, plus the Activity and delete-request launcher that
 * PreviewPresenter passes on to MoreDialog.
 */
package previewview;

import android.app.Activity;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.jalrazo.magnifyingglass.preview.bean.Picture;

/**
 * Screen contract used by PreviewPresenter.
 */
public interface PreviewContract {
    void close();

    Activity getActivity();

    ActivityResultLauncher<IntentSenderRequest> getLauncher();

    void showAd();

    void setHintVisibility(int visibility);

    void showPicture(Picture picture);
}
