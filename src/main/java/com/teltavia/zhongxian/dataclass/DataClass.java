package com.teltavia.zhongxian.dataclass;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Type;

/**
 * Base of the portal payloads. Only @Expose fields are read from the JSON, so a subclass field
 * without @Expose (e.g. WeatherDataClass.code) is left alone.
 */
public class DataClass {
    /**
     * The portal's result code as text, e.g. "999992" when the token is not valid.
     */
    @Expose public String code;
    @Expose public String msg;

    /**
     * Fills this object (and not a new one) from the JSON text and returns it. Keys absent from
     * the text keep their current values.
     */
    public DataClass getDataClassFromStr(String str) {
        Gson gson = new GsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .registerTypeAdapter(getClass(), new InstanceCreator<DataClass>() {
                    @Override
                    public DataClass createInstance(Type type) {
                        return DataClass.this;
                    }
                })
                .create();
        return gson.fromJson(str, getClass());
    }
}
