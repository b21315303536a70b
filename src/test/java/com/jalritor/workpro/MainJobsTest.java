/*
 * Robolectric tests for MainActivity. They check that the drawer's project items follow whether a
 * project is synced and active, that each drawer item opens its fragment, that About shows version
 * data, and that logout returns to the login screen. After each change to the preferences a new
 * MainActivity is built, and the test checks the drawer of that instance.
 */
package com.jalritor.workpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.jalritor.workpro.activities.AcercaActivity;
import com.jalritor.workpro.activities.LoginActivity;
import com.jalritor.workpro.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's jobs: the drawer, About and logout. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    /**
     * Items shown only while a project is active: all hidden after a login alone and all visible
     * after the project sync.
     */
    private static final int[] PROJECT_ITEMS = {R.id.nav_maps, R.id.nav_informe_avance, R.id.nav_avance_obra,
            R.id.nav_consolidacion, R.id.nav_subcontrata};

    @Test
    public void drawerFollowsTheSyncAndTheProject() {
        Host.login(Host.USER, Host.PASSWORD);
        // After a login with no project, only home and configuration are visible. The project
        // label reads "Proyecto sin asignar" in red, and the user label shows the login name.
        MainActivity before = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((NavigationView) before.findViewById(R.id.nav_view)).getMenu();
        assertTrue(menu.findItem(R.id.nav_home).isVisible());
        assertTrue(menu.findItem(R.id.nav_configuracion).isVisible());
        for (int item : PROJECT_ITEMS) {
            assertFalse(menu.findItem(item).isVisible());
        }
        TextView project = before.findViewById(R.id.navproyecto);
        assertEquals("Proyecto sin asignar", project.getText().toString());
        assertEquals(before.getColor(R.color.red_700), project.getCurrentTextColor());
        assertEquals("Usuario: ana.lopez", ((TextView) before.findViewById(R.id.navusuario)).getText().toString());

        Host.loginAndSync(Host.PROJECT);
        // The project name is set in the preferences by hand, so the green project label must be
        // read from proyectoActivoNombre. After the sync, the user label shows the full name
        // instead of the login name.
        Host.prefs().edit().putString("proyectoActivoNombre", "PS Almendralejo").commit();
        MainActivity after = Robolectric.buildActivity(MainActivity.class).setup().get();
        menu = ((NavigationView) after.findViewById(R.id.nav_view)).getMenu();
        for (int item : PROJECT_ITEMS) {
            assertTrue(menu.findItem(item).isVisible());
        }
        assertEquals("Usuario: Ana López Martín", ((TextView) after.findViewById(R.id.navusuario)).getText().toString());
        project = after.findViewById(R.id.navproyecto);
        assertEquals("Proyecto: PS Almendralejo", project.getText().toString());
        assertEquals(after.getColor(R.color.VerdeJalritor), project.getCurrentTextColor());

        // Paired by index with items below. Home comes last, so the loop ends back on the home
        // screen.
        String[] screens = {"MapsFragment", "InformeAvanceFragment", "AvanceObraFragment", "ConsolidacionFragment",
                "SubcontratasRecursosFragment", "ConfiguracionFragment", "HomeFragment"};
        int[] items = {R.id.nav_maps, R.id.nav_informe_avance, R.id.nav_avance_obra, R.id.nav_consolidacion,
                R.id.nav_subcontrata, R.id.nav_configuracion, R.id.nav_home};
        for (int i = 0; i < items.length; i++) {
            Host.open(after, items[i]);
            // Waits until no dialog is showing, so a screen that opens one while loading has
            // settled before its fragment class is checked.
            Host.waitFor(() -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
            assertEquals(screens[i], Host.shown(after).getClass().getSimpleName());
        }

        // An active project id of "-1" counts as no project, so the project items are hidden
        // again.
        Host.prefs().edit().putString("proyectoActivoId", "-1").commit();
        MainActivity none = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(((NavigationView) none.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_maps).isVisible());
    }

    @Test
    public void aboutShowsTheVersionAndTheDatabase() {
        Host.login(Host.USER, Host.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.action_acerca);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(AcercaActivity.class.getName(), about.getComponent().getClassName());

        // AcercaActivity is built from the intent the menu click started.
        AcercaActivity acerca = Robolectric.buildActivity(AcercaActivity.class, about).setup().get();
        assertEquals("2.1.1", ((TextView) acerca.findViewById(R.id.versionacerca)).getText().toString());
        assertEquals("61", ((TextView) acerca.findViewById(R.id.versionacercacode)).getText().toString());
        // The modification date is expected as dd/MM/yyyy HH:mm, and the database size as a number
        // with B, kB or MB and a trailing space.
        assertTrue(((TextView) acerca.findViewById(R.id.versionFechaModificacion)).getText().toString()
                .matches("\\d\\d/\\d\\d/\\d{4} \\d\\d:\\d\\d"));
        assertTrue(((TextView) acerca.findViewById(R.id.twTamanyoBBDD)).getText().toString().matches("[\\d.,]+ (B|kB|MB) "));
    }

    @Test
    public void logoutOpensTheLoginScreen() {
        Host.login(Host.USER, Host.PASSWORD);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The logout menu item starts LoginActivity straight away, with no confirmation step in
        // between.
        shadowOf(main).clickMenuItem(R.id.logout);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
