package com.jalritor.workpro.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import androidx.appcompat.app.AlertDialog;

/**
 * Clase auxiliar encargada de mostrar los diferentes tipos de "Alert Dialog" que se utilizaran
 * en el programa para comunicar al usuario de los eventos que van ocurriendo durante el uso de los diferentes
 * elementos que el programa pone a su disposición por medio de iconos de color junto al texto informativo.
 */
public class AlertDialogCreator {

    /**
     * Funcion encargada de crear un "Alert Dialog" con un color Rojo para indicar que ocurrio un
     * error o para avisar al usuario
     *
     * @param context - contexto de la actividad
     * @param title   - título de la cabecera
     * @param content - contenido
     * @param icon   - icono del "alert dialog"
     * @return AlertDialog.Builder
     */
    public static AlertDialog.Builder crearDialogError(Activity context, String title, String content, Drawable icon) {
        // Builds the dialog but does not show it. The caller adds buttons and calls create() or
        // show(). Both branches build the same dialog and differ only in the setIcon call, so a
        // null icon gives a dialog without an icon instead of failing.
        AlertDialog.Builder alertDialogbuilder = null;
        if (icon != null) {
            // The title is wrapped in a font tag with a red tone (#EF5350) and parsed as HTML, and
            // so is the content. Any "<" or "&" inside title or content is read as markup, so
            // plain text containing them has to be escaped before it is passed in.
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#EF5350'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false).setIcon(icon);
        } else {
            // Same dialog as the branch above but without setIcon. Any change to the title,
            // message or attributes must be repeated in both branches.
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#EF5350'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false);
        }
        // setCancelable(false) means the back button and touches outside the dialog do not close
        // it. The caller must add at least one button or dismiss the dialog in code, or the user
        // cannot leave it.
        return alertDialogbuilder;
    }

    /**
     * Funcion encargada de crear un "Alert Dialog" con un color Rojo más vivo para indicar que ocurrio un
     * error o para avisar al usuario
     *
     * @param context - contexto de la actividad
     * @param title   - título de la cabecera
     * @param content - contenido
     * @param icon   - icono del "alert dialog"
     * @return AlertDialog.Builder
     */
    public static AlertDialog.Builder crearDialogErrorVivid(Activity context, String title, String content, Drawable icon) {
        // Same rules as crearDialogError: HTML title and content, not cancelable, icon only when
        // not null. Only the title colour differs, a pure red (#FF0000).
        AlertDialog.Builder alertDialogbuilder = null;
        if (icon != null) {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#FF0000'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false).setIcon(icon);
        } else {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#FF0000'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false);
        }
        return alertDialogbuilder;
    }
    /**
     * Funcion encargada de crear un "Alert Dialog" con un color Naranja para mostrar las advertencias
     *
     * @param context - contexto de la actividad
     * @param title   - título de la cabecera
     * @param content - contenido
     * @param icon   - icono del "alert dialog"
     * @return AlertDialog.Builder
     */
    public static AlertDialog.Builder crearDialogWarning(Activity context, String title, String content, Drawable icon) {
        // Same rules as crearDialogError, with an orange title (#F57C00).
        AlertDialog.Builder alertDialogbuilder = null;
        if (icon != null) {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#F57C00'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false).setIcon(icon);
        } else {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#F57C00'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false);
        }
        return alertDialogbuilder;
    }
    /**
     * Funcion encargada de crear un "Alert Dialog" con un color Azul
     *
     * @param context - contexto de la actividad
     * @param title   - título de la cabecera
     * @param content - contenido
     * @param icon   - icono del "alert dialog"
     * @return AlertDialog.Builder
     */
    public static AlertDialog.Builder crearDialogPrimary(Activity context, String title, String content, Drawable icon) {
        // Same rules as crearDialogError, with a blue title (#1E88E5).
        AlertDialog.Builder alertDialogbuilder = null;
        if (icon != null) {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#1E88E5'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false).setIcon(icon);
        } else {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#1E88E5'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false);
        }
        return alertDialogbuilder;
    }

    /**
     * Funcion encargada de crear un "Alert Dialog" con un color Verde para mostrar operaciones
     * que sean exitosas
     *
     * @param context - contexto de la actividad
     * @param title   - título de la cabecera
     * @param content - contenido
     * @param icon   - icono del "alert dialog"
     * @return AlertDialog.Builder
     */
    public static AlertDialog.Builder crearDialogSuccess(Activity context, String title, String content, Drawable icon) {
        // Same rules as crearDialogError, with a green title (#388E3C).
        AlertDialog.Builder alertDialogbuilder = null;
        if (icon != null) {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#388E3C'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false).setIcon(icon);
        } else {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#388E3C'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false);
        }
        return alertDialogbuilder;
    }

    /**
     * Funcion encargada de crear un "Alert Dialog" con un color Gris para mostrar cosas de caracter Informativo
     * y que no entran dentro de las demás categorias
     *
     * @param context - contexto de la actividad
     * @param title   - título de la cabecera
     * @param content - contenido
     * @param icon   - icono del "alert dialog"
     * @return AlertDialog.Builder
     */
    public static AlertDialog.Builder crearDialogDefault(Activity context, String title, String content, Drawable icon) {
        // Same rules as crearDialogError, with a grey title (#9E9E9E). When the argument is an
        // Activity, Java picks this overload over the Context one because it is the more specific
        // type.
        AlertDialog.Builder alertDialogbuilder = null;
        if (icon != null) {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#9E9E9E'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false).setIcon(icon);
        } else {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#9E9E9E'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false);
        }
        return alertDialogbuilder;
    }

    /**
     * Funcion encargada de crear un "Alert Dialog" con un color Gris para mostrar cosas de caracter Informativo
     * y que no entran dentro de las demás categorias
     *
     * @param context - contexto de la actividad
     * @param title   - título de la cabecera
     * @param content - contenido
     * @param icon   - icono del "alert dialog"
     * @return AlertDialog.Builder
     */
    public static AlertDialog.Builder crearDialogDefault(Context context, String title, String content, Drawable icon) {
        // Context overload for callers that only hold a Context. The androidx AlertDialog needs a
        // context whose theme is an AppCompat theme, so a context without one fails when the
        // dialog is created.
        AlertDialog.Builder alertDialogbuilder = null;
        if (icon != null) {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#9E9E9E'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false).setIcon(icon);
        } else {
            alertDialogbuilder = new AlertDialog.Builder(context);
            // Título
            alertDialogbuilder.setTitle(Html.fromHtml("<font color='#9E9E9E'>" + title + "</font>"))
                    // Contenido
                    .setMessage(Html.fromHtml(content))
                    // Atributos
                    .setCancelable(false);
        }
        return alertDialogbuilder;
    }


}
