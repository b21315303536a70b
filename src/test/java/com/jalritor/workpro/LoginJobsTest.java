/*
 * Robolectric tests for LoginActivity covering field validation, wrong and right credentials,
 * offline login with the stored credentials, fingerprint login, and what a login with an active
 * project sets off. Each test drives the screen through Host helpers, then checks the shared
 * preferences Usuario, Password, Token and UltimaFechaSincronizacionInforme, and the activity
 * started next. A successful login shows up as peekNextStartedActivity turning non-null;
 * getNextStartedActivity then consumes that intent.
 */
package com.jalritor.workpro;

import static com.jalritor.workpro.Host.PASSWORD;
import static com.jalritor.workpro.Host.USER;
import static com.jalritor.workpro.Host.hasText;
import static com.jalritor.workpro.Host.prefs;
import static com.jalritor.workpro.Host.typeAndLogin;
import static com.jalritor.workpro.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.AsyncTask;
import android.widget.EditText;

import androidx.work.WorkInfo;

import com.jalritor.workpro.activities.LoginActivity;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.worker.WorkerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The login screen's jobs against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void loginWithUserAndPassword() {
        // An empty user name fails at once with a field error. The wait lets any queued work run,
        // so the null check also rules out an activity started later.
        LoginActivity empty = typeAndLogin("", PASSWORD);
        assertEquals("Campo obligatorio", ((EditText) empty.findViewById(R.id.editTextUsuarioLogin)).getError());
        waitFor(() -> true);
        assertNull(shadowOf(empty).getNextStartedActivity());

        LoginActivity wrong = typeAndLogin(USER, "otra");
        waitFor(() -> hasText(wrong, "Usuario o contraseña incorrectos"));
        // A rejected login leaves no token stored, so the default "" is read back.
        assertEquals("", prefs().getString("Token", ""));

        // The user name is typed with capitals and a mail domain, yet Usuario is stored equal to
        // USER.
        LoginActivity right = typeAndLogin("Ana.Lopez@empresa.example", PASSWORD);
        waitFor(() -> shadowOf(right).peekNextStartedActivity() != null);
        assertEquals(USER, prefs().getString("Usuario", null));
        assertEquals(PASSWORD, prefs().getString("Password", null));
        assertFalse(prefs().getString("Token", "").isEmpty());
        Intent main = shadowOf(right).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // MainActivity is built with the exact intent the login started, so it gets that intent's
        // extras and shows "Login correcto".
        MainActivity mainActivity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        assertTrue(hasText(mainActivity, "Login correcto"));
    }

    @Test
    public void loginOfflineWithTheStoredToken() {
        // The first login is online and stores the credentials and token. Once offline, a
        // different password is rejected and the stored one still opens MainActivity.
        Host.login(USER, PASSWORD);
        Host.offline();

        LoginActivity other = typeAndLogin(USER, "otra");
        waitFor(() -> hasText(other, "Usuario o contraseña incorrectos"));
        assertNull(shadowOf(other).getNextStartedActivity());

        LoginActivity same = typeAndLogin(USER, PASSWORD);
        waitFor(() -> shadowOf(same).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(same).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithAFingerprint() {
        Host.login(USER, PASSWORD);
        // With hardware present and fingerprints enrolled, after an earlier login, LoginActivity
        // opens a fingerprint dialog when it starts. A failed read shows a toast and stays on the
        // screen, and a successful one starts MainActivity.
        ShadowFingerprintManager finger = Shadow.extract(Host.app().getSystemService(FingerprintManager.class));
        finger.setIsHardwareDetected(true);
        finger.setHasEnrolledFingerprints(true);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        finger.authenticationFails();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error al reconocer la huella", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).peekNextStartedActivity());

        finger.authenticationSucceeds();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void loginWithAProjectDownloadsTheReportAndSchedulesTheWorker() throws Exception {
        Host.workManager();
        // An active project makes the login download both report tables and schedule exactly one
        // work tagged with WorkerService's class name.
        prefs().edit().putString("proyectoActivoId", Host.PROJECT).commit();
        Host.login(USER, PASSWORD);
        waitFor(() -> prefs().contains("UltimaFechaSincronizacionInforme"));

        assertTrue(Host.count("InformePlanificacionResumen", null) > 0);
        assertTrue(Host.count("InformePlanificacionDetalle", null) > 0);
        List<WorkInfo> work = androidx.work.WorkManager.getInstance(Host.app()).getWorkInfosByTag(WorkerService.class.getName()).get();
        assertEquals(1, work.size());
        assertNotNull(work.get(0).getId());
    }

    @Test
    public void offlineLoginShowsNoFailure() {
        Host.login(USER, PASSWORD);
        Host.offline();

        LoginActivity same = typeAndLogin(USER, PASSWORD);
        AtomicBoolean taskDone = new AtomicBoolean();
        // AsyncTask.execute queues on SERIAL_EXECUTOR by default, so once this marker task has
        // run, any login task queued before it has finished and its result can be checked.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> taskDone.set(true));
        waitFor(taskDone::get);
        assertEquals(MainActivity.class.getName(), shadowOf(same).getNextStartedActivity().getComponent().getClassName());
        assertFalse(hasText(same, "Usuario o contraseña incorrectos"));
    }

    @Test
    public void loggingInAgainKeepsOneScheduledWorker() throws Exception {
        Host.workManager();
        prefs().edit().putString("proyectoActivoId", Host.PROJECT).commit();
        // The marker preference is removed before each login, so each wait sees its own download.
        // After two logins, only one work with the tag may still be unfinished; finished ones are
        // left out by the filter.
        for (int i = 0; i < 2; i++) {
            prefs().edit().remove("UltimaFechaSincronizacionInforme").commit();
            Host.login(USER, PASSWORD);
            waitFor(() -> prefs().contains("UltimaFechaSincronizacionInforme"));
        }
        List<WorkInfo> work = androidx.work.WorkManager.getInstance(Host.app()).getWorkInfosByTag(WorkerService.class.getName()).get();
        assertEquals(1, work.stream().filter(w -> !w.getState().isFinished()).count());
    }
}
