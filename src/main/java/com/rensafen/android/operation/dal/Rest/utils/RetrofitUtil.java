package com.rensafen.android.operation.dal.Rest.utils;

import android.content.Context;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit client the data layer creates RestUtils from, reading and writing JSON with
 * Gson as the models' annotations describe.
 */
public class RetrofitUtil {
    private final Context context;

    public RetrofitUtil(Context context) {
        this.context = context;
    }

    public Retrofit retrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
