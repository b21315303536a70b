/*
 * Hosts the app's toolbar and navigation drawer and decides which drawer entries appear. onCreate
 * reads the "Dispositivo" shared preferences and wires one NavController to both the action bar
 * and the NavigationView. It then shows or hides the five project-dependent entries, and shows a
 * success banner once after a login. onResume calls actualizaDrawer, which repeats the visibility
 * check from freshly read preferences. actualizarDatosDrawer fills the drawer header with the user
 * and active project. The options menu opens the about screen or goes back to the login screen.
 */
package com.jalritor.workpro.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.andrognito.flashbar.Flashbar;
import com.google.android.material.navigation.NavigationView;
import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.UsuarioSSFF;
import com.jalritor.workpro.sqlLite.SqliteUsuariosSSFFHelper;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.FlashbarCreator;

import java.util.Locale;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = MainActivity.class.getSimpleName();

    private AppBarConfiguration mAppBarConfiguration;
    /**
     * Session token from the preferences, "" when none is stored; read in onCreate and read again
     * on every actualizaDrawer call, so after each resume it follows the stored value.
     */
    public String token;
    private SharedPreferences settings;
    private TextView navusuario, navproyecto;
    private ProgressDialog progress;
    private SqliteUsuariosSSFFHelper sqliteUsuariosSSFFHelper;
    private NavigationView navigationView;
    private Flashbar flashbar = null;
    private String proyecto;
    /**
     * Set only by actualizarDatosDrawer, with "" when no project id is stored; it is public, so
     * other code can read it.
     */
    public String proyectoId;
    /**
     * Null when no id is stored; both visibility checks treat null as having no active project.
     */
    private String proyectoActivoId;
    private String usuarioLogado = "";

    @SuppressLint("WrongViewCast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // All session and project state this activity reads comes from this one private
        // preferences file, under the keys Token, proyectoActivoId, proyectoActivoNombre, Usuario
        // and sincronizacionMaestros.
        settings = getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        token = settings.getString("Token", "");
        proyectoActivoId = settings.getString("proyectoActivoId", null);
        Locale locale = Locale.getDefault();
        Log.d(TAG, "IDIOMA SELECCIONADO =====>" + locale.getLanguage());
        // False until the flag is stored as true; together with a stored project id it decides
        // whether the full drawer is shown.
        boolean sincronizado = settings.getBoolean("sincronizacionMaestros", false);

        sqliteUsuariosSSFFHelper = new SqliteUsuariosSSFFHelper(getApplicationContext());

        // The spinner is indeterminate and not cancelable, so once shown it cannot be dismissed
        // with the back button and has to be closed from code.
        progress = new ProgressDialog(this);
        progress.setMessage(getString(R.string.loading));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);

        // Pasar cada ID de menú como un conjunto de ID porque cada
        // menú debe considerarse como destinos de nivel superior.
        mAppBarConfiguration = new AppBarConfiguration.Builder(
                R.id.nav_home, R.id.nav_maps,R.id.nav_informe_avance,R.id.nav_avance_obra,R.id.nav_consolidacion,R.id.nav_configuracion, R.id.nav_subcontrata)
                .setDrawerLayout(drawer)
                .build();
        // A null tint list keeps each drawer icon in its own drawable colours instead of the
        // default tint.
        navigationView.setItemIconTintList(null);

        // One controller drives both the toolbar title and Up button and the drawer item
        // selection; the action bar setup needs the support action bar set just above.
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        NavigationUI.setupActionBarWithNavController(this, navController, mAppBarConfiguration);
        NavigationUI.setupWithNavController(navigationView, navController);

        // The full menu needs both the sync flag and a stored project id. Otherwise the five
        // project-dependent entries are hidden, and every other entry keeps the visibility the
        // menu resource gives it.
        if(sincronizado && proyectoActivoId != null){ //Se ha sincronizado o es un usuario sin proyectos
            muestraMenuCompleto(navigationView);
        }else{
            muestraMenuIncompleto(navigationView);
        }
        Commons.validatePermisions(this);

        // The login screen may pass a LoginCorrecto Boolean extra; the banner is shown only when
        // it is true.
        if (extras != null) {
            if (extras.get("LoginCorrecto") != null) {
                Boolean loginCorrecto = (Boolean) extras.get("LoginCorrecto");
                if (loginCorrecto != null && loginCorrecto) {
                    // Green success banner that closes by itself after 2000 ms.
                    flashbar = FlashbarCreator.CrearFlashbarSuccess(this,getString(R.string.login_correcto),getString(R.string.credenciales_validas),2000,getResources().getDrawable(R.drawable.ic_success_simple));
                    flashbar.show();
                    // Removing the extra from the held intent keeps the banner from showing again
                    // if onCreate later reads this same intent.
                    intent.removeExtra("LoginCorrecto");
                }
            }
        }
    }

    /**
     * Hides the nav_avance_obra, nav_maps, nav_informe_avance, nav_consolidacion and
     * nav_subcontrata entries. Menu.findItem returns null for an id missing from the menu, so all
     * five ids must exist in the drawer menu.
     */
    private void muestraMenuIncompleto(NavigationView navigationView) {
        Menu menu = navigationView.getMenu();
        MenuItem avanceObra = menu.findItem(R.id.nav_avance_obra);
        MenuItem nav_maps = menu.findItem(R.id.nav_maps);
        MenuItem nav_informe = menu.findItem(R.id.nav_informe_avance);
        MenuItem nav_consol = menu.findItem(R.id.nav_consolidacion);
        MenuItem nav_subcon = menu.findItem(R.id.nav_subcontrata);

        avanceObra.setVisible(false);
        nav_maps.setVisible(false);
        nav_informe.setVisible(false);
        nav_consol.setVisible(false);
        nav_subcon.setVisible(false);
    }

    /**
     * Makes the same five entries visible again, so calls to either method can be repeated and the
     * last one wins.
     */
    private void muestraMenuCompleto(NavigationView navigationView){
        Menu menu = navigationView.getMenu();
        MenuItem avanceObra = menu.findItem(R.id.nav_avance_obra);
        MenuItem nav_maps = menu.findItem(R.id.nav_maps);
        MenuItem nav_informe = menu.findItem(R.id.nav_informe_avance);
        MenuItem nav_consol = menu.findItem(R.id.nav_consolidacion);
        MenuItem nav_subcon = menu.findItem(R.id.nav_subcontrata);

        avanceObra.setVisible(true);
        nav_maps.setVisible(true);
        nav_informe.setVisible(true);
        nav_consol.setVisible(true);
        nav_subcon.setVisible(true);
    }

    /**
     * Looks the header views up anew on each call and fills them from the preferences and the
     * local user table, keyed by the stored Usuario login.
     */
    public void actualizarDatosDrawer () {
        NavigationView view = findViewById(R.id.nav_view);
        View header = view.getHeaderView(0);
        navusuario = header.findViewById(R.id.navusuario);
        navproyecto = header.findViewById(R.id.navproyecto);
        proyecto = settings.getString("proyectoActivoNombre", "");
        proyectoId = settings.getString("proyectoActivoId", "");
        usuarioLogado = settings.getString("Usuario", "");
        UsuarioSSFF usr = sqliteUsuariosSSFFHelper.getUsuarioSSFFById(usuarioLogado);

        // Prefers the full name from the local table and falls back to the raw login. For example,
        // login "u01" with an empty full name shows the usuario label followed by " u01".
        if (!TextUtils.isEmpty(usr.getDefaultFullName())) {
            navusuario.setText(getString(R.string.usuario) + " " + usr.getDefaultFullName());
        } else {
            navusuario.setText(getString(R.string.usuario) + " " + usuarioLogado);
        }

        // A stored project name is shown in VerdeJalritor; an empty one shows the unassigned text
        // in red_700.
        if (!TextUtils.isEmpty(proyecto)) {
            navproyecto.setText(getString(R.string.proyecto_dospuntos) + " " + proyecto);
            navproyecto.setTextColor(getResources().getColor(R.color.VerdeJalritor));
        } else {
            navproyecto.setText(R.string.Proyecto_Sin_Asignar);
            navproyecto.setTextColor(getResources().getColor(R.color.red_700));
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // action_acerca opens AcercaActivity and reports the click handled. logout goes through
        // CerrarSession. Any other id goes to the superclass, which handles the rest.
        switch (id) {
            case R.id.action_acerca:
                Intent i = new Intent(this, AcercaActivity.class);
                startActivity(i);
                break;
            case R.id.logout:
                CerrarSession();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * NavigationUI.navigateUp opens the drawer at top-level destinations and pops the back stack
     * elsewhere; the superclass is asked only when it returns false.
     */
    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }

    @Override
    public void onBackPressed() {
        // El botón atrás no hace nada en esta pantalla.
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs right after onCreate and on every return to this screen, so the drawer's
        // final visibility always follows actualizaDrawer's rule.
        actualizaDrawer();
    }

    /**
     * Reads the token, project id and sync flag again, then applies the full or partial menu
     * choice to the current NavigationView.
     */
    public void actualizaDrawer(){
        NavigationView navigationView = findViewById(R.id.nav_view);

        token = settings.getString("Token", "");
        proyectoActivoId = settings.getString("proyectoActivoId", null);
        boolean sincronizado = settings.getBoolean("sincronizacionMaestros", false);

        // Unlike the check in onCreate, a project id of "-1" also counts as no active project;
        // since onResume follows onCreate, a stored "-1" leaves the five entries hidden.
        if(sincronizado && proyectoActivoId != null && !proyectoActivoId.equals("-1")){ //Se ha sincronizado o es un usuario sin proyectos
            muestraMenuCompleto(navigationView);
        }else{
            muestraMenuIncompleto(navigationView);
        }
    }

    /**
     * Logging out here only starts LoginActivity; this method changes no stored preferences and
     * does not finish this activity.
     */
    public void CerrarSession() {
        Intent i = new Intent(this, LoginActivity.class);
        startActivity(i);
    }
}
