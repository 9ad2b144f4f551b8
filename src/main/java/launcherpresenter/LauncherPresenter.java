package launcherpresenter;

import launcherview.LauncherView;

import com.jalrazo.magnifyingglass.MagnifyingGlassApplication;
import com.jalrazo.magnifyingglass.main.MainActivity;

public class LauncherPresenter {
    private final LauncherView view;

    public LauncherPresenter(LauncherView view) {
        this.view = view;
    }

    /**
     * Opens the main screen from the application context, which is why MainActivity.launch sets
     * FLAG_ACTIVITY_NEW_TASK, and closes the launcher.
     */
    public void start() {
        MainActivity.launch(MagnifyingGlassApplication.getAppContext());
        view.finish();
    }
}
