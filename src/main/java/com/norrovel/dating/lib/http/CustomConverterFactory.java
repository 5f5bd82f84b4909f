/*
 * Retrofit asks this factory for a converter per declared type, and each converter is made fresh
 * and holds no state. A response is first read whole into a String and then chosen by type: String
 * is returned as is, JSONObject is parsed loosely, and any other type is bound to that type. A
 * request value is sent as text/plain when it is a String and as serialized JSON otherwise.
 */
package com.norrovel.dating.lib.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Converts the API's JSON with fastjson: a response body becomes the declared bean (JSON keys are
 * the bean's property names), a raw String or a fastjson JSONObject; a request body is the String
 * itself as plain text, or anything else as JSON.
 */
public class CustomConverterFactory extends Converter.Factory {
    /**
     * OkHttp encodes a String body with the charset of its media type, so both bodies go out as
     * UTF-8.
     */
    private static final MediaType MEDIA_TYPE_JSON = MediaType.parse("application/json; charset=UTF-8");
    private static final MediaType MEDIA_TYPE_TEXT = MediaType.parse("text/plain; charset=UTF-8");

    /**
     * The constructor is private, so this is the only way to get a factory.
     */
    public static CustomConverterFactory create() {
        return new CustomConverterFactory();
    }

    private CustomConverterFactory() {
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                try {
                    // string() buffers the entire body in memory and decodes it with the charset
                    // of the response's content type, or UTF-8 when none is given.
                    String body = value.string();
                    // This is an exact class match, so a parameterized type such as List<Bean>
                    // never matches here and is parsed at the last step.
                    if (type == String.class) {
                        return body;
                    }
                    if (type == JSONObject.class) {
                        return JSON.parseObject(body);
                    }
                    // fastjson maps keys onto the target type, including generic types passed as a
                    // Type.
                    return JSON.parseObject(body, type);
                } finally {
                    // Closing in finally releases the connection even when reading or parsing
                    // throws.
                    value.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(final Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                // A String is sent unchanged, so "a=b" goes out as those three characters rather
                // than as a quoted JSON string.
                if (value instanceof String) {
                    return RequestBody.create(MEDIA_TYPE_TEXT, (String) value);
                }
                return RequestBody.create(MEDIA_TYPE_JSON, JSON.toJSONString(value));
            }
        };
    }
}
