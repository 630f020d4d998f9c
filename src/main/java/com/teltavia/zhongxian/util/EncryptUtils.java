/*
 * Builds an xUtils request whose body holds every given parameter plus a sign field computed from
 * those parameters with MD5.
 */
package com.teltavia.zhongxian.util;

import org.xutils.http.RequestParams;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * 带签名的请求参数
 */
public class EncryptUtils {

    private static EncryptUtils instance;

    public static synchronized EncryptUtils getInstance() {
        if (instance == null) {
            instance = new EncryptUtils();
        }
        return instance;
    }

    /**
     * 把map中的参数全部放进请求体，并加上签名 sign：
     * 按key升序把参数拼成 k1=v1&k2=v2...（null值按空串），取UTF-8字节的MD5，32位小写十六进制
     */
    public RequestParams getMD5(TreeMap<String, Object> map, String url) throws NoSuchAlgorithmException {
        RequestParams params = new RequestParams(url);
        StringBuilder sb = new StringBuilder();
        // TreeMap iterates keys in ascending order, which fixes the text that gets signed.
        // Example: {b=2, a=null} yields "a=&b=2", and the same value strings go into the body.
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            String value = entry.getValue() == null ? "" : String.valueOf(entry.getValue());
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(value);
            params.addBodyParameter(entry.getKey(), value);
        }
        // The sign is added after hashing, so it is not part of the signed text. Each of the 16
        // digest bytes is masked to stay unsigned and becomes two hex digits. A missing MD5
        // algorithm surfaces as the declared exception.
        byte[] digest = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes(StandardCharsets.UTF_8));
        StringBuilder sign = new StringBuilder();
        for (byte b : digest) {
            sign.append(String.format("%02x", b & 0xff));
        }
        params.addBodyParameter("sign", sign.toString());
        return params;
    }
}
