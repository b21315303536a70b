/*
 * Static factory that creates the Retrofit `APIService` proxy for `Constantes.BASE_URL` through
 * `RetrofitClient.getClient`.
 */
package com.jalritor.workpro.retrofit;

import com.jalritor.workpro.utils.Constantes;

public class ApiUtils {
    private static final String API_URL = Constantes.BASE_URL;

    private ApiUtils() {
    }

    public static APIService getAPIService() {
        return RetrofitClient.getClient(API_URL).create(APIService.class);
    }
}
