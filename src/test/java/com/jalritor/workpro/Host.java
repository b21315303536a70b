package com.jalritor.workpro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.navigation.fragment.NavHostFragment;
import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.google.android.material.navigation.NavigationView;
import com.jalritor.workpro.activities.LoginActivity;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.activities.SincronizaActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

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

    /** Types user and password on a new login screen and taps the button. */
    static LoginActivity typeAndLogin(String user, String password) {
        api();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.editTextUsuarioLogin)).setText(user);
        ((EditText) login.findViewById(R.id.editTextUsuarioPassword)).setText(password);
        login.findViewById(R.id.botonLogin).performClick();
        return login;
    }

    /** Logs in on the login screen as a user would; returns the activity it started. */
    static Intent login(String user, String password) {
        LoginActivity login = typeAndLogin(user, password);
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

    /** Grants the storage permissions and mounts external storage, as on a device. */
    static void storage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The screen that MainActivity's navigation shows. */
    static Fragment shown(MainActivity main) {
        NavHostFragment host = (NavHostFragment) main.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Taps a drawer item as a user would; returns the screen it opens. */
    static Fragment open(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        waitFor(() -> true);
        return shown(main);
    }

    /** Chooses the active project in Configuración and waits for its download (elements, shares, plan). */
    static void chooseProject(MainActivity main) {
        open(main, R.id.nav_configuracion);
        main.findViewById(R.id.btnSeleccionProyecto).performClick();
        waitFor(() -> true);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> new File(Environment.getExternalStorageDirectory(), "plano.txt").exists()
                && hasText(main, "Se ha sincronizado con éxito") && count("RepartoProceso", null) > 0);
    }

    /** Rows of the app's database table that match where. */
    static long count(String table, String where, String... args) {
        SQLiteDatabase db = app().openOrCreateDatabase("administracion", Context.MODE_PRIVATE, null);
        try {
            return DatabaseUtils.queryNumEntries(db, table, where, args);
        } finally {
            db.close();
        }
    }

    /** The first column of the first row of a query on the app's database. */
    static String query(String sql, String... args) {
        SQLiteDatabase db = app().openOrCreateDatabase("administracion", Context.MODE_PRIVATE, null);
        try {
            return DatabaseUtils.stringForQuery(db, sql, args);
        } finally {
            db.close();
        }
    }

    /** The visible texts under a view, each followed by "|". */
    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) {
            return "";
        }
        StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            sb.append(text(((ViewGroup) v).getChildAt(i)));
        }
        return sb.toString();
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

    /** Takes the device's connection away. */
    static void offline() {
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * Does start, which queues a sync's token check; once the check's answer has queued the sync's
     * first downloads, and before any of them runs, does atStart; then waits for the sync's end.
     */
    static <T> T sync(Supplier<T> start, Runnable atStart) {
        Hold token = new Hold();
        T screen = start.get();
        Hold downloads = new Hold();
        token.release();
        downloads.started();
        // The check's answer runs here and queues the first downloads behind the hold.
        waitFor(() -> true);
        atStart.run();
        downloads.release();
        settle();
        return screen;
    }

    /** Waits until no AsyncTask of the app is queued or running and no result of one is waiting. */
    static void settle() {
        boolean idle;
        do {
            Hold done = new Hold();
            done.release();
            done.started();
            idle = shadowOf(Looper.getMainLooper()).isIdle();
            waitFor(() -> true);
        } while (!idle);
    }

    /** A task on the app's AsyncTask queue: it starts when those before it are done and holds those after it. */
    static final class Hold {
        private final CountDownLatch started = new CountDownLatch(1), released = new CountDownLatch(1);

        Hold() {
            AsyncTask.SERIAL_EXECUTOR.execute(() -> {
                started.countDown();
                await(released);
            });
        }

        void started() {
            await(started);
        }

        void release() {
            released.countDown();
        }

        private static void await(CountDownLatch latch) {
            try {
                if (!latch.await(30, TimeUnit.SECONDS)) {
                    fail("timed out");
                }
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
