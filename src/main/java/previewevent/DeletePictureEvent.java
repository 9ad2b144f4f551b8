package previewevent;

import org.greenrobot.eventbus.EventBus;

/**
 * Posted once the previewed picture is deleted; the preview closes on it.
 */
public class DeletePictureEvent {
    public void post() {
        EventBus.getDefault().post(this);
    }
}
