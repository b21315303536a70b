/*
 * Signs the user in, either by asking a remote token service to check the typed credentials when
 * online, or by matching them against a Base64 string saved after an earlier login when offline.
 * After either path succeeds it saves the credentials and opens MainActivity. On start it
 * pre-fills saved credentials. If the device has fingerprint support and a saved token exists, it
 * rechecks the saved credentials online and then offers a fingerprint dialog that leads to the
 * same success path. On success with an active project saved, it schedules a periodic background
 * worker. After a password login it also downloads a summary report and then a detail report into
 * SQLite. The background tasks share this activity's progress dialog, token, project id and
 * preferences.
 */
package com.jalritor.workpro.activities;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.andrognito.flashbar.Flashbar;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.marcoscg.fingerauth.FingerAuth;
import com.marcoscg.fingerauth.FingerAuthDialog;
import com.jalritor.workpro.R;
import com.jalritor.workpro.pojo.InformePlanificacion;
import com.jalritor.workpro.pojo.ResponseToken;
import com.jalritor.workpro.pojo.enums.InformesTipos;
import com.jalritor.workpro.retrofit.APIService;
import com.jalritor.workpro.retrofit.ApiUtils;
import com.jalritor.workpro.sqlLite.AdminSqliteOpenHelper;
import com.jalritor.workpro.utils.Commons;
import com.jalritor.workpro.utils.FlashbarCreator;
import com.jalritor.workpro.worker.WorkerService;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

import retrofit2.Response;

