/*
 * init reads the Picture from the launch intent and keeps it, so the more button can hand that
 * picture and the view's result launcher to MoreDialog. init must run before onViewClick, or the
 * dialog gets a null picture.
 */
package previewpresenter;

import ads.AdGate;
import util.AppPreferences;

import previewview.PreviewContract;

import android.content.Intent;
import android.view.View;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.preview.MoreDialog;
import com.jalrazo.magnifyingglass.preview.bean.Picture;

public class PreviewPresenter {
    private final PreviewContract view;
    private Picture picture;

    public PreviewPresenter(PreviewContract view) {
        this.view = view;
    }

    /**
     * Shows the picture of the "PICTURE" extra, the hint until it was once dismissed, and the
     * banner when ads may be requested.
     */
    public void init(Intent intent) {
        picture = (Picture) intent.getSerializableExtra("PICTURE");
        view.showPicture(picture);
        view.setHintVisibility(AppPreferences.getInstance().isPreviewHintShown() ? View.GONE : View.VISIBLE);
        // Pro status and consent are checked only here, when init runs.
        if (AdGate.canShowAd()) {
            view.showAd();
        }
    }

    public void onViewClick(int id) {
        if (id == R.id.preview_iv_back) {
            view.close();
        } else if (id == R.id.preview_iv_more) {
            new MoreDialog(view.getActivity(), picture, view.getLauncher()).show();
        }
    }
}
