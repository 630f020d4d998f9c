/*
 * Gson-mapped weather reply: session id plus city name, temperatures as strings and a condition
 * icon link.
 */
package com.teltavia.zhongxian.dataclass;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class WeatherDataClass extends DataClass {
    @Expose public String sessionId;
    @Expose public WeatherInfo data;
    public int code;
    public String message;


    public static class WeatherInfo implements Serializable{
        private static final long serialVersionUID = 1L;
        @Expose public String cityName;
        @Expose public String tmpMax;
        @Expose public String tmpMin;
        @Expose public String tmpNow;
        @Expose public String conditionIconUrl;

    }
}
