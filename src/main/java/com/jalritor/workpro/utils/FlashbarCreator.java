package com.jalritor.workpro.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;

import com.andrognito.flashbar.Flashbar;
import com.jalritor.workpro.R;

/**
 * Clase auxiliar encargada de mostrar los diferentes tipos de "Flashbars" que se utilizaran
 * en el programa para comunicar al usuario de los eventos que van ocurriendo durante el uso de los diferentes
 * elementos que el programa pone a su disposición por medio de iconos de color junto al texto informativo.
 */
public class FlashbarCreator {

    /**
     * funcion encargada de crear el flashbar para los casos de error del programa
     * los cuales son mostrados en las partes altas del "activity"
     *
     * @param context  - contexto de la actividad
     * @param title    - título de la cabecera
     * @param message  - contenido
     * @param duration - tiempo que el mensaje está visible en el Window
     * @param icon     - icono opcional; si es null el Flashbar se muestra sin icono
     * @return Flashbar "listo para mostrarse"
     */
    public static Flashbar CrearFlashbarError(Activity context, String title, String message, int duration, Drawable icon) {
        // Returns the built Flashbar without showing it, so the caller calls show(). Error bars
        // appear at the top on red_700. showIcon() and icon() are only called when an icon is
        // given, so a null icon gives a bar without an icon.
        Flashbar flashbar = null;
        if (icon != null) {
            flashbar = new Flashbar.Builder(context)
                    .gravity(Flashbar.Gravity.TOP)
                    .duration(duration)
                    .title(title)
                    .message(message)
                    .backgroundColorRes(R.color.red_700)
                    .showIcon()
                    .icon(icon)
                    .build();
        } else {
            // Same bar as above without the icon calls. Any change must be made in both branches.
            flashbar = new Flashbar.Builder(context)
                    .gravity(Flashbar.Gravity.TOP)
                    .duration(duration)
                    .title(title)
                    .message(message)
                    .backgroundColorRes(R.color.red_700)
                    .build();
        }
        return flashbar;
    }

    /**
     * funcion encargada de crear el flashbar para los casos por defecto del programa.
     * los cuales son mostrados en las partes bajas del "activity"
     *
     * @param context  - contexto de la actividad
     * @param title    - título de la cabecera
     * @param message  - contenido
     * @param duration - tiempo que el mensaje está visible en el Window
     * @param icon     - icono opcional; si es null el Flashbar se muestra sin icono
     * @return Flashbar "listo para mostrarse"
     */
    public static Flashbar CrearFlashbarDefault(Activity context, String title, String message, int duration, Drawable icon) {
        // Default bars appear at the bottom on grey_500. The rules are the same as
        // CrearFlashbarError: nothing is shown here, and the icon calls are made only when the
        // icon is not null.
        Flashbar flashbar = null;
        if (icon != null) {
            flashbar = new Flashbar.Builder(context)
                    .gravity(Flashbar.Gravity.BOTTOM)
                    .duration(duration)
                    .title(title)
                    .message(message)
                    .backgroundColorRes(R.color.grey_500)
                    .showIcon()
                    .icon(icon)
                    .build();
        } else {
            flashbar = new Flashbar.Builder(context)
                    .gravity(Flashbar.Gravity.BOTTOM)
                    .duration(duration)
                    .title(title)
                    .message(message)
                    .backgroundColorRes(R.color.grey_500)
                    .build();
        }

        return flashbar;
    }

    /**
     * funcion encargada de crear el flashbar para los casos de eventos exitosos (operaciones
     * satisfactorias) del programa.
     * los cuales son mostrados en las partes bajas del "activity"
     * @param context  - contexto de la actividad
     * @param title    - título de la cabecera
     * @param message  - contenido
     * @param duration - tiempo que el mensaje está visible en el Window
     * @param icon     - icono opcional; si es null el Flashbar se muestra sin icono
     * @return Flashbar "listo para mostrarse"
     */
    public static Flashbar CrearFlashbarSuccess(Activity context, String title, String message, int duration, Drawable icon) {
        // Success bars appear at the bottom on green_700, with the same icon rule as the other
        // builders.
        Flashbar flashbar = null;
        if (icon != null) {
            flashbar = new Flashbar.Builder(context)
                    .gravity(Flashbar.Gravity.BOTTOM)
                    .duration(duration)
                    .title(title)
                    .message(message)
                    .backgroundColorRes(R.color.green_700)
                    .showIcon()
                    .icon(icon)
                    .build();
        } else {
            flashbar = new Flashbar.Builder(context)
                    .gravity(Flashbar.Gravity.BOTTOM)
                    .duration(duration)
                    .title(title)
                    .message(message)
                    .backgroundColorRes(R.color.green_700)
                    .build();
        }
        return flashbar;
    }

    /**
     * funcion encargada de crear el flashbar para los casos de eventos exitosos (operaciones
     * satisfactorias) del programa.
     * los cuales son mostrados en las partes altas del "activity"
     * @param context  - contexto de la actividad
     * @param title    - título de la cabecera
     * @param message  - contenido
     * @param duration - tiempo que el mensaje está visible en el Window
     * @param icon     - icono opcional; si es null el Flashbar se muestra sin icono
     * @return Flashbar "listo para mostrarse"
     */
    public static Flashbar CrearFlashbarSuccessTop(Activity context, String title, String message, int duration, Drawable icon) {
        // Same colour and content as CrearFlashbarSuccess. Only the gravity differs: this one
        // appears at the top.
        Flashbar flashbar = null;
        if (icon != null) {
            flashbar = new Flashbar.Builder(context)
                    .gravity(Flashbar.Gravity.TOP)
                    .duration(duration)
                    .title(title)
                    .message(message)
                    .backgroundColorRes(R.color.green_700)
                    .showIcon()
                    .icon(icon)
                    .build();
        } else {
            flashbar = new Flashbar.Builder(context)
                    .gravity(Flashbar.Gravity.TOP)
                    .duration(duration)
                    .title(title)
                    .message(message)
                    .backgroundColorRes(R.color.green_700)
                    .build();
        }
        return flashbar;
    }
}
