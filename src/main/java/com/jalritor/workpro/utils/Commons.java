package com.jalritor.workpro.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.jalritor.workpro.pojo.enums.LocaleWorkPro;

/**
 * Clase que contiene la lógica de ciertas funciones comunes al resto de Activities
 */
public class Commons {
    /**
     * Tag para poder utilizarlos en Logs
     */
    private static final String TAG = "Commons";
    /**
     * Permiso para escribir en memoria a la actividad
     */
    public static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Permiso para leer en memoria a la actividad
     */
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 2;


    /**
     * Función encargada de comprobar si hay conexion o no
     *
     * @param context
     * @return true si tiene conexion, false si no tiene
     */
    public static boolean isOnline(Context context) {
        // getActiveNetworkInfo returns null when there is no default network, and the check below
        // treats that as offline.
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // All three must hold, so a network that exists but is unavailable or still connecting
        // counts as offline.
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }

    /**
     * Funcion auxiliar que comprobará y solicitará los permisos requeridos por la actividad para
     * un funcionamiento adecuado de la misma tales como leer o escribir en memoria
     *
     * @param activity actividad a la cual queremos añadir los permisos solicitados
     */
    public static void validatePermisions(Activity activity) {
        // Each permission is checked and requested on its own, with its own request code (1 for
        // write, 2 for read), so onRequestPermissionsResult can tell the two answers apart.
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Solo se solicita el permiso si no hay que mostrar una explicación al usuario
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When the system says a rationale should be shown, this method requests nothing
                // and the permission stays denied.
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
        if (ContextCompat.checkSelfPermission(activity,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Solo se solicita el permiso si no hay que mostrar una explicación al usuario
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);
            }
        }
    }

    /**
     * Funcion auxiliar que dado un long que representa el peso en bytes de cierto fichero lo convierte
     * a un formato mas entendible para el usuario final
     *
     * @param bytes tamaño en bytes del archivo
     * @return el peso en bytes del fichero representado de manera más entendible para el usuario en formato
     * String.
     */
    public static String humanReadableByteCountSI(long bytes) {
        // The sign is kept apart so the scaling works on the absolute value. Long.MIN_VALUE is
        // mapped to Long.MAX_VALUE because Math.abs would return it unchanged and still negative.
        String s = bytes < 0 ? "-" : "";
        long b = bytes == Long.MIN_VALUE ? Long.MAX_VALUE : Math.abs(bytes);
        // Thresholds are 999950 rather than 1000000, so values that would round to "1000.0" move
        // to the next unit. 999949 gives "999.9 kB", while 999950 gives "1.0 MB" (999950 / 1000 =
        // 999, then 0.999 rounds to 1.0). 1234567 becomes 1234 and prints "1.2 MB". Below 1000 the
        // original bytes value is printed, so -5 gives "-5 B". Long.MAX_VALUE is 9223372 after
        // four divisions and prints "9.2 EB". The decimal separator follows the default locale.
        return b < 1000L ? bytes + " B"
                : b < 999950L ? String.format("%s%.1f kB", s, b / 1e3)
                : (b /= 1000) < 999950L ? String.format("%s%.1f MB", s, b / 1e3)
                : (b /= 1000) < 999950L ? String.format("%s%.1f GB", s, b / 1e3)
                : (b /= 1000) < 999950L ? String.format("%s%.1f TB", s, b / 1e3)
                : (b /= 1000) < 999950L ? String.format("%s%.1f PB", s, b / 1e3)
                : String.format("%s%.1f EB", s, b / 1e6);
    }

    /**
     * Funcion auxiliar encargada de comprobar en que idioma se ha seleccionado el usuario la app y por lo tanto
     * cual debe de ser el locale por defecto, por defecto el locale por defecto para nuestro programa siempre
     * ha de ser "Español" a no ser que el usuario haya seleccionado específicamente el "Inglés"
     *
     * @param idioma String con el idioma de la solicitud
     * @return String con el locale
     */
    public static String ComprobarLocale(String idioma) {
        String locale = "";
        // A null idioma throws NullPointerException in the switch. Any code other than "es" or
        // "en" falls back to "es".
        switch (idioma) {
            case "es":
                locale = LocaleWorkPro.ES.getLocale();
                break;
            case "en":
                locale = LocaleWorkPro.EN.getLocale();
                break;
            default:
                locale = "es";
        }

        // With the cases above, the empty branch is reached only if an enum locale is null or
        // empty.
        if(!TextUtils.isEmpty(locale)) {
            Log.d(TAG, "LOCALE ESTABLECIDO --> "+locale);
        } else {
            Log.d(TAG,"LOCALE ESTABLECIDO --> NULO");
        }

        return locale;
    }


}
