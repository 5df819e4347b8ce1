/*
 * Keeps one process-wide list of map base views and, once registered as the application's activity
 * lifecycle callbacks, forwards started, stopped and destroyed to the views whose context is that
 * activity. Views add themselves when constructed and remove themselves on destroy, so nothing
 * reaches the views until registerActivityLifecycleCallbacks has been called.
 */
package com.velrotor.mapbox;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.velrotor.mapbox.base.MapBoxBaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * Passes an activity's started, stopped and destroyed steps on to the map views shown in it.
 */
public class MapBoxManager implements Application.ActivityLifecycleCallbacks {

    private static final MapBoxManager instance = new MapBoxManager();

    /**
     * There is no duplicate check, so a view added twice receives each step twice.
     */
    private final List<MapBoxBaseView> mViews = new ArrayList<>();

    public static MapBoxManager getInstance() {
        return instance;
    }

    public void registerActivityLifecycleCallbacks(Application application) {
        // Calling this twice registers twice, and every view then gets each step twice.
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addView(MapBoxBaseView view) {
        mViews.add(view);
    }

    public void removeView(MapBoxBaseView view) {
        mViews.remove(view);
    }

    /** A copy is walked, since a view leaves the list when its activity is destroyed. */
    private List<MapBoxBaseView> viewsOf(Activity activity) {
        List<MapBoxBaseView> views = new ArrayList<>();
        for (MapBoxBaseView view : mViews) {
            // Matching is by identity, so a view whose context wraps the activity rather than
            // being it never receives steps.
            if (view.getContext() == activity) views.add(view);
        }
        return views;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (MapBoxBaseView view : viewsOf(activity)) view.onActivityStarted();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (MapBoxBaseView view : viewsOf(activity)) view.onActivityStoped();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        for (MapBoxBaseView view : viewsOf(activity)) view.onActivityDestroyed();
    }

    /**
     * Created, resumed, paused and save-state steps are ignored.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
