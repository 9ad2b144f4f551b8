package previewpresenter;

import previewevent.DeletePictureEvent;
import previewview.Dismissible;

import android.app.Activity;
import android.app.PendingIntent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;

import com.jalrazo.magnifyingglass.R;
import com.jalrazo.magnifyingglass.preview.bean.Picture;

import java.io.File;
import java.util.Collections;

public class MorePresenter {
    private final Activity activity;
    private final Dismissible dialog;
    private final Picture picture;
    private final ActivityResultLauncher<IntentSenderRequest> launcher;

    public MorePresenter(Activity activity, Dismissible dialog, Picture picture, ActivityResultLauncher<IntentSenderRequest> launcher) {
        this.activity = activity;
        this.dialog = dialog;
        this.picture = picture;
        this.launcher = launcher;
    }

    /**
     * The first option deletes the picture; it, the second option (cancel) and the backdrop all
     * close the dialog.
     */
    public void onOptionClick(int id) {
        if (id == R.id.dialog_more_tv_first_option) {
            deletePicture();
        }
        dialog.dismissDialog();
    }

    /**
     * From API 30 the system asks the user and deletes; the launcher's result tells the preview.
     * Below that the app deletes its own picture and posts DeletePictureEvent itself.
     */
    private void deletePicture() {
        if (Build.VERSION.SDK_INT >= 30) {
            PendingIntent request = MediaStore.createDeleteRequest(activity.getContentResolver(),
                    Collections.singletonList(Uri.parse(picture.getUri())));
            launcher.launch(new IntentSenderRequest.Builder(request.getIntentSender()).build());
            return;
        }
        if (picture.getUri() != null) {
            activity.getContentResolver().delete(Uri.parse(picture.getUri()), null, null);
        } else {
            new File(picture.getPath()).delete();
        }
        new DeletePictureEvent().post();
    }
}
