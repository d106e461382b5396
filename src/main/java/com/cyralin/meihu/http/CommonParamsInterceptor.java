/*
 * OkHttp interceptor that rewrites each request, then logs it and its response. getNewRequest adds
 * the x-ua and Connection headers, rebuilds GET query strings and POST form bodies, and passes the
 * parameters to convert, which adds timestamp, token and sign for logged-in users. intercept logs
 * the rewritten request, sends it down the chain, times the call and buffers the response body for
 * logging. It returns the response as received.
 */
package com.cyralin.meihu.http;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.cyralin.meihu.constant.CommonConfig;
import com.cyralin.meihu.utils.AppParamUtil;
import com.cyralin.meihu.utils.MYLog;
import com.cyralin.meihu.utils.Md5;
import com.cyralin.meihu.utils.TimeJudgeUtils;
import com.cyralin.meihu.utils.UserUtil;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Connection;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;

public final class CommonParamsInterceptor implements Interceptor
{
    /**
     * Charset used when a body's content type names none.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String TAG = "OkHttp";

    public Response intercept(Chain chain) throws IOException
    {
        StringBuilder requestSb = new StringBuilder();
        // The rewrite comes before any logging, so the logged URL and parameters are the signed
        // ones; getNewRequest also writes the original header lines into requestSb first.
        Request request = getNewRequest(chain.request(),requestSb);

        boolean logBody = true;
        boolean logHeaders = true;
        RequestBody requestBody = request.body();
        boolean hasRequestBody = requestBody != null;
        String newUrl = request.url().toString();

        Connection connection = chain.connection();
        // When the chain has no connection, HTTP/1.1 is assumed for the log line.
        Protocol protocol = connection != null ? connection.protocol() : Protocol.HTTP_1_1;
        String requestStartMessage = "--> " + request.method() + " " + "Sending request " + newUrl + "\n" + protocol(protocol) + "\n";
        if (!logHeaders && hasRequestBody)
        {
            requestStartMessage += " (" + requestBody.contentLength() + "-byte body)";
        }
        requestSb.append(requestStartMessage);


        if (logHeaders)
        {
            if (hasRequestBody)
            {
                // Log the body's content type and length when they are known.
                if (requestBody.contentType() != null)
                {
                    requestSb.append("Content-Type: " + requestBody.contentType() + "\n");
                }
                if (requestBody.contentLength() != -1)
                {
                    requestSb.append( "Content-Length: " + requestBody.contentLength() + "\n");
                }
            }

            if (!logBody || !hasRequestBody)
            {
                requestSb.append("--> END " + request.method() + "\n");
            } else if (bodyEncoded(request.headers()))
            {
                requestSb.append("--> END " + request.method() + " (encoded body omitted)");
            } else
            {
                // The body is written into a local buffer only to read it as text for the log.
                Buffer buffer = new Buffer();
                requestBody.writeTo(buffer);

                Charset charset = UTF8;
                MediaType contentType = requestBody.contentType();
                if (contentType != null)
                {
                    charset = contentType.charset(UTF8);
                }
                String paramStr = buffer.readString(charset);

                StringBuilder sb = new StringBuilder();
                // Form text is split into one line per pair, for example "a=1&b=2" logs as "
                // a=1," and "  b=2,".
                String[] params = paramStr.split("&");
                for (String param : params)
                {
                    sb.append("  " + param + ",\n");
                }
                requestSb.append( "Request params:{\n" + sb.toString() + "}\n" );

                requestSb.append("--> END " + request.method() + " (" + requestBody.contentLength() + "-byte body)\n");
            }
        }

        long startNs = System.nanoTime();
        Response response = chain.proceed(request);
        // The time covers everything further down the chain, including the network call.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs);

        ResponseBody responseBody = response.body();
        // -1 means the length is unknown and is logged as unknown-length.
        long contentLength = responseBody.contentLength();
        String bodySize = contentLength != -1 ? contentLength + "-byte" : "unknown-length";
        requestSb.append("<-- " + response.code() + ' ' + response.message() + ' ' + "Received response for " + response.request().url() + " (" + tookMs + "ms" + (!logHeaders ? ", " + bodySize + " body" : "") + ')' + "\n");


        StringBuilder responeSb = new StringBuilder();
        if (logHeaders)
        {
            Headers headers = response.headers();
            for (int i = 0, count = headers.size(); i < count; i++)
            {
                requestSb.append( headers.name(i) + ": " + headers.value(i) +"\n");
            }

            if (!logBody || !hasBody(response))
            {
                requestSb.append("<-- END HTTP" +" \n");
            } else if (bodyEncoded(response.headers()))
            {
                requestSb.append("<-- END HTTP (encoded body omitted)\n");
            } else
            {
                BufferedSource source = responseBody.source();
                // Loads the whole body into the source's buffer so it can be logged.
                source.request(Long.MAX_VALUE); // Buffer the entire body.
                Buffer buffer = source.buffer();

                Charset charset = UTF8;
                MediaType contentType = responseBody.contentType();
                if (contentType != null)
                {
                    charset = contentType.charset(UTF8);
                }
                if (contentLength!= 0){
                    // Reads a clone, so the buffered bytes stay in place for whoever consumes the
                    // response; an unknown length (-1) is still read.
                    responeSb.append(buffer.clone().readString(charset));
                }
                requestSb.append(  "<-- END HTTP (" + buffer.size() + "-byte body)\n");
            }
        }
        // Keep the user token out of the log
        MYLog.e(TAG,requestSb.toString().replaceAll("token=[^&\\s,]*", "token=***"));
        // The response body goes to a separate JSON log entry and is empty when the body was not
        // read.
        MYLog.json(TAG,responeSb.toString());
        return response;
    }

    /**
     * Only GET and POST (outside the img and third-login case) are rebuilt with the new headers;
     * any other method returns the incoming request unchanged.
     */
    private Request getNewRequest(Request request,StringBuilder requestSb)
    {
        String method = request.method();
        Headers headers = request.headers();
        String newUrl = request.url().toString();
        Request.Builder newBuilder = request.newBuilder();
        newBuilder.addHeader("Connection","close");
        // This loop only logs headers and checks for the host switch; skipping Content-Type and
        // Content-Length keeps them out of the log, not out of the request.
        for (int i = 0, count = headers.size(); i < count; i++)
        {
            String name = headers.name(i);
            // Skip headers describing the request body.
            if ("Content-Type".equalsIgnoreCase(name)
                    || "Content-Length".equalsIgnoreCase(name))
            {
                continue;
            }
            // A header whose value equals "dftoutiao" swaps one CommonConfig.host base for the
            // other in newUrl, which takes effect where newUrl builds the GET or POST request.
            if (headers.value(i).equals("dftoutiao")){
                requestSb.append( "重定向--->" + "http://novel.example/" +"\n");
                newUrl = newUrl.replace(CommonConfig.host("http://user.example/"),CommonConfig.host("http://novel.example/"));
            }
            requestSb.append(name + ": " + headers.value(i) + "\n");

        }

        newBuilder.addHeader("x-ua", parment());
        // A header literally named "header" is removed before sending.
        newBuilder.removeHeader("header");

        if (method.equals("GET"))
        {
            HttpUrl httpUrl = request.url();
            Set<String> keys = httpUrl.queryParameterNames(); //获取所有参数名
            StringBuilder params = new StringBuilder();
            HashMap<String, String> rootMap = new HashMap<>();
            for (String key : keys)
            {
                String value = httpUrl.queryParameter(key); //通过参数名获取对应值
                // queryParameter returns the first value for each name, so repeated names collapse
                // to one, and a name with no value is stored as "".
                rootMap.put(key, value == null ? "" : value);
            }
            rootMap = convert(rootMap);
            Set<String> sets = rootMap.keySet();
            // HashMap order decides the rebuilt query order; the signature does not depend on it
            // because convert sorts the keys.
            for (String key : sets)
            {
                params.append(Uri.encode(key) + "=" + Uri.encode(rootMap.get(key)) + "&");
            }

            //重新组装url地址
            int index = newUrl.indexOf("?");
            if (index > 0)
            {
                newUrl = newUrl.substring(0, index);  //去掉index的后面的字符
            }
            int end = params.lastIndexOf("&");
            // With no parameters the URL still gets a bare "?".
            newUrl = newUrl + "?" + (end >= 0 ? params.toString().substring(0, end) : "");

            request = newBuilder.url(newUrl ).build();
        } else if (method.equals("POST"))
        {
            String type = request.headers().get("type");
            if (!TextUtils.isEmpty(type) && (type.equals("img")||type.equals("third-login"))){
                // Uploads marked with these type values skip signing and are returned as received,
                // without the added headers.
                return request;
            }
            Buffer buffer = new Buffer();
            if (request.body() != null)
            {
                try
                {
                    request.body().writeTo(buffer);
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            // The form text is read as UTF-8; values stay percent-encoded and are added back with
            // addEncoded, so they are not encoded twice.
            String formBody = buffer.readUtf8();

            HashMap<String, String> rootMap = new HashMap<>();

            //原始post请求的参数列表
            String[] split = formBody.split("&");
            for (int i = 0; i < split.length; i++) {
                // A pair with no "=" keeps its key with an empty value, and the key "empty" is
                // dropped.
                String[] values = split[i].split("=");
                String value = "";
                if (values.length>1){
                    value = values[1];
                }
                if (!values[0].equals("empty")){
                    rootMap.put(values[0],value);
                }
            }

            rootMap = convert(rootMap);

            List<String> keys = new ArrayList<>(rootMap.keySet());
            FormBody.Builder newFormBody = new FormBody.Builder();
            for (int i = 0; i < rootMap.size(); i++) {
                String key = keys.get(i);
                newFormBody.addEncoded(key, rootMap.get(key));
            }
            // The signed form replaces the old body, and the type header is removed so it is not
            // sent on.
            request = newBuilder.url(newUrl).method(request.method(), newFormBody.build()).removeHeader("type").build();
        }

        return request;
    }

    /**
     * Returns true if the response must have a (possibly 0-length) body.
     */
    public static boolean hasBody(Response response) {
        // HEAD requests never yield a body regardless of the response headers.
        if (response.request().method().equals("HEAD")) {
            return false;
        }

        int responseCode = response.code();
        // Only 1xx, 204 and 304 go on to the header check; for example, a 204 with Content-Length
        // 0 gives 0, not -1, so it counts as having a body.
        if ((responseCode < 100 || responseCode >= 200)
                && responseCode != 204
                && responseCode != 304) {
            return true;
        }

        // If the Content-Length or Transfer-Encoding headers disagree with the response code, the
        // response is malformed. For best compatibility, we honor the headers.
        if (stringToLong(response.headers().get("Content-Length")) != -1
                || "chunked".equalsIgnoreCase(response.header("Transfer-Encoding"))) {
            return true;
        }

        return false;
    }

    /**
     * Null or non-numeric text gives -1, the value hasBody treats as no Content-Length.
     */
    private static long stringToLong(String s) {
        if (s == null) return -1;
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }


    private boolean bodyEncoded(Headers headers)
    {
        String contentEncoding = headers.get("Content-Encoding");
        // Any coding other than identity, such as gzip, counts as encoded, so the body text is not
        // logged.
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private static String protocol(Protocol protocol)
    {
        // Anything other than HTTP/1.0, HTTP/2 included, is labelled HTTP/1.1 in the log.
        return protocol == Protocol.HTTP_1_0 ? "HTTP/1.0" : "HTTP/1.1";
    }


    /**
     * set common params
     */
    private static HashMap<String, String> convert(HashMap<String, String> keyMap)
    {

        // Logged-out users get no timestamp, token or sign. The token is read once, before the login
        // check, so an account cleared meanwhile (logout) cannot leave an empty token in the request.
        String token = AppParamUtil.getUserToken();
        if (UserUtil.isLogin())
        {

            // The timestamp is added before the keys are collected, so it is signed; token and
            // sign are added afterwards and are not part of the signed string.
            keyMap.put("timestamp", TimeJudgeUtils.getTime());


            String sign = token;
            // 取出所有key
            Collection<String> keyset = keyMap.keySet();
            List<String> list = new ArrayList<String>(keyset);
            // 排序
            Collections.sort(list);

            // Example: with token "t" and the map {b=2, a=1, timestamp=T}, the sorted keys give
            // "t" + "a1b2timestamp" + T + "t".
            for (int i = 0; i < list.size(); i++)
            {
                sign += list.get(i);
                // Both callers store "" instead of null, so every value has a string here.
                sign += keyMap.get(list.get(i)).replaceAll("\n", ""); //the value cant contain the \n
            }
            sign = sign + token;
            keyMap.put("token", token);
            // The joined string is Base64-encoded without line wrapping, and the MD5 of that text
            // becomes sign.
            keyMap.put("sign", Md5.md5(Base64.encodeToString(sign.getBytes(), Base64.NO_WRAP).replaceAll("\r\n", "")));
        }


        return keyMap;
    }


    /**
     * 拼接 x-ua 请求头参数
     */
    private static String parment()
    {
        // The x-ua header is a pipe-separated list whose fields take their position from the order
        // of these appends: platform, width*height, uid, token, ime, qid, version, OS and OS
        // version.
        StringBuffer parment = new StringBuffer();
        parment.append("Android|");
        parment.append(AppParamUtil.getScreenWidth()+"*"+AppParamUtil.getScreenHeight() + "|");
        parment.append(AppParamUtil.getUid() + "|");
        parment.append(AppParamUtil.getUserToken() + "|");
        parment.append(AppParamUtil.getIme() + "|");
        parment.append(AppParamUtil.getAppCleanQid() + "|");
        parment.append(AppParamUtil.getVersionName() + "|"); // 版本号
        parment.append(AppParamUtil.getOs() + "|"); // 操作系统
        parment.append(AppParamUtil.getOsVersion() + "|"); // 操作系统版本

        // Three positions are filled with a single space each, which keeps the fields after them
        // in place.
        parment.append(" |");

        parment.append(" |");

        parment.append(" |");

        parment.append(AppParamUtil.getDeviceFactoryName() + "|");
        // Device factory name comes next, and the last field is a single space.
        parment.append(" ");

        return parment.toString();


    }


}
