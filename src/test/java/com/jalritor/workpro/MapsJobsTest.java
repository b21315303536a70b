/*
 * Drives the Maps screen through Robolectric on a tall screen and checks what it sends to the
 * project plan's WebView. open logs in and syncs, then either chooses the project, which downloads
 * the plan file, or deletes that file, and only then opens Maps. states unpacks the JavaScript
 * call that colours the plan into a sorted map of tracker to state, checking the final-process and
 * dependency arguments on the way. Tests read the WebView shadow's last loaded URL and last
 * evaluated script after each step, so every check depends on the step just before it.
 */
package com.jalritor.workpro;

import static com.jalritor.workpro.Host.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;


import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalritor.workpro.activities.MainActivity;
import com.jalritor.workpro.ui.maps.MapsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

/** The Maps screen's job on project 5011, as the app downloads it from the API stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class MapsJobsTest {

    /**
     * Set by open or directly by a test; each test builds its own activity.
     */
    private MainActivity main;

    /**
     * The plan file on external storage; whether it exists decides if the screen shows the map or
     * the no-map layout.
     */
    private static File plan() {
        return new File(Environment.getExternalStorageDirectory(), "plano.txt");
    }

    /** Logs in and syncs; with a plan, also chooses project 5011 in Configuración, which downloads it. */
    private void open(boolean withPlan) {
        Host.loginAndSync(Host.PROJECT);
        // Storage is prepared before the activity is built. The plan is then downloaded or
        // removed, and only after that is Maps opened, so the screen sees the file's final state.
        Host.storage();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (withPlan) {
            Host.chooseProject(main);
        } else {
            plan().delete();
        }
        Host.open(main, R.id.nav_maps);
    }

    /** The trackers handed to mostrarAvanceMapaGeneral, as idTracker -> estado colour name hexColor. */
    private static Map<String, String> states(String script, String dependency) {
        assertTrue(script, script.startsWith("mostrarAvanceMapaGeneral( "));
        // The prefix "mostrarAvanceMapaGeneral( " is 26 characters long, so substring(26, length -
        // 1) keeps only the argument list, without the closing parenthesis. Wrapping it in
        // brackets lets Gson parse the arguments as one JSON array.
        JsonArray args = JsonParser.parseString("[" + script.substring(26, script.length() - 1) + "]").getAsJsonArray();
        // The second argument must be 1103, the final process; the third must equal the dependency
        // the caller expects, empty when no process is chosen.
        assertEquals("1103", args.get(1).getAsString());
        assertEquals(dependency, args.get(2).getAsString());
        Map<String, String> states = new TreeMap<>();
        // The first argument is a JSON string that itself holds the tracker array, so it is parsed
        // a second time. A repeated idTracker would overwrite the earlier entry in the map.
        for (JsonElement e : JsonParser.parseString(args.get(0).getAsString()).getAsJsonArray()) {
            JsonObject t = e.getAsJsonObject();
            states.put(t.get("idTracker").getAsString(), t.get("estado").getAsString() + " " + t.get("color").getAsString()
                    + " " + t.get("hexColor").getAsString());
        }
        return states;
    }

    private void select(int spinner, int position) {
        ((Spinner) main.findViewById(spinner)).setSelection(position);
        waitFor(() -> true);
    }

    @Test
    public void planColouredByTheLastConsolidatedState() throws Exception {
        open(true);
        assertTrue(main.findViewById(R.id.LayoutMapaProyecto).getVisibility() == View.VISIBLE);
        WebView web = main.findViewById(R.id.webViewMapaProyecto);
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        // All processes: 1001 was last consolidated in Montaje estructura (1102, verde); each state
        // comes with its process's colour.
        Map<String, String> all = states(shadowOf(web).getLastEvaluatedJavascript(), "");
        assertEquals("1102 verde #43A047", all.get("1001"));
        for (String state : all.values()) {
            assertTrue(state, state.matches("1101 azul #1E88E5|1102 verde #43A047|1103 naranja #FB8C00"));
        }

        // The bridge object registered under AndroidFunction is taken from the WebView shadow, so
        // the page's calls can be made straight from the test.
        MapsFragment.MyJavaScriptInterface js = (MapsFragment.MyJavaScriptInterface) shadowOf(web).getJavascriptInterface("AndroidFunction");
        assertTrue(js.cargarMapaFromFile().contains("\"idTracker\":\"1016\""));
        assertEquals("2", js.getAnchoTracker());
        MapsFragment maps = (MapsFragment) Host.shown(main);
        // mapaCargado runs on a thread of its own, which Looper.prepare gives a Looper. join waits
        // for it to return before the progress dialog is polled.
        Thread bridge = new Thread(() -> {
            Looper.prepare();
            js.mapaCargado();
        });
        bridge.start();
        bridge.join();
        waitFor(() -> !maps.progress.isShowing());
        // The numbering call's argument is a JSON string inside the script, hence the escaped
        // quotes; its array starts with tracker 1001.
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("mostrarNumeracion( \"[{\\\"idTracker\\\":\\\"1001\\\""));

        // Category Estructura: the cable progress (no tracker) drops out.
        select(R.id.spinnerCategoria, 1);
        // After position 1 of the category spinner is chosen, tracker 1001 keeps the state it had
        // with all processes, and no entry keyed "_" remains.
        Map<String, String> structure = states(shadowOf(web).getLastEvaluatedJavascript(), "");
        assertEquals(all.get("1001"), structure.get("1001"));
        assertFalse(structure.containsKey("_"));
        // Process Montaje estructura, which depends on Hincado (1101).
        select(R.id.spinnerProceso, 2);
        // After position 2 of the process spinner is chosen, the call carries 1101 as its
        // dependency. Only a subset of the category's trackers remains, each in that process's own
        // state and colour.
        Map<String, String> assembly = states(shadowOf(web).getLastEvaluatedJavascript(), "1101");
        assertTrue(assembly.containsKey("1001") && assembly.size() < structure.size());
        assertTrue(structure.keySet().containsAll(assembly.keySet()));
        for (String state : assembly.values()) {
            assertEquals("1102 verde #43A047", state);
        }

        main.findViewById(R.id.imageButtonLeyendaMapComplete).performClick();
        waitFor(() -> true);
        // The legend opens as a dialog. Its title and the process names, in the screen's English,
        // are searched for in the dialog's decor view.
        View legend = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(Host.find(legend, "Leyenda del mapa del proyecto"));
        for (String process : new String[]{"Structure - Pile driving", "Structure - Structure assembly", "Cabling - DC cable laying"}) {
            assertNotNull(process, Host.find(legend, process));
        }
    }

    @Test
    public void withoutAPlanTheNoMapViewShows() {
        open(false);
        // Without the plan file, the no-map layout shows and the page is never loaded.
        assertEquals(View.VISIBLE, main.findViewById(R.id.LayoutSinMapaProyecto).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.LayoutMapaProyecto).getVisibility());
        assertNull(shadowOf((WebView) main.findViewById(R.id.webViewMapaProyecto)).getLastLoadedUrl());
    }

    @Test
    public void finalProcessIsTheLastOfTheScreensCulture() {
        Host.loginAndSync(Host.PROJECT);
        Host.storage();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.chooseProject(main);
        // A process the API sends after Tendido cable DC in Spanish only; the screen is in English.
        SQLiteDatabase db = Host.app().openOrCreateDatabase("administracion", 0, null);
        // Inserted straight into the database after the sync, with cultura es and orden 4, so it
        // belongs only to the Spanish list.
        db.execSQL("INSERT INTO ProcesosCategorias (id, idproyespec, idCategoria, idProceso, categoria, proceso, orden, cultura)"
                + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{"1104", "5011", "40", "401", "Cableado", "Conexionado DC", 4, "es"});
        db.close();
        // Maps opens after the insert, so the check in states that the second argument is 1103
        // shows that the final process still comes from the English list.
        Host.open(main, R.id.nav_maps);
        // states checks that the page is told the final process is the English list's last, 1103.
        states(shadowOf((WebView) main.findViewById(R.id.webViewMapaProyecto)).getLastEvaluatedJavascript(), "");
    }

    @Test
    public void planPageGetsNoFileUrlAccess() {
        open(true);
        WebView web = main.findViewById(R.id.webViewMapaProyecto);
        // Both file-URL access settings must stay off for the page loaded from android_asset.
        assertEquals("file:///android_asset/index.html", shadowOf(web).getLastLoadedUrl());
        assertFalse(web.getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());
    }
}
