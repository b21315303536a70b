package com.jalritor.workpro.retrofit;

public class ApiUtils {
    private static final String API_URL = "https://api.service.example/";

    private ApiUtils() {
    }

    public static APIService getAPIService() {
        return RetrofitClient.getClient(API_URL).create(APIService.class);
    }
}
