/*
 * Turns Retrofit response bodies into either the trimmed raw text or a bean of the requested
 * class. responseBodyConverter hands each plain Class type to a JsonResponseBodyConverter. That
 * converter first builds a bean with createBean, which copies the top-level code and msg values
 * onto fields of those names by reflection. It replaces that bean with a full Gson parse only when
 * the body holds a non-null code.
 */
package com.cyralin.meihu.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.cyralin.meihu.bean.BaseInfo;
import com.cyralin.meihu.utils.MYLog;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * 创建bean的时候会对bean的公用参数做赋值处理。比如errorcode，errormsg。之类的公用参数
 */

public final class JsonConverterFactory extends Converter.Factory {
    /**
     * 返回结果错误码
     **/
    private static final String ERROR_CODE = "code";
    /**
     * 返回结果错误信息
     **/
    private static final String ERROR_MSG = "msg";
    /**
     * log tag
     **/
    private final String TAG = JsonConverterFactory.class.getSimpleName();

    public static JsonConverterFactory create() {
        return new JsonConverterFactory();
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        Converter<ResponseBody, ?> converter = null;
        // Parameterized types such as List<Foo> are not Class instances, so this factory declines
        // them by returning null and Retrofit asks the next converter factory.
        if (!(type instanceof Class)) {
            return converter;
        }
        TypeToken<?> typeToken = TypeToken.get(type);
        Class<?> rawType = (Class<?>) type;
        converter = new JsonResponseBodyConverter<Object>(rawType);
        return converter;
    }


    /**
     * 创建bean 并为公用参数赋值
     *
     * @param aClass
     * @param json
     * @return
     */
    private Object createBean(Class<?> aClass, String json) {
        Class<?> bean = aClass;
        // getDeclaredField sees only fields declared on that exact class, so for a subclass the
        // lookup moves to its direct superclass. That finds code and msg when the bean extends
        // BaseInfo directly; a deeper subclass ends in a logged NoSuchFieldException.
        if (!aClass.equals(BaseInfo.class) && BaseInfo.class.isAssignableFrom(aClass)) {
            bean = aClass.getSuperclass();
        }
        Object obj = null;
        try {
            // Needs an accessible no-arg constructor. If creation fails, the error is logged and
            // null is returned; a later failure returns the instance with whatever was set so far.
            obj = aClass.newInstance();
            JSONObject jsonObject = new JSONObject(json);
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // leaves the field unset.
            if (!jsonObject.isNull(ERROR_CODE)) {
                Field field = bean.getDeclaredField(ERROR_CODE);
                field.setAccessible(true);
                // getString renders a number as text, so {"code":200} stores "200"; the target
                // field must accept a String.
                field.set(obj, jsonObject.getString(ERROR_CODE));
            }
            if (!jsonObject.isNull(ERROR_MSG)) {
                Field field = bean.getDeclaredField(ERROR_MSG);
                field.setAccessible(true);
                field.set(obj, jsonObject.getString(ERROR_MSG));
            }
        } catch (InstantiationException e) {
            MYLog.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            MYLog.e(TAG, e.getMessage());
        } catch (JSONException e) {
            MYLog.e(TAG, e.getMessage());
        } catch (NoSuchFieldException e) {
            MYLog.e(TAG, e.getMessage());
        }
        return obj;
    }

    /**
     * 类型的转换器。。就是你请求回来的json转换成你需要的类型
     *
     * @param <T>
     */
    final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {
        private final Class<?> c;

        public JsonResponseBodyConverter(Class<?> c) {
            this.c = c;
        }

        @Override
        public T convert(ResponseBody value) throws IOException {
            // string() reads the whole body at once and consumes it, so the body cannot be read a
            // second time.
            String json = value.string().trim();
            Object res = json;
            if (!c.equals(String.class)) {
                // This reflected bean is the result when the body has no non-null code or does not
                // parse as a JSON object.
                res = createBean(c, json);
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(json);
                    // For {"code":"0","msg":"ok"} Gson builds a fresh bean from the whole body.
                    // For {"msg":"ok"} the reflected bean, with only msg set, is kept.
                    if (!jsonObject.isNull(ERROR_CODE)) {
                        String code = jsonObject.optString(ERROR_CODE);
                        MYLog.e(TAG, code);
                        Gson gson = new Gson();
                        res = gson.fromJson(json, c);
                        MYLog.e(TAG, "Have Result:" + jsonObject.isNull("result"));
                    }
                } catch (JSONException e) {
                    MYLog.e(TAG, e.getMessage());
                }
            }
            MYLog.e(TAG, String.valueOf(res));
            // The cast is unchecked; it holds because the converter was built for the same Class
            // that Retrofit asked about.
            return (T) res;
        }
    }

}
