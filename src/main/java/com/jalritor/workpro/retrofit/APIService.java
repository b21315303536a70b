package com.jalritor.workpro.retrofit;

import com.google.gson.JsonArray;
import com.jalritor.workpro.pojo.AvanceWorkPro;
import com.jalritor.workpro.pojo.ComentarioWorkPro;
import com.jalritor.workpro.pojo.ResponseAvanceWorkPro;
import com.jalritor.workpro.pojo.ResponseComentariosWorkPro;
import com.jalritor.workpro.pojo.ResponseToken;
import com.jalritor.workpro.pojo.elementos.TiposElementosUnidadesAvances;
import com.jalritor.workpro.pojo.subcontrata.AvanceSubcontratasPOST;
import com.jalritor.workpro.pojo.subcontrata.ResponseAvanceSubcontrataPost;
import com.jalritor.workpro.pojo.subcontrata.SubcontratasGET;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface APIService {

    //Generamos el authorizeToken
    @GET("/api/GenerarToken")
    Call<ResponseToken> GenerarToken(
            @Query("user") String usuario,
            @Query("password") String password
    );

    //Avances de subcontratas y recursos
    //Obtenemos JsonArray de avances de subcontratas y recursos del proyecto
    @GET("/api/GetAvancesSubcontratasRecursos")
    Call<JsonArray> GetAvancesSubcontratasRecursos(
            @Query("authorizeToken") String authorizeToken,
            @Query("idProyecto") String idProyecto,
            @Query("usuario") String usuario,
            @Query("fechaModificacion") String fechaModificacion
    );

    //Comentarios
    //Obtenemos JsonArray de comentarios
    @GET("/api/GetComentarios")
    Call<JsonArray> GetComentariosWorkPro(
            @Query("authorizeToken") String authorizeToken,
            @Query("usuario") String usuario,
            @Query("fechaModificacion") String fechaModificacion
    );

    //Elementos
    //Obtenemos JsonArray de elementos del proyecto
    @GET("/api/GetElementosProyectos")
    Call<JsonArray> GetElementosProyectos(
            @Query("authorizeToken") String authorizeToken,
            @Query("idProyecto") String idProyecto
    );

    //Equipos
    //Obtenemos JsonArray de equipos de los procesos
    @GET("/api/GetProcesosEquipos")
    Call<JsonArray> GetProyProcesosEquipos(
            @Query("authorizeToken") String authorizeToken
    );

    //Planificación Informe
    //Obtenemos JsonArray de informe de planificación del proyecto
    @GET("/api/GetInformePlanificacionProyecto")
    Call<JsonArray> GetInformePlanificacionProyecto(
            @Query("authorizeToken") String authorizeToken,
            @Query("idProyecto") String idProyecto,
            @Query("culture") String culture,
            @Query("tipo") String tipo
    );

    //Numeración
    //Obtenemos JsonArray de numeración de trackers del proyecto
    @GET("/api/GetNumeracionTrackers")
    Call<JsonArray> GetNumeracionTrackers(
            @Query("authorizeToken") String authorizeToken,
            @Query("idProyecto") String idProyecto
    );

    //Categorías
    //Obtenemos JsonArray de categorías de procesos
    @GET("/api/GetProcesosCategorias")
    Call<JsonArray> GetProyectosProcesosCategoriasWorkPro(
            @Query("authorizeToken") String authorizeToken
    );

    //Colores Procesos
    //Obtenemos JsonArray de colores de procesos del proyecto
    @GET("/api/GetProyectosProcesosColores")
    Call<JsonArray> GetProyectosProcesosColores(
            @Query("authorizeToken") String authorizeToken,
            @Query("idProyecto") String idProyecto
    );

    //Proyectos
    //Obtenemos JsonArray de proyectos del usuario
    @GET("/api/GetProyectos")
    Call<JsonArray> GetProyectosWorkPro(
            @Query("authorizeToken") String authorizeToken,
            @Query("usuario") String usuario
    );

    //Reparto de procesos
    //Obtenemos reparto de procesos de la especialidad del proyecto
    @GET("/api/GetRepartoProceso")
    Call<JsonArray> GetRepartoProceso(
            @Query("authorizeToken") String authorizeToken,
            @Query("idProyectoEspecialidad") String idProyectoEspecialidad
    );

    //SS.FF
    //Obtenemos SS.FF activos
    @GET("/api/GetSSFFActiveBulk")
    Call<JsonArray> GetSSFFActiveBulk(
            @Query("authorizeToken") String authorizeToken
    );

    @GET("/api/GetSubcontratasProyectoProceso")
    Call<SubcontratasGET> GetSubcontratasProyectoProceso(
            @Query("authorizeToken") String authorizeToken,
            @Query("idProyecto") String idProyecto,
            @Query("idUsuario") String idUsuario
    );

    //Tipos Elementos
    //Obtenemos tipos de elementos
    @GET("/api/GetTiposElementosUnidadesAvances")
    Call<TiposElementosUnidadesAvances> GetTiposElementosUnidadesAvances(
            @Query("authorizeToken") String authorizeToken
    );

    //Trackers Borrados
    //Obtenemos JsonArray de trackers borrados del proyecto
    @GET("/api/GetAvancesBorrados")
    Call<JsonArray> GetTrackersAvancesBorrados(
            @Query("authorizeToken") String authorizeToken,
            @Query("idProyecto") String idProyecto
    );

    //Ultima Fecha Avance
    @GET("/api/GetUltimaFechaAvance")
    Call<JsonArray> GetUltimaFechaAvance(
            @Query("authorizeToken") String authorizeToken,
            @Query("idProyecto") String idProyecto
    );

    //POST

    //Avance
    //Enviamos avances desde WorkPro
    @Headers("Content-Type: application/json")
    @POST("/api/PostAvanceWorkPro")
    Call<ResponseAvanceWorkPro> PostAvanceWorkPro(
            @Query("authorizeToken") String authorizeToken,
            @Body List<AvanceWorkPro> avances
    );

    //Enviamos avance subcontrata desde WorkPro
    @Headers("Content-Type: application/json")
    @POST("/api/PostSubcontrataRecursos")
    Call<ResponseAvanceSubcontrataPost> PostSubcontrataRecursos(
            @Query("authorizeToken") String authorizeToken,
            @Body List<AvanceSubcontratasPOST> avances
    );

    //Comentarios
    //Enviamos comentarios desde WorkPro
    @Headers("Content-Type: application/json")
    @POST("/api/PostComentariosWorkPro")
    Call<ResponseComentariosWorkPro> PostComentariosWorkPro(
            @Query("authorizeToken") String authorizeToken,
            @Body List<ComentarioWorkPro> comentarios
    );
}
