/*
 * Wraps one shared Gson configured to read and write dates as "yyyy-MM-dd HH:mm:ss". fromJson
 * suits plain classes, while fromJsonType takes a full Type, which generic targets such as a List
 * of a model need.
 */
package com.ixsanex.sdk.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class GsonHelper {

    public static GsonHelper instance = new GsonHelper();

    public Gson gson;

    public GsonHelper() {
        GsonBuilder builder = new GsonBuilder();
        builder.setDateFormat("yyyy-MM-dd HH:mm:ss");
        gson = builder.create();
    }

    public static GsonHelper getInstance() {
        return instance;
    }


    public <T> T fromJson(String jsonString, Class<T> t) {
        return gson.fromJson(jsonString, t);
    }

    public <T> T fromJsonType(String jsonString, Type typeOfT) {
        return gson.fromJson(jsonString, typeOfT);
    }

    public String toJson(Object o) {
        return gson.toJson(o);
    }
}
