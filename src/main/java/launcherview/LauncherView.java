package launcherview;

/**
 * Screen contract used by LauncherPresenter.
 */
public interface LauncherView {
    void finish();
}
