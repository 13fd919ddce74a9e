// Stand-in for com.amazonaws.mobileconnectors.lambdainvoker.LambdaInvokerFactory of aws-android-sdk-lambda
// (not served): build(Class) gives a proxy whose @LambdaFunction methods call the Lambda Invoke API
// (POST /2015-03-31/functions/<name>/invocations, argument and answer as JSON, signed with the provider's credentials).
package com.amazonaws.mobileconnectors.lambdainvoker;

import android.content.Context;

import com.amazonaws.AmazonClientException;
import com.amazonaws.DefaultRequest;
import com.amazonaws.auth.AWS4Signer;
import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.http.HttpMethodName;
import com.amazonaws.regions.Regions;
import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class LambdaInvokerFactory {

    private final String region;
    private final AWSCredentialsProvider provider;
    private final Gson gson = new Gson();

    /**
     * The context is ignored here. The SDK's factory uses it to build the client context that it
     * sends with each invocation, and this class sends none.
     */
    public LambdaInvokerFactory(Context context, Regions regions, AWSCredentialsProvider provider) {
        this.region = regions.getName();
        this.provider = provider;
    }

    @SuppressWarnings("unchecked")
    public <T> T build(Class<T> interfaceClass) {
        return (T) Proxy.newProxyInstance(interfaceClass.getClassLoader(), new Class<?>[]{interfaceClass},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        LambdaFunction lf = method.getAnnotation(LambdaFunction.class);
                        if (lf == null) {
                            throw new UnsupportedOperationException("Not a @LambdaFunction: " + method.getName());
                        }
                        String name = lf.functionName().isEmpty() ? method.getName() : lf.functionName();
                        String answer = post(name, gson.toJson(args == null ? null : args[0]));
                        return gson.fromJson(answer, method.getGenericReturnType());
                    }
                });
    }

    private String post(String functionName, String json) {
        String path = "/2015-03-31/functions/" + functionName + "/invocations";
        String endpoint = "https://lambda." + region + ".amazonaws.com";
        byte[] body = json.getBytes(StandardCharsets.UTF_8);

        DefaultRequest<Void> request = new DefaultRequest<>("lambda");
        request.setEndpoint(URI.create(endpoint));
        request.setResourcePath(path);
        request.setHttpMethod(HttpMethodName.POST);
        request.setContent(new ByteArrayInputStream(body));
        request.addHeader("Content-Type", "application/json");
        AWS4Signer signer = new AWS4Signer();
        signer.setServiceName("lambda");
        signer.setRegionName(region);
        signer.sign(request, provider.getCredentials());

        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(endpoint + path).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            for (Map.Entry<String, String> h : request.getHeaders().entrySet()) {
                // the connection writes Host itself
                if (!h.getKey().equalsIgnoreCase("Host")) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
            conn.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int status = conn.getResponseCode();
            String answer = read(status < 400 ? conn.getInputStream() : conn.getErrorStream());

            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if ("X-Amz-Function-Error".equalsIgnoreCase(h.getKey())) {
                    throw new LambdaFunctionException(answer);
                }
            }
            if (status >= 300) {
                // An HTTP error status comes out as AmazonClientException with the body in its
                // message. The SDK's Lambda client reports such answers as AmazonServiceException,
                // a subclass that carries the status code.
                throw new AmazonClientException("Lambda " + functionName + " answered " + status + ": " + answer);
            }
            return answer;
        } catch (IOException e) {
            throw new AmazonClientException("Lambda " + functionName + " not reached", e);
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        try {
            while ((n = in.read(b)) != -1) {
                buf.write(b, 0, n);
            }
        } finally {
            in.close();
        }
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }
}
