/*
 * A stand-in of the company's API, written for this project: the real API can't be had here.
 * It loads its own data file (users, projects, processes, teams, planning, progress, ...),
 * answers each endpoint the app calls from that data filtered by the request's parameters,
 * checks the authorizeToken, keeps what the app posts in memory and returns it on later reads,
 * and serves each project's site plan (plano-<idproyespec>.json next to the data file).
 */
package apistandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class ApiStandIn {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");

    private final HttpServer server;
    private final Path dir;
    private final JsonObject data;
    /** Planning rows, one per team and day of each range in the data file. */
    private final JsonArray planificacion = new JsonArray();
    /** Stores that posts add to: progress, comments, subcontractor resources. */
    private final JsonArray avances, comentarios, avancesSub;
    private int nextId = 10000;

    private ApiStandIn(int port, Path dataFile) throws IOException {
        dir = dataFile.toAbsolutePath().getParent();
        data = JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject();
        avances = data.getAsJsonArray("avances").deepCopy();
        comentarios = data.getAsJsonArray("comentarios").deepCopy();
        avancesSub = data.getAsJsonArray("avancesSubcontratas").deepCopy();
        int n = 1;
        for (JsonElement e : data.getAsJsonArray("planificacion")) {
            JsonObject r = e.getAsJsonObject();
            JsonObject equipo = first(data.getAsJsonArray("equipos"), o -> Objects.equals(s(o, "id"), s(r, "idEquipo")));
            for (LocalDate d = LocalDate.parse(s(r, "desde")); !d.isAfter(LocalDate.parse(s(r, "hasta"))); d = d.plusDays(1)) {
                JsonObject p = new JsonObject();
                p.addProperty("idEquipo", s(equipo, "id"));
                p.addProperty("nombreEquipo", s(equipo, "nombreEquipo"));
                p.addProperty("idProyectoEspecialidad", s(equipo, "idProyectoEspecialidad"));
                p.addProperty("idProceso", s(equipo, "idProceso"));
                p.addProperty("idCategoria", s(equipo, "idCategoria"));
                p.addProperty("alias", s(equipo, "alias"));
                p.addProperty("idUsuario", s(equipo, "idUsuario"));
                p.add("rendimiento", r.get("rendimiento"));
                p.addProperty("fechaPlan", d + "T00:00:00");
                p.addProperty("idNumerico", n++);
                p.addProperty("idProyectoProceso", s(equipo, "idProyectoProceso"));
                p.addProperty("idUsuarioDelegado", s(equipo, "idUsuarioDelegado"));
                planificacion.add(p);
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ApiStandIn start(int port, Path dataFile) {
        try {
            return new ApiStandIn(port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws InterruptedException {
        ApiStandIn api = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println(api.baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String rawQuery = ex.getRequestURI().getRawQuery();
            Map<String, String> q = new HashMap<>();
            if (rawQuery != null) {
                for (String kv : rawQuery.split("&")) {
                    int i = kv.indexOf('=');
                    if (i > 0) {
                        // '+' stays '+': the app builds some URLs by hand with the raw Base64 token.
                        q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
                    }
                }
            }
            String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
            if (path.startsWith("/planos/")) {
                Path plan = dir.resolve("plano-" + path.substring(8).replace(".json", "") + ".json");
                if (Files.isRegularFile(plan)) {
                    send(ex, 200, Files.readString(plan));
                } else {
                    send(ex, 404, "{\"Message\":\"No plan\"}");
                }
                return;
            }
            String op = path.startsWith("/api/") ? path.substring(5) : path;
            if (op.equals("GenerarToken")) {
                JsonObject r = new JsonObject();
                boolean ok = usuario(q.get("user"), q.get("password")) != null;
                r.addProperty("Status", ok ? "Success" : "Error");
                r.addProperty("AuthorizeToken", ok ? token(q.get("user"), q.get("password")) : null);
                r.addProperty("Result", ok ? "Token generado" : "Usuario o contraseña incorrectos");
                send(ex, 200, r.toString());
                return;
            }
            JsonObject user = usuarioDeToken(q.get("authorizeToken"));
            if (user == null) {
                send(ex, 401, "{\"Message\":\"Authorization has been denied for this request.\"}");
                return;
            }
            JsonElement body = ex.getRequestMethod().equals("POST")
                    ? JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)) : null;
            JsonElement r = answer(op, q, base, user, body);
            send(ex, r == null ? 404 : 200, r == null ? "{\"Message\":\"No such endpoint\"}" : r.toString());
        } catch (RuntimeException e) {
            send(ex, 500, "{\"Message\":" + new JsonPrimitive(String.valueOf(e)) + "}");
        }
    }

    private JsonElement answer(String op, Map<String, String> q, String base, JsonObject user, JsonElement body) {
        String idProyecto = q.get("idProyecto");
        switch (op) {
            case "GetSSFFActiveBulk": {
                JsonArray r = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("usuarios")) {
                    JsonObject u = e.getAsJsonObject().deepCopy();
                    u.remove("password");
                    u.remove("proyectos");
                    r.add(u);
                }
                return r;
            }
            case "GetProyectos": {
                JsonObject u = first(data.getAsJsonArray("usuarios"), o -> Objects.equals(s(o, "userId"), q.get("usuario")));
                Set<String> mine = u == null ? Set.of() : proyectosDe(u);
                JsonArray r = where(data.getAsJsonArray("proyectos"), o -> mine.contains(s(o, "idproyespec")));
                r.forEach(e -> e.getAsJsonObject().addProperty("urlGeoJson", base + "planos/" + s(e.getAsJsonObject(), "idproyespec") + ".json"));
                return r;
            }
            case "GetProcesosCategorias":
            case "GetProcesosEquipos":
                return where(data.getAsJsonArray(op.equals("GetProcesosEquipos") ? "equipos" : "procesosCategorias"),
                        o -> proyectosDe(user).contains(s(o, "idProyectoEspecialidad")));
            case "GetTiposElementosUnidadesAvances": {
                JsonObject r = new JsonObject();
                r.add("elementos", data.get("elementos"));
                r.add("unidades", data.get("unidades"));
                return r;
            }
            case "GetElementosProyectos": {
                // The app sends its project (idproyespec); elements belong to the project's id.
                Set<String> ids = where(data.getAsJsonArray("proyectos"), o -> Objects.equals(s(o, "idproyespec"), idProyecto))
                        .asList().stream().map(e -> s(e.getAsJsonObject(), "id")).collect(Collectors.toSet());
                return where(data.getAsJsonArray("elementosProyectos"), o -> ids.contains(s(o, "idProyecto")) || Objects.equals(s(o, "idProyecto"), idProyecto));
            }
            case "GetRepartoProceso": {
                Set<String> procesos = procesosDe(q.get("idProyectoEspecialidad"));
                return where(data.getAsJsonArray("reparto"), o -> procesos.contains(s(o, "ProyectoProceso_Id")));
            }
            case "GetNumeracionTrackers":
            case "GetProyectosProcesosColores":
                return where(data.getAsJsonArray(op.equals("GetNumeracionTrackers") ? "numeracionTrackers" : "colores"),
                        o -> Objects.equals(s(o, "idProyectoEspecialidad"), idProyecto));
            case "GetPlanificacion": {
                String u = q.get("idUsuario");
                return pagina(where(planificacion, o -> Objects.equals(s(o, "idProyectoEspecialidad"), idProyecto)
                        && (Objects.equals(u, s(o, "idUsuario")) || Objects.equals(u, s(o, "idUsuarioDelegado")))), q, base + "api/" + op);
            }
            case "GetAvances": {
                JsonArray r = where(avances, o -> Objects.equals(s(o, "idProyectoEspecialidad"), idProyecto) && !borrado(o)
                        && desde(o, q.get("fechaModificacion")));
                r.forEach(e -> e.getAsJsonObject().remove("borrado"));
                return pagina(r, q, base + "api/" + op);
            }
            case "GetAvancesBorrados": {
                JsonArray r = new JsonArray();
                for (JsonElement e : where(avances, o -> Objects.equals(s(o, "idProyectoEspecialidad"), idProyecto) && borrado(o))) {
                    JsonObject a = e.getAsJsonObject(), b = new JsonObject();
                    b.addProperty("id", Integer.parseInt(s(a, "id")));
                    for (String k : new String[]{"idProyectoEspecialidad", "idProyectoProceso", "idTracker", "fechaAutomatica", "idCategoria", "idProceso"}) {
                        b.add(k, a.get(k));
                    }
                    b.add("usuario", a.get("idUsuario"));
                    b.addProperty("borrado", 1);
                    r.add(b);
                }
                return r;
            }
            case "GetUltimaFechaAvance": {
                JsonObject ultima = null;
                for (JsonElement e : where(avances, o -> Objects.equals(s(o, "idProyectoEspecialidad"), idProyecto))) {
                    if (ultima == null || s(e.getAsJsonObject(), "fechaAutomatica").compareTo(s(ultima, "fechaAutomatica")) > 0) {
                        ultima = e.getAsJsonObject();
                    }
                }
                JsonArray r = new JsonArray();
                if (ultima != null) {
                    JsonObject f = new JsonObject();
                    f.addProperty("id", Integer.parseInt(s(ultima, "id")));
                    f.addProperty("idProyectoEspecialidad", idProyecto);
                    f.add("fechaAutomatica", ultima.get("fechaAutomatica"));
                    r.add(f);
                }
                return r;
            }
            case "PostAvanceWorkPro": {
                JsonArray respuesta = new JsonArray();
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject a = e.getAsJsonObject(), r = new JsonObject();
                    String tracker = s(a, "idTracker");
                    r.add("idApp", a.get("idApp"));
                    // A tracker already done for the process is not stored twice: "-1" tells the
                    // app to drop its copy, and the stored one comes back with GetAvances.
                    if (tracker != null && !tracker.isEmpty() && !tracker.equals("_") && first(avances, o -> !borrado(o)
                            && Objects.equals(s(o, "idProyectoEspecialidad"), s(a, "idproyespec"))
                            && Objects.equals(s(o, "idProyectoProceso"), s(a, "idProyectoProceso")) && tracker.equals(s(o, "idTracker"))) != null) {
                        r.addProperty("idServidor", "-1");
                        r.add("fechaModificacion", JsonNull.INSTANCE);
                    } else {
                        JsonObject n = new JsonObject();
                        n.addProperty("id", String.valueOf(nextId++));
                        n.add("idProyectoEspecialidad", a.get("idproyespec"));
                        for (String k : new String[]{"idProyectoProceso", "idUsuario", "idEquipo", "idTracker"}) {
                            n.add(k, a.get(k));
                        }
                        n.addProperty("fechaAvance", dia(s(a, "fecha")));
                        n.addProperty("fechaAutomatica", ahora());
                        n.add("idAppAndroid", a.get("idApp"));
                        for (String k : new String[]{"idCategoria", "idProceso", "subcampo", "idElementoProyecto", "cantidad", "puntoMedio"}) {
                            n.add(k, a.get(k));
                        }
                        avances.add(n);
                        r.add("idServidor", n.get("id"));
                        r.add("fechaModificacion", n.get("fechaAutomatica"));
                    }
                    respuesta.add(r);
                }
                return respuestaPost(respuesta);
            }
            case "PostComentariosWorkPro": {
                JsonArray respuesta = new JsonArray();
                String[] clave = {"idUsuario", "idProyectoEspecialidad", "idProyectoCategoria", "idProyectoProceso", "idEquipo", "tipoComentario"};
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject c = e.getAsJsonObject();
                    String fecha = dia(s(c, "fechaAvance"));
                    // One comment per user, team, process, day and type: sending it again updates it.
                    JsonObject n = first(comentarios, o -> Objects.equals(fecha, s(o, "fechaAvance"))
                            && Arrays.stream(clave).allMatch(k -> Objects.equals(s(o, k), s(c, k))));
                    if (n == null) {
                        n = new JsonObject();
                        n.addProperty("id", String.valueOf(nextId++));
                        for (String k : clave) {
                            n.add(k, c.get(k));
                        }
                        n.addProperty("fechaAvance", fecha);
                        comentarios.add(n);
                    }
                    n.add("comentario", c.get("comentario"));
                    n.addProperty("fechaAutomatica", ahora());
                    JsonObject r = new JsonObject();
                    r.add("idApp", c.get("idApp"));
                    r.add("idServidor", n.get("id"));
                    respuesta.add(r);
                }
                return respuestaPost(respuesta);
            }
            case "GetComentarios":
                return where(comentarios, o -> Objects.equals(s(o, "idUsuario"), q.get("usuario")) && desde(o, q.get("fechaModificacion")));
            case "GetInformePlanificacionProyecto":
                return informe(idProyecto, "D".equals(q.get("tipo")));
            case "GetSubcontratasProyectoProceso": {
                String u = q.get("idUsuario");
                JsonObject r = new JsonObject();
                r.add("listaSubcontratas", where(data.getAsJsonArray("subcontratas"), o -> Objects.equals(s(o, "idProyectoEspecialidad"), idProyecto)
                        && (Objects.equals(u, s(o, "idUsuario")) || Objects.equals(u, s(o, "idUsuDelegado")))));
                r.add("listaRecursos", data.get("recursos"));
                return r;
            }
            case "PostSubcontrataRecursos": {
                JsonArray respuesta = new JsonArray();
                for (JsonElement e : body.getAsJsonArray()) {
                    JsonObject a = e.getAsJsonObject(), n = new JsonObject(), r = new JsonObject();
                    n.addProperty("id", nextId++);
                    n.add("idProyectoProceso", a.get("idProyectoProceso"));
                    n.add("idSubcontrata", a.get("idSubcontrata"));
                    n.addProperty("fecha", dia(s(a, "fecha")));
                    n.add("idTipo", a.get("idTipo"));
                    n.addProperty("cantidad", (int) Math.round(Double.parseDouble(s(a, "cantidad"))));
                    n.addProperty("fechaAutomatica", ahora());
                    n.add("idUsuarioSubida", a.get("idUsuarioSubida"));
                    n.add("idAppAndroid", a.get("idAppAndroid"));
                    avancesSub.add(n);
                    r.add("idApp", a.get("idAppAndroid"));
                    r.addProperty("idServidor", s(n, "id"));
                    r.add("fechaModificacion", n.get("fechaAutomatica"));
                    respuesta.add(r);
                }
                return respuestaPost(respuesta);
            }
            case "GetAvancesSubcontratasRecursos": {
                Set<String> procesos = procesosDe(idProyecto);
                return where(avancesSub, o -> procesos.contains(s(o, "idProyectoProceso"))
                        && Objects.equals(s(o, "idUsuarioSubida"), q.get("usuario")) && desde(o, q.get("fechaModificacion")));
            }
            default:
                return null;
        }
    }

    /**
     * Plan and consolidated quantities per team, process, category, month and year: the whole plan
     * and all progress (tipo R), or both only up to today (tipo D).
     */
    private JsonArray informe(String idProyecto, boolean hastaHoy) {
        String hoy = LocalDate.now() + "T00:00:00";
        Map<String, double[]> totales = new TreeMap<>();
        for (int i = 0; i < 2; i++) {
            JsonArray filas = i == 0 ? planificacion : avances;
            String fecha = i == 0 ? "fechaPlan" : "fechaAvance";
            for (JsonElement e : filas) {
                JsonObject o = e.getAsJsonObject();
                if (!Objects.equals(idProyecto, s(o, "idProyectoEspecialidad")) || borrado(o) || (hastaHoy && s(o, fecha).compareTo(hoy) > 0)) {
                    continue;
                }
                String clave = s(o, "idEquipo") + "|" + s(o, "idProyectoProceso") + "|" + s(o, "idCategoria") + "|" + s(o, fecha).substring(0, 7);
                String cantidad = i == 0 ? s(o, "rendimiento") : s(o, "cantidad");
                totales.computeIfAbsent(clave, k -> new double[2])[i] +=
                        cantidad == null || cantidad.isEmpty() ? 1 : Double.parseDouble(cantidad);
            }
        }
        JsonArray r = new JsonArray();
        totales.forEach((clave, t) -> {
            String[] c = clave.split("\\|");
            JsonObject o = new JsonObject();
            o.addProperty("idEquipo", c[0]);
            o.addProperty("idProyectoProceso", c[1]);
            o.addProperty("idCategoria", c[2]);
            o.addProperty("planTotal", Math.round(t[0]));
            o.addProperty("consolidadoTotal", Math.round(t[1]));
            o.addProperty("mes", Integer.parseInt(c[3].substring(5)));
            o.addProperty("anyo", Integer.parseInt(c[3].substring(0, 4)));
            r.add(o);
        });
        return r;
    }

    /** {data, paging:{next}}: page (from 1) of pageSize rows; next repeats the query with page+1. */
    private static JsonObject pagina(JsonArray filas, Map<String, String> q, String url) {
        int size = Integer.parseInt(q.getOrDefault("pageSize", "10000"));
        int page = Integer.parseInt(q.getOrDefault("page", "1"));
        JsonArray data = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(filas.size(), page * size); i++) {
            data.add(filas.get(i));
        }
        JsonObject r = new JsonObject(), paging = new JsonObject();
        r.add("data", data);
        if (page * size < filas.size()) {
            Map<String, String> next = new TreeMap<>(q);
            next.put("page", String.valueOf(page + 1));
            paging.addProperty("next", url + "?" + next.entrySet().stream()
                    .map(kv -> kv.getKey() + "=" + URLEncoder.encode(kv.getValue(), StandardCharsets.UTF_8))
                    .collect(Collectors.joining("&")));
        } else {
            paging.add("next", JsonNull.INSTANCE);
        }
        r.add("paging", paging);
        return r;
    }

    private static JsonObject respuestaPost(JsonArray respuesta) {
        JsonObject r = new JsonObject();
        r.addProperty("message", "OK");
        r.addProperty("status", true);
        r.add("response", respuesta);
        return r;
    }

    private JsonObject usuario(String user, String password) {
        return user == null ? null : first(data.getAsJsonArray("usuarios"), o -> Objects.equals(s(o, "userId"), user) && Objects.equals(s(o, "password"), password));
    }

    /** The token LoginActivity.getToken makes: Base64(Base64(user) + "##" + Base64(password)). */
    private static String token(String user, String password) {
        Base64.Encoder b = Base64.getEncoder();
        return b.encodeToString((b.encodeToString(user.getBytes(StandardCharsets.UTF_8)) + "##"
                + b.encodeToString(password.getBytes(StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8));
    }

    /** The user whose user and password make this token. */
    private JsonObject usuarioDeToken(String token) {
        return first(data.getAsJsonArray("usuarios"), o -> token(s(o, "userId"), s(o, "password")).equals(token));
    }

    private static Set<String> proyectosDe(JsonObject user) {
        return user.getAsJsonArray("proyectos").asList().stream().map(JsonElement::getAsString).collect(Collectors.toSet());
    }

    private Set<String> procesosDe(String idProyecto) {
        return where(data.getAsJsonArray("procesosCategorias"), o -> Objects.equals(s(o, "idProyectoEspecialidad"), idProyecto))
                .asList().stream().map(e -> s(e.getAsJsonObject(), "id")).collect(Collectors.toSet());
    }

    private static boolean borrado(JsonObject o) {
        return o.has("borrado") && o.get("borrado").getAsInt() == 1;
    }

    /** Changed on or after the date given (the app sends "yyyy-MM-dd", "yyyy-MM-ddTHH:mm:ss" or with a space). */
    private static boolean desde(JsonObject o, String fecha) {
        return fecha == null || fecha.isEmpty() || s(o, "fechaAutomatica").compareTo(fecha.replace(' ', 'T')) >= 0;
    }

    private static String dia(String fecha) {
        return fecha == null || fecha.contains("T") ? fecha : fecha + "T00:00:00";
    }

    private static String ahora() {
        return LocalDateTime.now().format(STAMP);
    }

    private static String s(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonArray where(JsonArray a, Predicate<JsonObject> p) {
        JsonArray r = new JsonArray();
        for (JsonElement e : a) {
            if (p.test(e.getAsJsonObject())) {
                r.add(e.getAsJsonObject().deepCopy());
            }
        }
        return r;
    }

    private static JsonObject first(JsonArray a, Predicate<JsonObject> p) {
        for (JsonElement e : a) {
            if (p.test(e.getAsJsonObject())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static void send(HttpExchange ex, int code, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(b);
        }
    }
}