public class LoginActivity extends AppCompatActivity {
    /*DATOS de LOGIN*/
    private Button botonLogin;
    /**
     * Handle to the "Dispositivo" preferences file, which holds credentials, token, active project
     * and last report sync time; ActualizaDatosInforme writes through this field, so onCreate must
     * set it first.
     */
    private SharedPreferences settings;
    private String usuario;
    private String password;
    /**
     * Token saved by the last successful login, kept in memory; it allows offline login, gates the
     * fingerprint flow and is sent with report requests.
     */
    private String token = "";
    private EditText editTextUsuarioLogin;
    private EditText editTextUsuarioPassword;
    private FingerAuthDialog fingerAuthDialog;
    private Flashbar flashbar = null;
    private ProgressDialog progress;
    /**
     * Non-null while a login request is running; attemptLogin returns early in that case, and
     * onPostExecute and onCancelled set it back to null.
     */
    private UserLoginTask mAuthTask = null;
    private static final String TAG = "LoginActivity";
    private APIService mAPIService;
    private Context contexto;
    private String locale;
    /**
     * Set in the background when the device is offline and the saved token does not match the
     * typed credentials; onPostExecute reads it and clears it.
     */
    private Boolean nosepuedeverificar=false;
    private TextView textViewVersionApp;
    private AdminSqliteOpenHelper adminSqliteOpenHelper;
    /**
     * Project id read from preferences; while it is empty, logincorrecto schedules no worker and
     * lanzarSincronizacionDatosInforme downloads no reports.
     */
    private String proyectoActivoId = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);

        contexto = getApplicationContext();
        // Two-letter language code such as "es", passed through Commons.ComprobarLocale and later
        // sent as the culture of report requests.
        locale = contexto.getResources().getConfiguration().locale.getLanguage();
        locale = Commons.ComprobarLocale(locale);

        // The database version is parsed from a string resource with Integer.valueOf, so a
        // non-numeric value throws NumberFormatException here.
        adminSqliteOpenHelper = new AdminSqliteOpenHelper(LoginActivity.this, "administracion", null, Integer.valueOf(getString(R.string.version_bbdd)));

        //para comprobar Version
        SQLiteDatabase db = adminSqliteOpenHelper.getWritableDatabase();
        db.close();

        editTextUsuarioLogin = findViewById(R.id.editTextUsuarioLogin);
        editTextUsuarioPassword = findViewById(R.id.editTextUsuarioPassword);
        textViewVersionApp= findViewById(R.id.textViewVersionApp);

        botonLogin = findViewById(R.id.botonLogin);
        // The dialog is not cancelable, so it stays until a task path dismisses it: logincorrecto,
        // a failed login, a failed report download, or the end of the detail report import.
        progress = new ProgressDialog(LoginActivity.this);
        progress.setMessage(getString(R.string.loading));
        progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progress.setIndeterminate(true);
        progress.setCancelable(false);

        // This local variable shadows the field but reads the same preferences file; only the
        // project id comes from it.
        SharedPreferences settings = getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        proyectoActivoId = settings.getString("proyectoActivoId", "");

        this.settings = getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        this.usuario = this.settings.getString("Usuario", "");
        this.password= this.settings.getString("Password", "");
        this.token= this.settings.getString("Token", "");

        mAPIService = ApiUtils.getAPIService();
        try {
            // Fills the footer with the app version name; if the lookup fails, the stack trace is
            // printed and the footer keeps its layout text.
            String version = this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            if(!StringUtils.isEmpty(version)){
                textViewVersionApp.setText(getString(R.string.faldon_login) + " " + version);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (!StringUtils.isEmpty(this.usuario)) {
            editTextUsuarioLogin.setText(this.usuario);
        }
        if (!StringUtils.isEmpty(this.password)) {
            editTextUsuarioPassword.setText(this.password);
        }

        // Lets the keyboard submit the form: the Done action and IME_NULL (sent for a hardware
        // Enter key) both start a login. Any other action returns false so default handling
        // continues.
        editTextUsuarioPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id != EditorInfo.IME_ACTION_DONE) {
                    if (id != EditorInfo.IME_NULL) {
                        return false;
                    }
                }
                LoginActivity.this.attemptLogin();
                return true;
            }
        });

        botonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptLogin();
            }
        });
        botonLogin.requestFocus();
        // Called last because it reads usuario, password and token, which are loaded from
        // preferences above.
        lanzarFinger();
    }

    /**
     * Fingerprint sign-in is offered only when the library reports fingerprint support and a token
     * was saved by an earlier successful login; the saved credentials are rechecked online before
     * any dialog appears.
     */
    private void lanzarFinger() {
        if (FingerAuth.hasFingerprintSupport(this) && !TextUtils.isEmpty(token) ) {
            new VerificaTokenTask(this.usuario,this.password).execute();
        }
    }



    /**
     * Builds the dialog but does not show it, so callers call show() afterwards. On success it
     * calls logincorrecto, which saves whatever the text fields hold; onCreate pre-filled those
     * fields from the saved credentials.
     */
    private void cargarFinger(String usuario) {
        fingerAuthDialog = new FingerAuthDialog(LoginActivity.this)
                .setTitle(getString(R.string.login_huella_mensaje) + "\n" + usuario + " ")
                .setCancelable(true)
                .setMaxFailedCount(3)
                .setOnFingerAuthListener(new FingerAuth.OnFingerAuthListener() {
                    @Override
                    public void onSuccess() {
                        logincorrecto();
                    }

                    @Override
                    public void onFailure() {
                        Toast.makeText(LoginActivity.this, "Error al reconocer la huella", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError() {
                        Toast.makeText(LoginActivity.this, "Error al reconocer la huella", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Validates the form and starts UserLoginTask. The password is checked before the user field,
     * so when both are empty the focus ends on the user field, because the second check overwrites
     * view.
     */
    private void attemptLogin() {

        if (this.mAuthTask != null) {
            return;
        }
        editTextUsuarioLogin.setError(null);
        this.editTextUsuarioPassword.setError(null);
        String email = editTextUsuarioLogin.getText().toString();
        String password = this.editTextUsuarioPassword.getText().toString();
        View view = null;
        boolean cancelar = false;

        if (TextUtils.isEmpty(password)) {
            this.editTextUsuarioPassword.setError(getString(R.string.error_field_required));
            view = this.editTextUsuarioPassword;
            cancelar = true;
        }
        if (TextUtils.isEmpty(email)) {
            editTextUsuarioLogin.setError(getString(R.string.error_field_required));
            view = editTextUsuarioLogin;
            cancelar = true;
        }
        if (cancelar) {
            view.requestFocus();
            return;
        }
        this.progress.show();
        // Normalizes the user name, lowercasing it and removing a fixed mail-domain suffix, so
        // "Ana" followed by that suffix becomes "ana". The cleaned value is written back to the
        // field because logincorrecto later saves the field text, not this variable.
        email = email.toLowerCase();
        Log.d(TAG,"Campo usuario metido ==============> "+email);
        if(!TextUtils.isEmpty(email)){
            email=email.replace("@empresa.example","");
            Log.d(TAG,"Campo limpiado de @ ==============> "+email);
            editTextUsuarioLogin.setText(email);
        }
        this.mAuthTask = new UserLoginTask(email,password);
        this.mAuthTask.execute((Void) null);
    }

    /**
     * Shared success path for password, offline and fingerprint logins. It saves the user, the
     * password and a token derived from the field text. commit() writes synchronously, so the
     * values are stored before MainActivity starts.
     */
    public void logincorrecto() {
        settings = getSharedPreferences("Dispositivo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        editor.putString("Usuario", editTextUsuarioLogin.getText().toString());
        editor.putString("Password", editTextUsuarioPassword.getText().toString());
        editor.putString("Token", getToken(editTextUsuarioLogin.getText().toString(),editTextUsuarioPassword.getText().toString()));

        editor.commit();
        // Refreshes the in-memory token so the report download started right after this call sends
        // the token for the current credentials.
        token=getToken(editTextUsuarioLogin.getText().toString(),editTextUsuarioPassword.getText().toString());
        usuario= editTextUsuarioLogin.getText().toString();
        password= editTextUsuarioPassword.getText().toString();
        progress.dismiss();
        Intent myIntent = new Intent(this, MainActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("Usuario", editTextUsuarioLogin.getText().toString());
        bundle.putBoolean("LoginCorrecto", true);

        myIntent.putExtras(bundle);

        // The worker is scheduled only when a project was active at startup.
        if (!TextUtils.isEmpty(proyectoActivoId)) {
            lanzarWorker();
        }


        startActivity(myIntent);

    }

    /**
     * Schedules WorkerService every 15 minutes, the minimum interval WorkManager allows for
     * periodic work, and only while a network is connected. It retries with exponential backoff
     * starting at 10 seconds. REPLACE means each login cancels the existing "WorkerService"
     * schedule and starts it again.
     */
    private void lanzarWorker() {

        Log.d(TAG, "lanzarWorker");

        Constraints constraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        PeriodicWorkRequest request =
                new PeriodicWorkRequest.Builder(WorkerService.class, 15, TimeUnit.MINUTES)
                        .setConstraints(constraints)
                        .setInitialDelay(0, TimeUnit.MINUTES)
                        .setBackoffCriteria(BackoffPolicy.EXPONENTIAL, 10000, TimeUnit.MILLISECONDS)
                        .build();

        WorkManager.getInstance(getApplicationContext()).enqueueUniquePeriodicWork("WorkerService", ExistingPeriodicWorkPolicy.REPLACE, request);


    }

    /**
     * Checks the typed credentials in the background and passes one of three results to
     * onPostExecute: "Success", null for a rejected or unverifiable login, or "Excepcion#"
     * followed by the error message.
     */
    public class UserLoginTask extends AsyncTask<Void,Void,String> {

        private final String mEmail;
        private final String mPassword;

        UserLoginTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected String doInBackground(Void... params) {

            // When online, the server decides, and only a status exactly equal to "Success"
            // counts; an empty body, another status or an empty status gives null. The rest of the
            // response is only logged.
            if ( Commons.isOnline(contexto)){
                try {
                    ResponseToken responseToken = mAPIService.GenerarToken(mEmail, mPassword).execute().body();
                    String respuesta;
                    if (responseToken != null) {
                        respuesta = responseToken.getStatus();
                        Log.d(TAG, responseToken.toString());
                        if (TextUtils.isEmpty(respuesta) || !"Success".equals(respuesta)) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                    return respuesta;
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    return "Excepcion#"+e.getMessage();
                }
            }else{
                // When offline, the typed values are encoded as in getToken and compared with the
                // saved token. If no login ever succeeded, the saved token is empty and never
                // matches, so nosepuedeverificar is set.
                if ( token.equals(getToken(mEmail,mPassword))){
                    return "Success";
                }else{
                    nosepuedeverificar=true;
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(String respuesta) {
            mAuthTask = null;
            progress.dismiss();
            if (respuesta == null) {
                if (!nosepuedeverificar) {
                    editTextUsuarioPassword.requestFocus();
                    flashbar = FlashbarCreator.CrearFlashbarError(LoginActivity.this, getString(R.string.titulo_error_login), getString(R.string.login_fallo1), 4000, getResources().getDrawable(R.drawable.ic_error_simple));
                    flashbar.show();
                }else{
                    nosepuedeverificar=false;
                    flashbar = FlashbarCreator.CrearFlashbarError(LoginActivity.this, getString(R.string.titulo_error_login), getString(R.string.login_fallo1), 4000, getResources().getDrawable(R.drawable.ic_error_simple));
                    flashbar.show();
                    editTextUsuarioPassword.requestFocus();
                }

            } else {
                if(respuesta.contains("Excepcion")){
                    // The split uses a limit of 2, so only the first '#' separates the marker:
                    // "Excepcion#a#b" gives the detail "a#b".
                    String[] errorObtenido=respuesta.split("#", 2);
                    flashbar = FlashbarCreator.CrearFlashbarError(LoginActivity.this, getString(R.string.titulo_error_login), getString(R.string.fallo_conexion_jalritor_sistemas)+"\nError: "+errorObtenido[1], 4000, getResources().getDrawable(R.drawable.ic_error_simple));
                    flashbar.show();
                }else {
                    logincorrecto();
                    // Report sync starts after logincorrecto because it needs the token that
                    // logincorrecto just refreshed.
                    lanzarSincronizacionDatosInforme();
                }
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            progress.dismiss();
        }
    }

    /**
     * Rechecks the saved credentials before fingerprint sign-in. Unlike UserLoginTask it has no
     * offline fallback: offline or on an exception it shows the login error and no fingerprint
     * dialog.
     */
    public class VerificaTokenTask extends AsyncTask<Void,Void,String> {

        private final String mEmail;
        private final String mPassword;

        VerificaTokenTask(String email, String password) {
            mEmail = email;
            mPassword = password;
        }

        @Override
        protected String doInBackground(Void... params) {

            if ( Commons.isOnline(getApplicationContext())){
                try {
                    ResponseToken responseToken = mAPIService.GenerarToken(mEmail, mPassword).execute().body();
                    String respuesta;
                    if (responseToken != null) {
                        respuesta = responseToken.getStatus();
                        Log.d(TAG, responseToken.toString());
                        if (TextUtils.isEmpty(respuesta) || !"Success".equals(respuesta)) {
                            return null;
                        }
                    } else {
                        return null;
                    }
                    return respuesta;
                } catch (Exception e) {
                    Log.e(TAG, String.valueOf(e.getMessage()));
                    return "Excepcion#"+e.getMessage();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String respuesta) {
            if (!TextUtils.isEmpty(respuesta) && "Success".equals(respuesta)) {
                // cargarFinger must run first because it creates the fingerPrintDialog that is
                // then shown.
                cargarFinger(usuario);
                fingerAuthDialog.show();
            }else{
                flashbar = FlashbarCreator.CrearFlashbarError(LoginActivity.this, getString(R.string.titulo_error_login), getString(R.string.login_fallo1), 4000, getResources().getDrawable(R.drawable.ic_error_simple));
                flashbar.show();
            }
        }
    }
    /**
     * Builds the local token by Base64-encoding the user and the password separately without line
     * breaks, joining them with "##" and encoding the result again. For example, the user "ana"
     * becomes "YW5h" before joining. The same inputs always give the same string, and offline
     * login relies on that.
     */
    private String getToken(String email, String password){

        String emailCod = Base64.encodeToString(email.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        String passwordCod = Base64.encodeToString(password.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

        return Base64.encodeToString( ( emailCod + "##" + passwordCod ).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);

    }

    /**
     * Starts the two-step report sync. The summary download runs here, and ActualizaDatosInforme
     * starts the detail download after the summary is stored. When online with no active project,
     * nothing happens.
     */
    private void lanzarSincronizacionDatosInforme() {

        if ( Commons.isOnline(this.contexto) ){
            if (!TextUtils.isEmpty(proyectoActivoId)) {
                progress.show();
                new ObtenerDatosInformeTask(token, proyectoActivoId,locale,InformesTipos.RESUMEN.getTipo()).execute();
            }
        }
        else{
            Toast.makeText(this.contexto, this.contexto.getResources().getString(R.string.sin_datos_moviles),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Downloads one report type for a project and hands the JSON text to ActualizaDatosInforme.
     * errorAT is filled in the background and read in onPostExecute to explain a null result.
     */
    public class ObtenerDatosInformeTask extends AsyncTask<Void, String , String> {

        public final String mToken;
        public final String mIdProyectoEspecialidad;
        public final String mCulture;
        public final String mTipoInforme;

        public String errorAT="";

        ObtenerDatosInformeTask(String token, String idProyectoEspecialidad, String culture, String tipoInforme) {
            mToken = token;
            mIdProyectoEspecialidad = idProyectoEspecialidad;
            mCulture = culture;
            mTipoInforme = tipoInforme;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);

            // Shows the published text in the shared progress dialog, which is safe here because
            // onProgressUpdate runs on the UI thread.
            progress.setMessage(values[0]);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            if ( Commons.isOnline(contexto)){
                try {
                    publishProgress(contexto.getResources().getString(R.string.loading));
                    // Executes the request synchronously on the background thread. A body that is
                    // not null is returned as JSON text, and a null body leads to a message built
                    // from the HTTP code and the error body.
                    Response<JsonArray> response = mAPIService.GetInformePlanificacionProyecto(mToken,mIdProyectoEspecialidad,mCulture,mTipoInforme).execute();
                    JsonArray jsonArray = response.body();
                    if (jsonArray != null) {
                        Log.d(TAG, "Respuesta Correcta");
                        return jsonArray.toString();
                    } else {

                        String codigoRespuesta = "Codigo Respuesta "+response.code()+"\n";
                        String mensajeError = "Mensaje"+response.errorBody().string()+"\n";
                        errorAT = "Metodo ObtenerUsuariosSSFFTask\n"+codigoRespuesta+mensajeError;
                        return null;
                    }
                } catch (Exception e) {
                    errorAT = String.valueOf(e.getMessage());
                    Log.e(TAG, errorAT);
                    return null;
                }
            }else{

                // When offline, errorAT stays "", so the toast in onPostExecute shows an empty
                // message.
                return null;
            }
        }

        @Override
        protected void onPostExecute(String jsonArray) {
            // On failure the dialog is dismissed and the detail step is never requested; on
            // success the report type selects the target table.
            if (jsonArray == null) {
                Log.d(TAG, "ERROR");
                progress.dismiss();
                Toast.makeText(contexto, errorAT, Toast.LENGTH_LONG).show();
            } else {
                if(mTipoInforme.equals(InformesTipos.RESUMEN.getTipo())){

                    ActualizaDatosInforme(jsonArray,"InformePlanificacionResumen");
                }
                if(mTipoInforme.equals(InformesTipos.DETALLE.getTipo())){
                    ActualizaDatosInforme(jsonArray,"InformePlanificacionDetalle");
                }
            }
        }
    }

    /**
     * Replaces the stored rows of one report table with the downloaded list, then moves the sync
     * forward: after the summary it requests the detail, and after the detail it stops the spinner
     * and records the sync time.
     */
    private void ActualizaDatosInforme(String jsonArray, String tabla) {

        SQLiteDatabase bd;
        bd = adminSqliteOpenHelper.getWritableDatabase();

        if(tabla.equals("InformePlanificacionResumen")) {

            Type listType = new TypeToken<List<InformePlanificacion>>(){}.getType();

            // Gson maps each JSON array element to an InformePlanificacion, using the TypeToken to
            // keep the generic List type.
            List<InformePlanificacion> informesList = new Gson().fromJson(jsonArray,listType);

            // The delete runs before beginTransaction, so only the inserts are committed together
            // at endTransaction. Each row is tagged with the active project id rather than a value
            // from the JSON.
            bd.delete(tabla, null, null);
            bd.beginTransaction();

            for (InformePlanificacion informe : informesList) {

                ContentValues cv = new ContentValues();
                cv.put("idproyespec", proyectoActivoId);
                cv.put("idEquipo", informe.getIdEquipo());
                cv.put("idProyectoProceso", informe.getIdProyectoProceso());
                cv.put("idCategoria", informe.getIdCategoria());
                cv.put("planTotal", informe.getPlanTotal());
                cv.put("consolidadoTotal", informe.getConsolidadoTotal());
                cv.put("mes", informe.getMes());
                cv.put("anyo", informe.getAnyo());

                bd.insert(tabla,null,cv);
            }
            bd.setTransactionSuccessful();
            bd.endTransaction();
            bd.close();

        }

        if(tabla.equals("InformePlanificacionDetalle")) {

            Type listType = new TypeToken<List<InformePlanificacion>>(){}.getType();

            List<InformePlanificacion> informesList = new Gson().fromJson(jsonArray,listType);

            // The same steps as the summary branch, written to the detail table.
            bd.delete(tabla, null, null);
            bd.beginTransaction();

            for (InformePlanificacion informe : informesList) {

                ContentValues cv = new ContentValues();
                cv.put("idproyespec", proyectoActivoId);
                cv.put("idEquipo", informe.getIdEquipo());
                cv.put("idProyectoProceso", informe.getIdProyectoProceso());
                cv.put("idCategoria", informe.getIdCategoria());
                cv.put("planTotal", informe.getPlanTotal());
                cv.put("consolidadoTotal", informe.getConsolidadoTotal());
                cv.put("mes", informe.getMes());
                cv.put("anyo", informe.getAnyo());

                bd.insert(tabla,null,cv);
            }
            bd.setTransactionSuccessful();
            bd.endTransaction();
            bd.close();

        }
        if(tabla.equals("InformePlanificacionResumen")) {
            // Requests the detail report with the same token, project and culture; the progress
            // dialog stays visible meanwhile.
            new ObtenerDatosInformeTask(token, proyectoActivoId,locale,InformesTipos.DETALLE.getTipo()).execute();
        }
        if(tabla.equals("InformePlanificacionDetalle")) {

            progress.dismiss();

            Date date = Calendar.getInstance().getTime();
            // Stores the local time as day-month-year with 24-hour time, in the preferences file
            // read at startup.
            DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            String fechaHora = dateFormat.format(date);

            SharedPreferences.Editor editor = settings.edit();
            editor.putString("UltimaFechaSincronizacionInforme", fechaHora);
            editor.commit();
        }
    }


    /**
     * The dialog exists only after VerificaTokenTask has succeeded. In that case it is rebuilt
     * with the saved user name and shown again when the activity returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.fingerAuthDialog != null && this.fingerAuthDialog instanceof FingerAuthDialog) {
            cargarFinger(this.usuario);
            this.fingerAuthDialog.show();
        }

    }

    /**
     * Dismisses the fingerprint dialog while the activity is not in the foreground; onResume
     * builds a fresh one.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (this.fingerAuthDialog != null && this.fingerAuthDialog instanceof FingerAuthDialog) {
            this.fingerAuthDialog.dismiss();
        }
    }

}
