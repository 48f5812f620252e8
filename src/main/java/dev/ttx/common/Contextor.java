package dev.ttx.common;

import android.content.Context;

/**
 * Process-wide access to the application context for code that has no context of its own.
 * Controller.onCreate hands itself to init, so getContext returns the Controller Application.
 */
public class Contextor {
    private static Contextor instance;
    private Context context;

    public static Contextor getInstance() {
        if (instance == null)
            instance = new Contextor();

        return instance;
    }

    private Contextor() {
    }

    public void init(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
