package app.core;

import android.app.Application;

/**
 * The app's Application base. The app keeps itself in a static AppInstance and calls
 * {@link #initialize()} when it has to set itself up by hand (no framework onCreate);
 * {@link #initModules()} starts the modules the Application class below brings in.
 */
public abstract class AppInstance extends Application {

    /** Sets the application up. */
    public abstract void initialize();

    /** Starts the modules of the Application layer below the app. */
    public abstract void initModules();
}
