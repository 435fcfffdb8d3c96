package app.shared.core;

import android.app.Activity;
import android.app.Application;

import com.es.CEdev.R;

import app.api.ApiConfig;

/**
 * Base of the application class: knows the activity in front and the environment title, and points
 * every base URL of {@link ApiConfig} at the server that the setting server_base_url names.
 */
public abstract class AppContext extends Application {

    protected Activity currentActivity;
    private String title;

    @Override
    public void onCreate() {
        super.onCreate();
        ApiConfig.setServer(getString(R.string.server_base_url));
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void updateTitle(String title) {
        this.title = title;
    }

    public abstract void onMessage(String message);
}
