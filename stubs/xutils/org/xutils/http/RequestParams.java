/*
 * Stand-in for xUtils3's org.xutils.http.RequestParams: a URL and its body parameters, in the
 * order they were added.
 */
package org.xutils.http;

import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final String uri;
    private final Map<String, String> bodyParams = new LinkedHashMap<>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public Map<String, String> getBodyParams() {
        return bodyParams;
    }
}
