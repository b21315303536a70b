package com.jalritor.workpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.jalritor.workpro.activities.LoginActivity;
import com.jalritor.workpro.activities.SincronizaActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import apistandin.ApiStandIn;

/**
 * What the tests share: the API stand-in (one per sandbox) that workpro.api.url points at before
 * the app reads it, WorkManager set up as the host's startup provider would, waiting for the app's
 * AsyncTasks, and a login and a project download done through the app's own screens.
 */
final class Host {

    static final String USER = "ana.lopez";
    static final String PASSWORD = "Obra2026";
    static final String PROJECT = "5011";

    static ApiStandIn api;

    private Host() {
    }

    static ApiStandIn api() {
        if (api == null) {
            api = ApiStandIn.start(0, Paths.get("stubs/apistandin/data.json"));
            System.setProperty("workpro.api.url", api.baseUrl());
        }
        return api;
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
    }

    /** A fresh WorkManager for this test's application, as androidx.startup would make it. */
    static WorkManagerImpl workManager() {
        Configuration configuration = new Configuration.Builder().setExecutor(Runnable::run).build();
        WorkManagerImpl workManager = new WorkManagerImpl(app(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true);
        WorkManagerImpl.setDelegate(workManager);
        return workManager;
    }

    /** Runs the main looper, where the app's AsyncTasks post their results, until done holds. */
    static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in on the login screen as a user would; returns the activity it started. */
    static Intent login(String user, String password) {
        api();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUsuarioLogin)).setText(user);
        ((EditText) login.findViewById(R.id.editTextUsuarioPassword)).setText(password);
        login.findViewById(R.id.botonLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null || hasText(login, "Error"));
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in and has the manual sync download the master data and the given project's data. */
    static void loginAndSync(String project) {
        login(USER, PASSWORD);
        prefs().edit().putString("proyectoActivoId", project).commit();
        SincronizaActivity sync = Robolectric.buildActivity(SincronizaActivity.class).setup().get();
        waitFor(() -> sync.findViewById(R.id.linearLayout_sincronizacion_correcta).getVisibility() == View.VISIBLE);
    }

    /** Whether a visible TextView on the activity's window contains the text. */
    static boolean hasText(Activity activity, String text) {
        return find(activity.getWindow().getDecorView(), text) != null;
    }

    static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
