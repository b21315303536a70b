package com.jalritor.workpro.utils;

import java.text.SimpleDateFormat;

/**
 * Holder of shared constants. The private constructor at the end prevents instances.
 */
public class Constantes {

    /**
     * id del elemento de tipo "mesa" de los proyectos
     */
    public static final String ELEMENTO_TIPO_MESA = "1";

    /**
     * Tamaño de las peticiones paginadas de avances y planificación
     */
    public static final int TAMANYO_PETICION_AVANCE = 10000;
    /**
     * Page sizes for the paginated downloads. For example, 30000 planning rows need 10 requests of
     * 3000.
     */
    public static final int TAMANYO_PETICION_PLANIFICACION = 3000;
    /* URLs Planificación paginada*/
    public static final String BASE_URL = System.getProperty("workpro.api.url", "https://api.company.example/");
    /**
     * BASE_URL ends with "/" and the paths start without one, so joining them gives a single
     * separator.
     */
    public static final String URL_PETICION_PLANIFICACION_PAGINADA = BASE_URL + "api/GetPlanificacion";
    public static final String URL_PETICION_AVANCES_PAGINADA = BASE_URL + "api/GetAvances";


    /**
     * constantes API WebView para Android.
     */
    public static final String ANDROID_WEBVIEW_INTERFACE = "AndroidFunction";
    /**
     * "_" is the value used when there is no tracker id or project element id.
     */
    public static final String IDTRACKER_DEFAULT_VALUE = "_";
    public static final String IDELEMENTOPROYECTO_DEFAULT_VALUE = "_";

    public static final String CANTIDAD_DEFAULT_VALUE = "1";

    /**
     * Constates de las shared preferences de la aplicacion
     * (preferencias "Dispositivo").
     */
    public static final String SP = "Dispositivo";
    /**
     * Keys inside the "Dispositivo" preferences. Renaming one leaves the values already stored
     * under the old key unread.
     */
    public static final String USUARIO_SP = "Usuario";
    public static final String PASSWORD_SP = "Password";
    public static final String TOKEN = "Token";
    public static final String PROYECTO_ID_SP = "proyectoActivoId";
    public static final String PROYECTO_NOMBRE_SP = "proyectoActivoNombre";

    public static final String SINCRONIZACION_MAESTROS_SP = "sincronizacionMaestros";

    /**
     * Id por defecto de las mesas de la especialidad.
     */
    public static final String ID_MESAS_POR_DEFECTO_ESPECIALIDAD = "1";

    /**
     * El nombre del fichero del plano de los proyectos
     */
    public static final String NOMBRE_FICHERO_PLANO = "/plano.txt";

    /**
     * Constantes que solo deberian ser leidas no modificadas.
     */
    public static final String T_00_00_00 = "T00:00:00";
    public static final String VALOR_SELECIONADO = "valorSelecionado : ";
    public static final String COMENTARIOS = "Comentarios";
    public static final String SEPARADOR_HTML = "<br>";
    public static final String CODIGO_RESPUESTA = "Codigo Respuesta ";
    public static final String RESPUESTA_CORRECTA = "Respuesta Correcta";
    public static final String BBDD_CERRADO = "BBDD Conexion Cerrada";
    public static final String CURSOR_CERRADO = "Cursor Cerrado";
    public static final String ERROR = "ERROR";
    public static final String MENSAJE = "Mensaje";
    /**
     * Gives year-month-day with hyphens. Appending T_00_00_00 turns it into a date-time string at
     * midnight.
     */
    public static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");


    /**
     * Claves de sincronización, canal de notificaciones y nombre de la BBDD local.
     */
    public static final String ULTIMA_FECHA_SINCRONIZACION_INFORME = "UltimaFechaSincronizacionInforme";
    public static final String CHANNEL_NOTIFICATION_ID = "channelWorkPro";
    /**
     * Changing this name makes the app open a different database file instead of the existing one.
     */
    public static final String DB_LOCAL_NAME = "administracion";
    public static final String ULTIMA_FECHA_MODIFICACION_SERVIDOR = "UltimaFechaModificacionServidor";
    public static final String ULTIMA_FECHA_MODIFICACION_AVASUB_SERVIDOR = "UltimaFechaModAvaSubServidor";

    /**
     * Evita que se instancie la clase de constantes.
     */
    private Constantes() {
    }

}
